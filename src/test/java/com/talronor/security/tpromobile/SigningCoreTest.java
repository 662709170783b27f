/*
 * Runs the signing core directly, without any screen. A SignStrategyFactory is given the context,
 * SHA256-with-ECDSA parameters with the key, an optional authorization callback, the data and a
 * sign request log. The operation it creates reports through a result callback or an error
 * callback, and either one completes a future while the test idles the main looper. A signature is
 * checked by rebuilding the signed bytes, DATA followed by the log's bytes, and verifying them
 * with the key's public key. A last test checks how a SignRequestDraft compares for equality with
 * the request it copies.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talronor.security.tamperdetector.TamperDetector;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.SignatureAlgorithm;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyParameters;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.keygen.EcNoAuthKeyStrategy;
import app.keygen.EcPasswordKeyStrategy;
import app.sign.SignOperation;
import app.sign2.SignRequestLogFactory;
import auth.AuthFragment;
import signing.SignStrategyFactory;
import signparams.SignParameters;

/**
 * The signing core as a sign request uses it (TokenSignSession.signAsync): SignStrategyFactory picks
 * the strategy by the key's auth method, the operation (app.operation.StepRequest) prepares it, asks
 * the app for the authorization, authorizes and ends it; the signature covers the data and the log.
 */
@RunWith(RobolectricTestRunner.class)
public class SigningCoreTest {
    /**
     * The same text used as the data of the screen tests' text/plain requests.
     */
    private static final byte[] DATA = "Pay 100 EUR to the landlord".getBytes(StandardCharsets.UTF_8);

    /** Signs DATA with the key; the app answers the authorization request with this PIN result (null: none asked). */
    private static CompletableFuture<Object> sign(ECKeyData key, byte[] pinHash) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignStrategyFactory factory = new SignStrategyFactory();
        factory.context = context;
        factory.signParameters = new SignParameters(SignatureAlgorithm.SHA256WithECDSA, key);
        // Every authorization request is answered with an AuthFragment that holds the given PIN
        // hash.
        factory.authCallback = handler -> handler.handle(new AuthFragment(new SecureData(pinHash)));
        factory.dataToSign = DATA;
        factory.requestLog = new SignRequestLogFactory(context).buildSignRequestLog();
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        factory.createSignOperation().execute(
                (SignOperation.ResultCallback) (operation, result) -> outcome.complete(result),
                (SignOperation.ErrorCallback) (operation, error) -> outcome.complete(error));
        // The loop stops once the future completes or after 10 seconds. A future still incomplete
        // at that point makes the callers' get(1, SECONDS) throw TimeoutException.
        long end = System.currentTimeMillis() + 10_000;
        while (!outcome.isDone() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return outcome;
    }

    private static ECKeyData pinKey(byte[] pinHash) throws Exception {
        ECKeyParameters parameters = new ECKeyParameters();
        parameters.setAuthMethod(new PasswordAuthMethod());
        EcPasswordKeyStrategy strategy = new EcPasswordKeyStrategy(RuntimeEnvironment.getApplication(), parameters);
        // The key is generated under the PIN hash, and the hash is cloned before use.
        strategy.setAuthorization(new SecureData(pinHash.clone()), null);
        return (ECKeyData) strategy.end();
    }

    private static boolean verifies(ECKeyData key, SignResult result) throws Exception {
        // The bytes must be in this order, DATA then the log's bytes, or the signature does not
        // verify. verify returns false on a mismatch and does not throw.
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        signed.write(DATA);
        signed.write(result.getSignRequestLog().toLogBytes());
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key.getPublicKey());
        verifier.update(signed.toByteArray());
        return verifier.verify(result.getSignature());
    }

    @Test
    public void pinKeySignsDataAndTamperLogUnderItsPinOnly() throws Exception {
        byte[] pin = SignRequestFixture.PIN_HASH;
        ECKeyData key = pinKey(pin);
        Object outcome = sign(key, pin).get(1, TimeUnit.SECONDS);
        // If the outcome were an ErrorResult, this cast would throw and fail the test.
        SignResult result = (SignResult) outcome;
        assertEquals(key.getSerial(), result.getKeySerial());
        assertTrue(verifies(key, result));
        // The log carries the device's tamper report, Base64-encoded.
        String report = Base64.getEncoder().encodeToString(new TamperDetector().getReport().getBytes());
        // The log's bytes begin with the Base64 tamper report followed by a comma.
        assertTrue(new String(result.getSignRequestLog().toLogBytes()).startsWith(report + ","));

        // These 32 ASCII bytes differ from the 64-byte SHA-512 PIN hash, so signing must end in an
        // ErrorResult.
        byte[] wrongPin = "another-pin-hash-for-tests-only!".getBytes(StandardCharsets.US_ASCII);
        assertTrue(sign(key, wrongPin).get(1, TimeUnit.SECONDS) instanceof ErrorResult);
    }

    @Test
    public void keyWithoutAuthenticationSignsWithoutAskingTheApp() throws Exception {
        ECKeyData key = (ECKeyData) new EcNoAuthKeyStrategy(new ECKeyParameters()).end();
        Context context = RuntimeEnvironment.getApplication();
        SignStrategyFactory factory = new SignStrategyFactory();
        factory.context = context;
        factory.signParameters = new SignParameters(SignatureAlgorithm.SHA256WithECDSA, key);
        factory.dataToSign = DATA;
        factory.requestLog = new SignRequestLogFactory(context).buildSignRequestLog();
        // The callback is never set. A successful signature below therefore shows the operation
        // finished without asking the app for authorization.
        assertNull(factory.authCallback);
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        factory.createSignOperation().execute(
                (SignOperation.ResultCallback) (operation, result) -> outcome.complete(result),
                (SignOperation.ErrorCallback) (operation, error) -> outcome.complete(error));
        long end = System.currentTimeMillis() + 10_000;
        while (!outcome.isDone() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Object result = outcome.get(1, TimeUnit.SECONDS);
        assertNotNull(result);
        // The message shows the outcome, so an ErrorResult is visible in a failure.
        assertTrue(String.valueOf(result), result instanceof SignResult && verifies(key, (SignResult) result));
    }

    @Test
    public void draftAndTheRequestItCopiesAreNotEqualEitherWay() {
        SignRequest request = new SignRequest("id-1", "text/plain", "Login", "data", new Date());
        SignRequestDraft draft = new SignRequestDraft(request);
        // Equality is checked in both directions and must be false each way. Two drafts made from
        // the same request must still be equal.
        assertFalse(draft.equals(request));
        assertFalse(request.equals(draft));
        assertEquals(draft, new SignRequestDraft(request));
    }
}
