package com.belvaren.likebutton;

/**
 * <p>LikeButton's clicking and unclicking animation's end listener</p>
 * The event is triggered while animator is ending.
 */
 public interface OnAnimationEndListener {
  /**
   * Receives the button whose click or unclick animation has just finished.
   */
  public void onAnimationEnd(LikeButton likeButton);
 }
