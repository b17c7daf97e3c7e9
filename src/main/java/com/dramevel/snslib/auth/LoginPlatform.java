package com.dramevel.snslib.auth;

/**
 * Each common.LoginPlatform value maps to one implementation through LoginPlatformFactory.
 */
public interface LoginPlatform {

    void login(PlatformCallback platformCallback);


    void setAuthCallback(LoginCallback authCallback);

    void checkAvailability(AvailabilityCallback availabilityCallback);
}
