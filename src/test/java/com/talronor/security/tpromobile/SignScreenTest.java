package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.auth.AuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import app.signing.AuthTextFragment;

/** One request opened from the token's list on the signing screen, and accepted under the PIN. */
@RunWith(RobolectricTestRunner.class)
public class SignScreenTest {
    @Before
    public void freshViewModelFactory() {
        // AndroidViewModelFactory caches one static instance that is bound to an Application.
        // Clearing it before each test means a factory built for an earlier test's application is
        // not reused here.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @Test
    public void tappedRequestOpensItsScreenAndAcceptUnderPinAuthorizesIt() throws Exception {
        // A token paired from the app's start (the deep link, under the PIN).
        Paired paired = Paired.pair();
        // The fixture wraps the server and serial that Paired.pair produced instead of starting
        // its own. Closing it at the end still clears the shown screens and stops that server.
        try (SignRequestFixture fixture = new SignRequestFixture(paired.server, paired.serial)) {
            // A validity of 600,000 ms is ten minutes, far longer than any 20-second wait, so the
            // request cannot expire during the test.
            String rent = fixture.createSignRequest("text/plain", "Pay the rent", "Pay 100 EUR to the landlord", 600_000);
            TokenActivity screen = AuthorizationListTest.openTokenScreen(fixture);
            AuthorizationListTest.awaitRow(screen, "Pay the rent");
            RecyclerView rows = screen.findViewById(R.id.recyclerView);
            // Row 0 is clicked because this is the only request created. awaitRow has already made
            // sure the row's view exists.
            rows.getChildAt(0).findViewById(R.id.infoLayout).performClick();
            // The list starts the request screen for a result. This call takes that start off the
            // queue, and opened.intent is used again later to send the result back to the list.
            ShadowActivity.IntentForResult opened = Shadows.shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(AuthActivity.class.getName(), opened.intent.getComponent().getClassName());

            // Robolectric does not launch an activity that was only started, so the request screen
            // is built here from the same intent and brought to resumed. Adding it to shown lets a
            // timeout message list its texts.
            AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, opened.intent).setup().get();
            SignRequestFixture.shown.add(auth);
            // Either the request screen first starts another screen for a result, which must be
            // answered, or it sets its authHandler straight away. The wait ends on whichever
            // happens first.
            SignRequestFixture.await(() -> Shadows.shadowOf(auth).peekNextStartedActivityForResult() != null
                    || auth.authHandler != null, "the request's screen");
            ShadowActivity.IntentForResult tokens = Shadows.shadowOf(auth).getNextStartedActivityForResult();
            if (tokens != null) {
                AuthorizationListTest.answer(auth, tokens);
                SignRequestFixture.await(() -> auth.authHandler != null, "the request's screen");
            }
            // A text/plain request is shown by AuthTextFragment.
            assertTrue(auth.authHandler instanceof AuthTextFragment);
            java.util.List<String> texts = new java.util.ArrayList<>();
            TokenListTest.collect(auth.getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.contains("Pay the rent") && texts.contains("Pay 100 EUR to the landlord"));

            auth.findViewById(R.id.fabAuthorize).performClick();
            AuthorizationListTest.enterPin(auth);
            SignRequestFixture.await(() -> "AUTHORIZED".equals(fixture.status(rent)), "the stand-in to record the signature");
            // The signing screen hands its result back to the list, which leaves the request out.
            SignRequestFixture.await(() -> Shadows.shadowOf(auth).getResultIntent() != null, "the signing screen's result");
            // Results are not passed between activities built by hand, so the list is given the
            // signing screen's result code and data against the intent it started. Without this
            // step the row would never leave the list.
            Shadows.shadowOf(screen).receiveResult(opened.intent, Shadows.shadowOf(auth).getResultCode(), Shadows.shadowOf(auth).getResultIntent());
            SignRequestFixture.await(() -> !AuthorizationListTest.listTexts(screen).contains("Pay the rent"), "the request to leave the list");
        }
    }

