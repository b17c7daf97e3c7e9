package com.bumptech.glide.manager;

public interface OOO extends LifecycleListener {
  /**
   * Callback that receives a single connectivity flag on each call.
   */
  interface JJYYYYJYJYY_2 {
    void JJYYYYJYJYY(boolean isConnected);
  }
}
