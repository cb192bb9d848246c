package com.belvaren.likebutton;

/**
 * <p>LikeButton status changed listener</p>
 * status changed events will be send to this listener. <br/>
 */
 public interface OnLikeListener {

  /**
   * Each callback receives the button whose like state just changed.
   */
  public void liked(LikeButton likeButton);
  public void unLiked(LikeButton likeButton);
 }