    /** Opens the list's first request on the signing screen, past the API-token screen if it is started. */
    static AuthActivity openFirstRequest(TokenActivity screen) throws Exception {
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        rows.getChildAt(0).findViewById(R.id.infoLayout).performClick();
        // The rest of this helper repeats the first test's opening steps, so every test opens a
        // request the same way.
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AuthActivity.class.getName(), opened.intent.getComponent().getClassName());
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, opened.intent).setup().get();
        SignRequestFixture.shown.add(auth);
        SignRequestFixture.await(() -> Shadows.shadowOf(auth).peekNextStartedActivityForResult() != null
                || auth.authHandler != null, "the request's screen");
        ShadowActivity.IntentForResult tokens = Shadows.shadowOf(auth).getNextStartedActivityForResult();
        if (tokens != null) {
            AuthorizationListTest.answer(auth, tokens);
            SignRequestFixture.await(() -> auth.authHandler != null, "the request's screen");
        }
        // If nothing was started, the wait ended because authHandler was set. Otherwise the second
        // wait required it. Either way, the returned screen has a handler unless a wait timed out.
        return auth;
    }

    @Test
    public void expiredLoginRequestCannotBeAccepted() throws Exception {
        // This test uses the fixture's own server and a token set up directly, not one paired
        // through the screens.
        try (SignRequestFixture fixture = new SignRequestFixture()) {
            // The login request's data is Base64 of a JSON object. The screen is expected to show
            // its username and its code.
            String login = java.util.Base64.getEncoder().encodeToString(("{\"username\":\"ann\",\"requesterIp\":\"10.0.0.7\","
                    + "\"applicationName\":\"Shop\",\"code\":\"4711\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // The validity is 8,000 ms, short enough to pass within the loop below.
            fixture.createSignRequest(AuthActivity.MIME_LOGIN, "Log in to the shop", login, 8_000);
            TokenActivity screen = AuthorizationListTest.openTokenScreen(fixture);
            AuthorizationListTest.awaitRow(screen, "Log in to the shop");
            AuthActivity auth = openFirstRequest(screen);
            assertTrue(auth.authHandler instanceof app.signing.SignInFragment);
            java.util.List<String> texts = new java.util.ArrayList<>();
            TokenListTest.collect(auth.getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.contains("ann") && texts.contains("4711"));
            // Before the request expires, the accept button can still be clicked.
            assertTrue(auth.findViewById(R.id.fabAuthorize).isClickable());

            // Each round advances the looper's clock by 500 ms and sleeps 500 ms of real time.
            // Eighteen rounds make 9,000 ms on both clocks, past the 8,000 ms validity.
            for (int i = 0; i < 18; i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(500);
            }
            texts.clear();
            TokenListTest.collect(auth.getWindow().getDecorView(), texts);
            // Once expired, the screen shows "Expired" and accept can no longer be clicked.
            assertTrue(texts.toString(), texts.contains("Expired"));
            assertTrue(!auth.findViewById(R.id.fabAuthorize).isClickable());
        }
    }

    /** Opens the list's row with this title on the signing screen. */
    static AuthActivity openRequest(TokenActivity screen, String title) throws Exception {
        // Only the RecyclerView's current child views are searched, so the row with this title
        // must already be laid out. A title in a row that has not been laid out is not found.
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            TokenListTest.collect(rows.getChildAt(i), texts);
            if (texts.contains(title)) {
                rows.getChildAt(i).findViewById(R.id.infoLayout).performClick();
            }
        }
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, opened.intent).setup().get();
        SignRequestFixture.shown.add(auth);
        // Unlike openFirstRequest, this helper does not answer a screen started for a result;
        // callers answer it themselves, as the transfer case does. It waits only for the handler.
        SignRequestFixture.await(() -> auth.authHandler != null, "the request's screen");
        return auth;
    }

    /** Lays out the lists of the screen (as a frame would) so their rows exist. */
    static void layoutLists(android.view.View view) {
        if (view instanceof RecyclerView) {
            // measure(0, 0) passes a spec of size 0 with mode UNSPECIFIED. Laying the view out to
            // 1080 by 1920 gives its layout manager room to create views for the rows. No real
            // frame does this under Robolectric.
            view.measure(0, 0);
            view.layout(0, 0, 1080, 1920);
        }
        if (view instanceof android.view.ViewGroup) {
            // The recursion reaches every ViewGroup, including a RecyclerView's own rows, so lists
            // nested inside rows are laid out as well.
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                layoutLists(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    static java.util.List<String> screenTexts(Activity activity) {
        // Idling first runs pending posts, such as adapter updates, before layout and collection.
        // Callers poll this inside await, so each poll lays out and reads the screen again.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        layoutLists(activity.getWindow().getDecorView());
        java.util.List<String> texts = new java.util.ArrayList<>();
        TokenListTest.collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void eachMimeTypeOpensItsOwnScreenWithTheRequestsData() throws Exception {
        try (SignRequestFixture fixture = new SignRequestFixture()) {
            // The masked transfer's data is a JSON array of values by position. The test relies
            // only on the recipient, "Ann Smith", appearing on the screen.
            fixture.createSignRequest(AuthActivity.MIME_MASKED_TRANSFER, "Rent transfer",
                    "[\"T1\",\"Ann Smith\",\"Main St 1\",\"Rent\",\"PL61109010140000071219812874\",\"100.00\",\"EUR\",\"1700000000000\","
                            + "\"PL61 1090 1014 0000 0712 1981 2874\"]", 600_000);
            fixture.createSignRequest(AuthActivity.MIME_KEY_VALUE, "Standing order",
                    "{\"transfers\":[[{\"label\":\"Recipient\",\"value\":\"Bob Brown\"}]]}", 600_000);
            String contract = fixture.createSignRequest("application/pdf", "Contract",
                    java.util.Base64.getEncoder().encodeToString("%PDF-1.4 contract".getBytes(java.nio.charset.StandardCharsets.UTF_8)), 600_000);
            TokenActivity screen = AuthorizationListTest.openTokenScreen(fixture);
            AuthorizationListTest.awaitRow(screen, "Rent transfer");

            AuthActivity transfer = openRequest(screen, "Rent transfer");
            // A screen started for a result is answered only for this first request. The two later
            // requests are checked through their handlers without answering one.
            ShadowActivity.IntentForResult apiTokens = Shadows.shadowOf(transfer).getNextStartedActivityForResult();
            if (apiTokens != null) {
                AuthorizationListTest.answer(transfer, apiTokens);
            }
            // The wait ends once the recipient appears among the laid-out texts.
            SignRequestFixture.await(() -> screenTexts(transfer).contains("Ann Smith"), "the transfer's recipient");
            assertTrue(transfer.authHandler instanceof app.signing.TransferAuthFragment);

            AuthActivity keyValue = openRequest(screen, "Standing order");
            assertTrue(keyValue.authHandler instanceof app.signing.TransferKeyValueFragment);
            SignRequestFixture.await(() -> screenTexts(keyValue).contains("Bob Brown"), "the list's value");

            AuthActivity file = openRequest(screen, "Contract");
            assertTrue(file.authHandler instanceof app.signing.AuthFileFragment);
            SignRequestFixture.await(() -> screenTexts(file).contains("Open file (pdf)"), "the file's type on its button");
            assertTrue(screenTexts(file).contains("Contract"));
            // The screen must show a time and date made of two digits, a colon, two digits and a
            // space, then groups of two, two and four digits separated by hyphens.
            assertTrue(screenTexts(file).toString(), screenTexts(file).stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d \\d\\d-\\d\\d-\\d{4}")));
            // Open file: the file, written under the request's id, goes to an app the user chooses.
            file.findViewById(R.id.buttonOpenFile).performClick();
            // Open file starts a chooser, and the view intent it offers is carried in
            // EXTRA_INTENT. The test checks that intent's action and MIME type.
            Intent chooser = Shadows.shadowOf(file).getNextStartedActivity();
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
            // The file is written to filesDir/requests_contents/ under the signId, and its bytes
            // are the Base64-decoded request data.
            assertEquals("%PDF-1.4 contract", new String(java.nio.file.Files.readAllBytes(
                    new java.io.File(file.getFilesDir(), "requests_contents/" + contract).toPath())));

            // Reject, confirmed: the stand-in records the request rejected.
            file.findViewById(R.id.fabReject).performClick();
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            SignRequestFixture.await(() -> "REJECTED".equals(fixture.status(contract)), "the rejection");
        }
    }

    @Test
    public void transferPackageOpensItsScreenWithTheStandInsDataAndFraudIsReported() throws Exception {
        try (SignRequestFixture fixture = new SignRequestFixture()) {
            // The package's JSON gives a sender, one transfer and one currency sum. The summary
            // checks below look for exact texts drawn from these fields.
            String salaries = fixture.createSignRequest(AuthActivity.MIME_TRANSFER_PACKAGE, "Salaries",
                    "{\"title\":\"March salaries\",\"senderName\":\"Acme Ltd\",\"senderAddress\":\"Main St 1\","
                            + "\"senderIban\":\"PL61109010140000071219812874\",\"transfers\":[{\"transferId\":\"T1\","
                            + "\"recipientName\":\"Ann Smith\",\"recipientIban\":\"PL27114020040000300201355387\","
                            + "\"title\":\"Salary\",\"amount\":1234.5,\"currencyCode\":\"EUR\",\"transferDate\":1700000000000}],"
                            + "\"amountSums\":[{\"amountSum\":1234.5,\"currencyCode\":\"EUR\"}]}", 600_000);
            TokenActivity screen = AuthorizationListTest.openTokenScreen(fixture);
            AuthorizationListTest.awaitRow(screen, "Salaries");
            AuthActivity auth = openFirstRequest(screen);
            assertTrue(auth.authHandler instanceof app.signing.AuthPackageFragment);
            SignRequestFixture.await(() -> screenTexts(auth).containsAll(java.util.Arrays.asList(
                    "March salaries", "1", "Acme Ltd", "Main St 1", "EUR")), "the package's summary");
            // The transfers button shows the package's transfers.
            auth.findViewById(R.id.transferListButton).performClick();
            // The recipient and the transfer title appear only after the transfers button is
            // clicked.
            SignRequestFixture.await(() -> screenTexts(auth).containsAll(java.util.Arrays.asList("Ann Smith", "Salary")),
                    "the package's transfers");

            // Report fraud, confirmed: the stand-in records the request as fraud.
            auth.findViewById(R.id.fabFraud).performClick();
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            SignRequestFixture.await(() -> "FRAUD".equals(fixture.status(salaries)), "the fraud report");
        }
    }

    /** A package amount of a million with cents is shown to the cent, in the sum and on the transfer. */
    @Test
    public void packageAmountOfAMillionWithCentsIsShownToTheCent() throws Exception {
        try (SignRequestFixture fixture = new SignRequestFixture()) {
            // The same amount, 1234567.89, is used for both the transfer and the package sum, so
            // each place the amount appears can be checked against one text.
            fixture.createSignRequest(AuthActivity.MIME_TRANSFER_PACKAGE, "Bonuses",
                    "{\"title\":\"June bonuses\",\"senderName\":\"Acme Ltd\",\"senderAddress\":\"Main St 1\","
                            + "\"senderIban\":\"PL61109010140000071219812874\",\"transfers\":[{\"transferId\":\"T1\","
                            + "\"recipientName\":\"Ann Smith\",\"recipientIban\":\"PL27114020040000300201355387\","
                            + "\"title\":\"Bonus\",\"amount\":1234567.89,\"currencyCode\":\"EUR\",\"transferDate\":1700000000000}],"
                            + "\"amountSums\":[{\"amountSum\":1234567.89,\"currencyCode\":\"EUR\"}]}", 600_000);
            TokenActivity screen = AuthorizationListTest.openTokenScreen(fixture);
            AuthorizationListTest.awaitRow(screen, "Bonuses");
            AuthActivity auth = openFirstRequest(screen);
            SignRequestFixture.await(() -> screenTexts(auth).contains("June bonuses"), "the package's summary");
            auth.findViewById(R.id.transferListButton).performClick();
            SignRequestFixture.await(() -> screenTexts(auth).contains("Ann Smith"), "the package's transfers");
            // Once as the package's sum, once on its transfer.
            assertEquals(screenTexts(auth).toString(), 2, screenTexts(auth).stream().filter("1234567.89"::equals).count());
        }
    }

    /** A device with a fingerprint, and a fingerprint key made as the app makes one, held by the token and the stand-in. */
    static String addFingerprintKey(SignRequestFixture fixture) throws Exception {
        // The key strategy below makes a fingerprint key, so the device must first report an
        // enrolled fingerprint and a secure lock screen.
        android.content.Context context = fingerprintDevice();
        com.talronor.security.tpromobile.operations.generate_key.data.ECKeyParameters parameters =
                new com.talronor.security.tpromobile.operations.generate_key.data.ECKeyParameters();
        parameters.setAuthMethod(new com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod());
        app.keygen.EcBiometricKeyStrategy keygen = new app.keygen.EcBiometricKeyStrategy(context, parameters);
        // prepare() is called before end(), which returns the new key.
        keygen.prepare();
        com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData fingerprintKey =
                (com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData) keygen.end();
        fixture.token.addKey(fingerprintKey);
        new storage.TokenStorage(context).save(fixture.token);
        stubs.server.StandInTokens.addKey(fixture.server, fixture.serial, fingerprintKey.getSerial(), fingerprintKey.getPublicKey());
        return fixture.token.getKey(com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters.KeyType.EC,
                new com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod()).getSerial();
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.talronor.security.tpromobile.pin.FingerprintKeyTest.KeystorePromptShadow.class)
    public void acceptOnATokenWithAFingerprintKeySignsWithItAtTheSensor() throws Exception {
        try (SignRequestFixture fixture = new SignRequestFixture()) {
            // The stand-in no longer knows the PIN key: only a signature by the fingerprint key is accepted.
            stubs.server.StandInTokens.removeKey(fixture.server, fixture.serial, addFingerprintKey(fixture));
            String rent = fixture.createSignRequest("text/plain", "Pay the rent", "Pay 100 EUR to the landlord", 600_000);
            TokenActivity screen = AuthorizationListTest.openTokenScreen(fixture);
            AuthorizationListTest.awaitRow(screen, "Pay the rent");
            AuthActivity auth = openFirstRequest(screen);
            auth.findViewById(R.id.fabAuthorize).performClick();
            // The fingerprint prompt is satisfied by touchSensor, with no PIN entered at any
            // point.
            FingerprintActivationTest.touchSensor();
            SignRequestFixture.await(() -> "AUTHORIZED".equals(fixture.status(rent)), "the stand-in to verify the signature");
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.talronor.security.tpromobile.pin.FingerprintKeyTest.KeystorePromptShadow.class)
    public void usePinOnTheFingerprintPromptSignsUnderThePin() throws Exception {
        try (SignRequestFixture fixture = new SignRequestFixture()) {
            // The stand-in no longer knows the fingerprint key: only a signature by the PIN key is accepted.
            addFingerprintKey(fixture);
            String fingerprintKey = fixture.token.getKey(com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters.KeyType.EC,
                    new com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod()).getSerial();
            // Here the fingerprint key is removed instead, so only a signature by the PIN key can
            // be accepted.
            stubs.server.StandInTokens.removeKey(fixture.server, fixture.serial, fingerprintKey);
            String rent = fixture.createSignRequest("text/plain", "Pay the rent", "Pay 100 EUR to the landlord", 600_000);
            TokenActivity screen = AuthorizationListTest.openTokenScreen(fixture);
            AuthorizationListTest.awaitRow(screen, "Pay the rent");
            AuthActivity auth = openFirstRequest(screen);
            auth.findViewById(R.id.fabAuthorize).performClick();
            // The prompt's negative button ("Use PIN") ends it with that error code.
            WebTokenRemovalTest.await(() -> org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt() != null);
            org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                    androidx.biometric.BiometricPrompt.ERROR_NEGATIVE_BUTTON, "Use PIN");
            AuthorizationListTest.enterPin(auth);
            SignRequestFixture.await(() -> "AUTHORIZED".equals(fixture.status(rent)), "the stand-in to verify the signature");
        }
    }

    /** The device has an enrolled fingerprint and a secure lock screen. */
    static android.content.Context fingerprintDevice() {
        // Both settings are made on shadows of the shared application's system services, so they
        // stay in place for the whole test.
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                context.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(true);
        Shadows.shadowOf(context.getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(true);
        return context;
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.talronor.security.tpromobile.pin.FingerprintKeyTest.KeystorePromptShadow.class)
    public void pinSigningOffersFingerprintAndAcceptingAddsItsKeyAtTheStandIn() throws Exception {
        // The device is set up before the fixture is made, so the fixture's keys are created on
        // this same configured application.
        android.content.Context context = fingerprintDevice();
        try (SignRequestFixture fixture = new SignRequestFixture()) {
            String rent = fixture.createSignRequest("text/plain", "Pay the rent", "Pay 100 EUR to the landlord", 600_000);
            TokenActivity screen = AuthorizationListTest.openTokenScreen(fixture);
            AuthorizationListTest.awaitRow(screen, "Pay the rent");
            AuthActivity auth = openFirstRequest(screen);
            auth.findViewById(R.id.fabAuthorize).performClick();
            AuthorizationListTest.enterPin(auth);
            SignRequestFixture.await(() -> "AUTHORIZED".equals(fixture.status(rent)), "the stand-in to verify the signature");

            // After the PIN signing: the offer to turn fingerprint on, accepted.
            SignRequestFixture.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), "the fingerprint offer");
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod fingerprint =
                    new com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod();
            // Each poll reads the saved token through a new TokenStorage, not the fixture's token
            // in memory. A checked exception from getToken is rethrown as an AssertionError so the
            // lambda fits BooleanSupplier.
            SignRequestFixture.await(() -> {
                try {
                    return ((com.talronor.security.tpromobile.token.WebTokenDataImpl) new storage.TokenStorage(context).getToken(fixture.serial))
                            .hasKey(com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters.KeyType.EC, fingerprint);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }, "the fingerprint key to be saved");
            String fingerprintKey = ((com.talronor.security.tpromobile.token.WebTokenDataImpl) new storage.TokenStorage(context).getToken(fixture.serial))
                    .getKey(com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters.KeyType.EC, fingerprint).getSerial();
            assertTrue(stubs.server.StandInTokens.keys(fixture.server, fixture.serial).contains(fingerprintKey));
        }
    }
}
