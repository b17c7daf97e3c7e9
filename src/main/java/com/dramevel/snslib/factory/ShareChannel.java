/*
 * Weixin destinations: WEIXIN_FRIENDS selects the timeline scene, and anything else selects a chat
 * session.
 */
package com.dramevel.snslib.factory;

public enum ShareChannel {
    WEIXIN,
    WEIXIN_FRIENDS
}
