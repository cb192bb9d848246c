package com.belvaren.likebutton;

/**
 * <p>Built-in like Icons</p>
 * A Icon attribute for the LikeButton widget
 */
 public enum IconType {
  /**
   * Reordering these constants changes their ordinal values.
   */
  Heart,
  Thumb,
  Star
 }
