package com.talronor.security.tpromobile;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.net.URISyntaxException;

/** Starts the app as Android does: the launcher activity from the package manager, then each screen it opens. */
final class AppLauncher {
    private AppLauncher() {
    }

    /** Launches the app, optionally with an intent URI (a deep link), and returns the screen it settles on (the top one). */
    static Activity launch(String intentUri) throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        LocalDevice.prepare(context);
        // The process start installs the manifest's FirebaseInitProvider (Robolectric runs no providers); the
        // pairing screen asks Firebase for the push token.
        if (com.google.firebase.FirebaseApp.getApps(context).isEmpty()
                || com.google.firebase.FirebaseApp.getInstance().getApplicationContext() != context) {
            Paired.startFirebase();
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intentUri != null && !intentUri.isEmpty()) {
            intent = withData(intent, intentUri);
        }
        Activity activity = start(intent);
        for (int hops = 0; hops < 10; hops++) {
            // The screens a screen started come last first: the first is the one on top, where the app settles;
            // the others (e.g. the main screen under the pairing screen of a deep link) lie beneath it.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
                // a screen beneath the top one
            }
            activity = start(next);
        }
        return activity;
    }

    private static Intent withData(Intent launcher, String intentUri) throws URISyntaxException {
        Intent parsed = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
        Intent intent = new Intent(parsed).setComponent(launcher.getComponent());
        if (parsed.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }
}
