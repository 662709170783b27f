package com.talronor.security.tpromobile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talronor.security.tpromobile.base.RegistrationTProActivity;
import com.talronor.security.tpromobile.pin.PinActivity;

import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import storage.TokenStorage;
import stubs.server.TProServer;

/**
 * A web token paired the way a user pairs one: the server stand-in issues pairing data, the app is
 * started on its deep link, the PIN screen takes a new PIN, and the app runs the server's pairing
 * sequence. Use: {@code Paired p = Paired.pair();} then {@code p.server} (stop it when done),
 * {@code p.serial} (the app's token serial), {@code p.registration} (the pairing screen).
 */
public final class Paired {
    public static final String PIN = "2468";
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    public final TProServer server;
    public final String serial;
    public final RegistrationTProActivity registration;

    private Paired(TProServer server, String serial, RegistrationTProActivity registration) {
        this.server = server;
        this.serial = serial;
        this.registration = registration;
    }

    /** Starts the stand-in with the trusted key and pairs a new token on it. */
    public static Paired pair() throws Exception {
        TProServer server = new TProServer(0, TProServer.loadKey("stubs/server-key.properties"));
        server.start();
        return pair(server);
    }

    /** Pairs a new token on a running stand-in. */
    public static Paired pair(TProServer server) throws Exception {
        return pair(server, true);
    }

    /**
     * Pairs a new token on a running stand-in; without apiTokens the activation's OK is tapped as soon as it
     * shows, before the API-token request that follows has its PIN (posted to the main looper, run one task at a time).
     */
    public static Paired pair(TProServer server, boolean apiTokens) throws Exception {
        startFirebase();
        RegistrationTProActivity registration = (RegistrationTProActivity) open(deepLink(server, ""));
        enterNewPin(registration, PIN);
        String serial = registration.registrationTask.getTokenManager().getTokenData().getSerial();
        Context context = RuntimeEnvironment.getApplication();
        try {
            // After the activation the app asks for API tokens in the background (generate-api-tokens); they are
            // kept in memory only (WebTokenDataImpl.apiTokens is transient).
            ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
            for (long end = System.currentTimeMillis() + 30_000; !apiTokens && System.currentTimeMillis() < end
                    && registration.findViewById(R.id.actionButton).getVisibility() != View.VISIBLE; Thread.sleep(1)) {
                main.runOneTask();
            }
            await(() -> "ACTIVE".equals(server.statusOf(serial)) && (!apiTokens || server.hasApiTokens(serial))
                    && new TokenStorage(context).getSerials().contains(serial)
                    && registration.findViewById(R.id.actionButton).getVisibility() == View.VISIBLE);
        } catch (AssertionError e) {
            List<String> texts = new ArrayList<>();
            TokenListTest.collect(registration.getWindow().getDecorView(), texts);
            throw new AssertionError("Pairing didn't end: server " + server.statusOf(serial) + ", screen " + texts, e);
        }
        registration.findViewById(R.id.actionButton).performClick(); // the activation confirmation's OK
        if (apiTokens) {
            ShadowLooper.idleMainLooper();
        }
        // The screens opened on the way are done with (their receivers too); a later start of the app begins afresh.
        while (apiTokens && Shadows.shadowOf(registration).getNextStartedActivity() != null) {
            ShadowLooper.idleMainLooper();
        }
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).pause().stop().destroy();
        }
        OPENED.clear();
        return new Paired(server, serial, registration);
    }

    /**
     * Android installs the manifest's content providers when the app's process starts, Robolectric doesn't:
     * FirebaseInitProvider initialises the Firebase app from the settings the app ships with.
     */
    public static void startFirebase() {
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.talronor.security.tpromobile.firebaseinitprovider");
    }

    /**
     * Starts the app on a deep link as Android does (the launcher activity with the link) and starts the
     * screen it opened last (on top); returns it.
     */
    public static Activity open(String link) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalDevice.prepare(context);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setComponent(
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent());
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        OPENED.add(splash);
        Activity activity = splash.get();
        Intent top = null;
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            top = top == null ? next : top; // the last one opened comes first
        }
        if (top != null) {
            // Only the screen on top runs: the main screen under it would stay registered with the update store
            // and the broadcasts after the test is done with it.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(top.getComponent().getClassName()).asSubclass(Activity.class), top).setup();
            OPENED.add(controller);
            activity = controller.get();
        }
        return activity;
    }

    /** The pairing screen's PIN request, answered on the PIN screen with a new PIN and its security image. */
    public static void enterNewPin(Activity caller, String pin) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        await(() -> {
            for (ShadowActivity.IntentForResult next; (next = Shadows.shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent() != null && PinActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        ShadowActivity.IntentForResult request = found[0];
        PinActivity screen = Robolectric.buildActivity(PinActivity.class, request.intent).setup().get();
        ShadowLooper.idleMainLooper();
        int[] keys = {R.id.buttonPin0, R.id.buttonPin1, R.id.buttonPin2, R.id.buttonPin3, R.id.buttonPin4,
                R.id.buttonPin5, R.id.buttonPin6, R.id.buttonPin7, R.id.buttonPin8, R.id.buttonPin9};
        for (int round = 0; round < 2; round++) {
            for (char c : pin.toCharArray()) {
                screen.findViewById(keys[c - '0']).performClick();
            }
            screen.findViewById(R.id.buttonAccept).performClick();
            ShadowLooper.idleMainLooper();
        }
        screen.findViewById(R.id.securityImageAcceptButton).performClick();
        Shadows.shadowOf(caller).receiveResult(request.intent, Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
    }

    /** The stand-in's deep link for new pairing data; extra = more query parameters (e.g. "&url=..."). */
    public static String deepLink(TProServer server, String extra) throws Exception {
        return issue(server, extra).get("deepLink").getAsString();
    }

    /** New pairing data from the stand-in (pairingId, serial, dto, deepLink). */
    public static JsonObject issue(TProServer server, String extra) throws Exception {
        return JsonParser.parseString(post(server.baseUrl() + "/stub/pairing?scheme=" + scheme() + extra)).getAsJsonObject();
    }

    /** POSTs to the stand-in's other side (/stub/...) and returns the answer. */
    public static String post(String url) throws Exception {
        Request request = new Request.Builder().url(url).post(RequestBody.create(new byte[0], null)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The scheme of the pairing link the manifest declares. */
    public static String scheme() {
        Context context = RuntimeEnvironment.getApplication();
        for (IntentFilter filter : Shadows.shadowOf(context.getPackageManager())
                .getIntentFiltersForActivity(new ComponentName(context, SplashActivity.class))) {
            if (filter.hasAction(Intent.ACTION_VIEW) && filter.countDataSchemes() > 0) {
                return filter.getDataScheme(0);
            }
        }
        throw new IllegalStateException("The manifest declares no pairing link");
    }

    /** Runs the main looper until the condition holds (background work posts back to it), 30 s at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS); // frames and delayed work too
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
