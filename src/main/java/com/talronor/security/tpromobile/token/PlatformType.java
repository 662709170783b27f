/*
 * Lists the two mobile platforms a device can report, ANDROID and IOS.
 */
package com.talronor.security.tpromobile.token;

public enum PlatformType {
    ANDROID,
    IOS
}
