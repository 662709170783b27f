/*
 * Tests the fingerprint offer that follows a PIN entry for a paired web token, and signing with
 * the fingerprint key it adds. Most tests open the removal screen, run the
 * GenerateApiTokensActivity it starts for a result, tap accept, enter the PIN with
 * AuthorizationListTest.enterPin, and then answer the AlertDialog offer. Each test keeps its
 * fixture in paired, and the @After method stops it. Setup resets the cached ViewModel factory and
 * makes the device report a biometric that can authenticate and a secure keyguard. The class
 * config installs FingerprintKeyTest's KeystorePromptShadow for every test.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.pin.FingerprintKeyTest;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.fingerprint.FingerprintActivator;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import io.reactivex.rxjava3.core.Completable;
import java.util.concurrent.TimeUnit;
import android.app.Dialog;
import storage.TokenStorage;
import stubs.keystore.KeystoreSpi;
import stubs.server.StandInTokens;

/** The offer to turn fingerprint on after the PIN, the fingerprint key added at the stand-in, and signing with it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FingerprintKeyTest.KeystorePromptShadow.class)
public class FingerprintActivationTest {
    /**
     * The running test's fixture; each test assigns it so that stop() can shut it down afterwards.
     */
    private WebTokenFixture paired;

    @Before
    public void deviceWithFingerprint() {
        // Clears the static AndroidViewModelFactory instance so a factory cached in an earlier
        // test, tied to that test's application, is not reused.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // These are the device settings the offer tests run under: the biometric manager says it
        // can authenticate, and the keyguard reports itself secure.
        Context context = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        Shadows.shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    }

    @After
    public void stop() {
        // The null check covers a test that fails before it assigns a fixture.
        if (paired != null) {
            paired.stop();
        }
    }

    /** The user touches the sensor when the app's fingerprint prompt shows. */
    static void touchSensor() throws InterruptedException {
        // Polls until a BiometricPrompt is current, because authenticating before then would find
        // no session to answer.
        WebTokenRemovalTest.await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    }

    @Test
    public void fingerprintIsTurnedOnAfterThePinAddedAtTheStandInAndThenSigns() throws Exception {
        paired = new WebTokenFixture(false);
        // The removal screen for the paired token's issuer, which starts GenerateApiTokensActivity
        // for a result before the removal itself.
        U2FAppActivity removal = WebTokenRemovalTest.openRemoval(paired.token.getIssuer());
        ShadowActivity.IntentForResult started = WebTokenRemovalTest.startedForResult(removal, GenerateApiTokensActivity.class);
        GenerateApiTokensActivity screen = Robolectric.buildActivity(GenerateApiTokensActivity.class, started.intent).setup().get();
        // Accept starts the PIN screen for a result. enterPin runs it, enters the PIN, and hands
        // its result back to this screen.
        screen.findViewById(R.id.fabAccept).performClick();
        AuthorizationListTest.enterPin(screen);

        // After the PIN the offer shows as an AlertDialog; the positive button accepts it.
        WebTokenRemovalTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen sets its result only after the offer is answered, so waiting for it also
        // waits for the activation to finish.
        WebTokenRemovalTest.await(() -> Shadows.shadowOf(screen).getResultIntent() != null);
        Intent data = Shadows.shadowOf(screen).getResultIntent();
        assertEquals(ServerResponse.AUTHORIZED, data.getSerializableExtra("SERVER_RESPONSE_EXTRA"));
        // The EC key stored under the fingerprint method must be registered at the server for this
        // token's serial, and an OTP key is stored under the fingerprint method too.
        String fingerprintKey = paired.stored().getKey(KeyParameters.KeyType.EC, new FingerprintAuthMethod()).getSerial();
        assertTrue(StandInTokens.keys(paired.server, paired.serial).contains(fingerprintKey));
        assertTrue(paired.stored().hasKey(KeyParameters.KeyType.OTP, new FingerprintAuthMethod()));

        // Back on the removal screen, unpair now signs with the fingerprint key.
        Shadows.shadowOf(removal).receiveResult(started.intent, Shadows.shadowOf(screen).getResultCode(), data);
        // Hands GenerateApiTokensActivity's result back to the removal screen; idling lets it
        // handle that result before the remove tap.
        ShadowLooper.idleMainLooper();
        removal.findViewById(R.id.buttonRemove).performClick();
        // Remove now asks for the fingerprint. Once the sensor answers, the screen finishes with
        // RESULT_OK and the serial is gone from both the server and local storage.
        touchSensor();
        WebTokenRemovalTest.await(removal::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(removal).getResultCode());
        assertFalse(StandInTokens.knows(paired.server, paired.serial));
        assertFalse(new TokenStorage(removal).getSerials().contains(paired.serial));
    }

    @Test
    public void aFingerprintKeyEndedByANewEnrollmentIsChangedAfterThePin() throws Exception {
        paired = new WebTokenFixture(false);
        // A fingerprint key is registered first, and then the keystore stub records a new
        // biometric enrollment. The test expects the PIN flow to change that key.
        String old = paired.addFingerprintKey().getSerial();
        KeystoreSpi.enrollBiometric();
        U2FAppActivity removal = WebTokenRemovalTest.openRemoval(paired.token.getIssuer());
        ShadowActivity.IntentForResult started = WebTokenRemovalTest.startedForResult(removal, GenerateApiTokensActivity.class);
        GenerateApiTokensActivity screen = Robolectric.buildActivity(GenerateApiTokensActivity.class, started.intent).setup().get();
        screen.findViewById(R.id.fabAccept).performClick();
        AuthorizationListTest.enterPin(screen);

        WebTokenRemovalTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebTokenRemovalTest.await(() -> Shadows.shadowOf(screen).getResultIntent() != null);
        String renewed = paired.stored().getKey(KeyParameters.KeyType.EC, new FingerprintAuthMethod()).getSerial();
        // A changed key has a new serial; the server must have dropped the old one and hold the
        // new one.
        assertFalse(old.equals(renewed));
        assertFalse(StandInTokens.keys(paired.server, paired.serial).contains(old));
        assertTrue(StandInTokens.keys(paired.server, paired.serial).contains(renewed));
    }

    @Test
    public void doNotShowAgainDeclinesAndTheOfferIsNotMadeAgainForThatToken() throws Exception {
        paired = new WebTokenFixture(false);
        U2FAppActivity removal = WebTokenRemovalTest.openRemoval(paired.token.getIssuer());
        ShadowActivity.IntentForResult started = WebTokenRemovalTest.startedForResult(removal, GenerateApiTokensActivity.class);
        GenerateApiTokensActivity screen = Robolectric.buildActivity(GenerateApiTokensActivity.class, started.intent).setup().get();
        screen.findViewById(R.id.fabAccept).performClick();
        AuthorizationListTest.enterPin(screen);
        WebTokenRemovalTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        WebTokenRemovalTest.await(() -> Shadows.shadowOf(screen).getResultIntent() != null);
        // Declining still leaves the PIN operation authorized, only without a fingerprint key.
        assertEquals(ServerResponse.AUTHORIZED, Shadows.shadowOf(screen).getResultIntent().getSerializableExtra("SERVER_RESPONSE_EXTRA"));
        assertFalse(paired.stored().hasKey(KeyParameters.KeyType.EC, new FingerprintAuthMethod()));

        // The next PIN for this token: the offer ends at once, declined, with no dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        // A new activator for the same token must complete within two seconds without showing a
        // dialog. blockingAwait returns false on a timeout, and the assertSame checks that the
        // latest dialog is still the one from before.
        Completable offer = new FingerprintActivator(screen, paired.stored(), KeyParameters.KeyType.EC,
                new SecureData(WebTokenFixture.pinHash())).prepareActivation();
        assertTrue(offer.blockingAwait(2, TimeUnit.SECONDS));
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutValidApiTokensActivationFirstGetsThemWithThePinKey() throws Exception {
        paired = new WebTokenFixture(false);
        // A bare FragmentActivity hosts the activator, so only the activation runs, with no screen
        // flow around it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Completable offer = new FingerprintActivator(host, paired.stored(), KeyParameters.KeyType.EC,
                new SecureData(WebTokenFixture.pinHash())).prepareActivation();
        // The arrays let the lambdas record completion or an error, and the await below polls
        // either outcome.
        boolean[] done = new boolean[1];
        Throwable[] failed = new Throwable[1];
        offer.subscribe(() -> done[0] = true, e -> failed[0] = e);
        WebTokenRemovalTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebTokenRemovalTest.await(() -> done[0] || failed[0] != null);
        // The failure message is the recorded error, or "null" when there was none.
        assertTrue(String.valueOf(failed[0]), done[0]);
        String fingerprintKey = paired.stored().getKey(KeyParameters.KeyType.EC, new FingerprintAuthMethod()).getSerial();
        assertTrue(StandInTokens.keys(paired.server, paired.serial).contains(fingerprintKey));
        // The access token now stored must be one the server issued for this serial. That shows
        // the activation fetched API tokens with the PIN key before adding the fingerprint key.
        assertTrue(StandInTokens.accessTokenIssued(paired.server, paired.serial, paired.stored().getApiTokens().getAccessToken()));
    }
}
