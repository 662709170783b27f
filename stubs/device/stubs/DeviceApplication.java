/*
 * Stand-in for the device: the Application the manifest names, so that what a phone has before
 * the app starts is there under Robolectric too. It registers the keystore stand-in
 * ("AndroidKeyStore"), which every Android device provides from boot, and initialises ML Kit's
 * context as its init provider does when the app's process starts.
 */
package stubs;

import android.app.Application;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import stubs.keystore.AndroidKeyStoreProvider;

public class DeviceApplication extends Application {

    @Override
    public void onCreate() {
        // What ML Kit's init provider does when a phone starts the app's process (Robolectric runs no
        // providers; its sandbox keeps the context between tests, hence "if needed").
        MlKitContext.initializeIfNeeded(this);
        super.onCreate();
        AndroidKeyStoreProvider.install();
    }
}
