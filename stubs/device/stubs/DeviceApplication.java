/*
 * Stand-in for the device: the Application the manifest names, so that what a phone has before
 * the app starts is there under Robolectric too. It registers the keystore stand-in
 * ("AndroidKeyStore"), which every Android device provides from boot, and starts the content
 * providers the manifest declares (ML Kit's init provider among them), as Android does when the
 * app's process starts.
 */
package stubs;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import stubs.keystore.AndroidKeyStoreProvider;

public class DeviceApplication extends Application {

    @Override
    public void onCreate() {
        startProviders();
        super.onCreate();
        AndroidKeyStoreProvider.install();
    }

    /** Creates and attaches each provider of the manifest (attachInfo runs its onCreate). */
    private void startProviders() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers != null ? providers : new ProviderInfo[0]) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("A provider of the manifest can't start", e);
        }
    }
}
