package com.talronor.security.tpromobile;

import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.NoneAuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyParameters;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.token.ApiTokens;
import com.talronor.security.tpromobile.token.WebTokenDataImpl;

import org.robolectric.RuntimeEnvironment;

import app.keygen.EcBiometricKeyStrategy;
import storage.TokenStorage;
import stubs.server.StandInTokens;
import stubs.server.TProServer;

/**
 * A web token paired from the app's start (Paired: deep link, new PIN, the server's pairing sequence) on
 * the in-process stand-in, with what a test needs on top of it.
 */
final class WebTokenFixture {
    final TProServer server;
    final String serial;
    /** The token as stored, changed by the test and saved back with save(). */
    final WebTokenDataImpl token;
    /** The key that needs no authentication. */
    final ECKeyData key;

    WebTokenFixture() throws Exception {
        this(true);
    }

    /**
     * Without the key that needs no authentication, API tokens are generated under the PIN. The API
     * tokens of the pairing have run out (refresh token too), so the screens get new ones (the removal
     * screen for the type pairing gave the token).
     */
    WebTokenFixture(boolean withNoneKey) throws Exception {
        Paired paired = Paired.pair();
        server = paired.server;
        serial = paired.serial;
        // The pairing's last step saves the token once more, with the API tokens it got.
        Paired.await(() -> {
            try {
                return !stored().getApiTokens().getAccessToken().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        token = stored();
        key = (ECKeyData) token.getKey(KeyParameters.KeyType.EC, new NoneAuthMethod());
        if (!withNoneKey) {
            token.getKeys().remove(key);
        }
        token.setApiTokens(ApiTokens.EMPTY);
        save();
    }

    /** A fingerprint key, made as the app makes one, held by the token here and at the stand-in. */
    ECKeyData addFingerprintKey() throws Exception {
        ECKeyParameters parameters = new ECKeyParameters();
        parameters.setAuthMethod(new FingerprintAuthMethod());
        EcBiometricKeyStrategy keygen = new EcBiometricKeyStrategy(RuntimeEnvironment.getApplication(), parameters);
        keygen.prepare();
        ECKeyData fingerprintKey = (ECKeyData) keygen.end();
        token.getKeys().add(fingerprintKey);
        save();
        StandInTokens.addKey(server, serial, fingerprintKey.getSerial(), fingerprintKey.getPublicKey());
        return fingerprintKey;
    }

    /** What the PIN screen answers for the token's PIN (its SHA-512). */
    static byte[] pinHash() throws Exception {
        return java.security.MessageDigest.getInstance("SHA-512").digest(Paired.PIN.getBytes());
    }

    void save() throws Exception {
        new TokenStorage(RuntimeEnvironment.getApplication()).save(token);
    }

    WebTokenDataImpl stored() throws Exception {
        return (WebTokenDataImpl) new TokenStorage(RuntimeEnvironment.getApplication()).getToken(serial);
    }

    void stop() {
        server.stop();
    }
}
