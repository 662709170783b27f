package app.oblanex;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app's version code, which decides which stored asset-pack versions are kept. */
public final class PackStorage {
    public final Context context;

    public PackStorage(Context context) {
        this.context = context;
    }

    public final int a() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
