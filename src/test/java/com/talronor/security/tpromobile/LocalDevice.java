package com.talronor.security.tpromobile;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import org.robolectric.util.ReflectionHelpers;

import ntp.NtpTime;

import java.io.File;
import java.net.SocketException;

import stubs.server.SntpServer;

/**
 * What the device offers a run before the app starts: Play's local testing (the update store is
 * the library's FakeAppUpdateManager) and, unless a test named its own, the SNTP stand-in as the
 * clock check's time server.
 */
final class LocalDevice {
    private static SntpServer timeServer;
    private static Context process;

    private LocalDevice() {
    }

    static void prepare(Context context) throws SocketException {
        if (context != process) {
            // The sandbox keeps statics between tests; a new application is a new app process,
            // which has its own broadcast manager and no network time cached yet.
            process = context;
            ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
            NtpTime.CLIENT.initialized.set(false);
        }
        new File(context.getExternalFilesDir(null), "local_testing").mkdirs();
        String key = context.getString(R.string.prefs_ntp_server);
        if (!PreferenceManager.getDefaultSharedPreferences(context).contains(key)) {
            pointClockCheckAt(context, sharedTimeServer());
        }
    }

    static void pointClockCheckAt(Context context, SntpServer server) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.prefs_ntp_server), "127.0.0.1:" + server.port()).commit();
    }

    private static synchronized SntpServer sharedTimeServer() throws SocketException {
        if (timeServer == null) {
            timeServer = new SntpServer(0, 0L).start();
        }
        return timeServer;
    }
}
