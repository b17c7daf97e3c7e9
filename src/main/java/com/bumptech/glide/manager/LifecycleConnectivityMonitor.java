/*
 * A lifecycle listener that adds only the nested listener type for connectivity changes.
 */
package com.bumptech.glide.manager;

public interface LifecycleConnectivityMonitor extends LifecycleListener {
  /**
   * Callback that receives a single connectivity flag on each call.
   */
  interface ConnectivityListener {
    void onConnectivityChanged(boolean isConnected);
  }
}
