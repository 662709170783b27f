package com.talronor.security.tamperdetector;

import android.os.Build;

import java.io.File;

/**
 * Stands for the maker's tamper detector, which is not to be had: a plain device check for the
 * usual signs of a rooted or rebuilt system (a build signed with test keys, an su binary).
 */
public final class TamperDetector {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    /** True when any sign of tampering is found. */
    public boolean detect() {
        return testKeys() || suPath() != null;
    }

    /** The findings as one line of text, for the log that goes with every signature. */
    public String getReport() {
        String su = suPath();
        return "testKeys=" + testKeys() + ";su=" + (su == null ? "none" : su) + ";tampered=" + detect();
    }

    private static boolean testKeys() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    private static String suPath() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return path;
            }
        }
        return null;
    }
}
