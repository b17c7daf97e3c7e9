/*
 * Both shown platforms call it once, synchronously, inside checkAvailability.
 */
package com.dramevel.snslib.auth;

/**
 * Receives whether a platform is usable, as decided by checkAvailability.
 */
public interface AvailabilityCallback {
    void onResult(boolean available);
}
