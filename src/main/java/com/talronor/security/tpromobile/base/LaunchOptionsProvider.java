package com.talronor.security.tpromobile.base;

/**
 * Supplies the options passed with the PIN launcher in handleAuthRequest.
 */
public interface LaunchOptionsProvider {
    a0.d_2.a_2 getLaunchOptions();
}
