/*
 * Stand-in for the device: the Application the manifest names, so that what a phone has before
 * the app starts is there under Robolectric too. It registers the keystore stand-in
 * ("AndroidKeyStore"), which every Android device provides from boot.
 */
package stubs;

import android.app.Application;

import stubs.keystore.AndroidKeyStoreProvider;

public class DeviceApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidKeyStoreProvider.install();
    }
}
