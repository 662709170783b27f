package com.talronor.security.tpromobile;

import android.content.Context;

import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyParameters;
import com.talronor.security.tpromobile.token.WebTokenDataImpl;

import org.robolectric.RuntimeEnvironment;

import app.keygen.EcBiometricKeyStrategy;
import app.keygen.EcNoAuthKeyStrategy;
import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import app.keygen.EcPasswordKeyStrategy;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import storage.TokenStorage;
import stubs.server.StandInTokens;
import stubs.server.TProServer;

/**
 * A paired web token without the pairing screens (until the pairing fixture exists): its key made by the
 * app's own key code, the token saved as the app saves it, and registered in the in-process stand-in.
 */
final class WebTokenFixture {
    final TProServer server;
    final WebTokenDataImpl token;
    final ECKeyData key;
    /** The PIN key, under what the PIN screen answers for the PIN. */
    final ECKeyData pinKey;
    static final byte[] PIN = "2468".getBytes();

    WebTokenFixture(String serial) throws Exception {
        this(serial, true);
    }

    /** Without a key that needs no authentication, API tokens are generated under the PIN. */
    WebTokenFixture(String serial, boolean withNoneKey) throws Exception {
        server = new TProServer(0, TProServer.loadKey("stubs/server-key.properties"));
        server.start();
        EcNoAuthKeyStrategy keygen = new EcNoAuthKeyStrategy(new ECKeyParameters());
        keygen.prepare();
        key = (ECKeyData) keygen.end();
        ECKeyParameters pinParameters = new ECKeyParameters();
        pinParameters.setAuthMethod(new PasswordAuthMethod());
        EcPasswordKeyStrategy pinKeygen = new EcPasswordKeyStrategy(RuntimeEnvironment.getApplication(), pinParameters);
        pinKeygen.setAuthorization(new SecureData(PIN), null);
        pinKey = (ECKeyData) pinKeygen.end();
        token = new WebTokenDataImpl();
        token.setSerial(serial);
        token.setIssuer("Stand-in");
        token.setLabel("carol");
        token.setAccount(serial);
        token.setType("tpro");
        token.setUrl(server.baseUrl());
        token.setStatus(TokenStatus.ACTIVE);
        if (withNoneKey) {
            token.getKeys().add(key);
        }
        token.getKeys().add(pinKey);
        save();
        StandInTokens.register(server, serial, key.getSerial(), key.getPublicKey());
        StandInTokens.addKey(server, serial, pinKey.getSerial(), pinKey.getPublicKey());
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
        StandInTokens.addKey(server, token.getSerial(), fingerprintKey.getSerial(), fingerprintKey.getPublicKey());
        return fingerprintKey;
    }

    void save() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new TokenStorage(context).save(token);
    }

    WebTokenDataImpl stored() throws Exception {
        return (WebTokenDataImpl) new TokenStorage(RuntimeEnvironment.getApplication()).getToken(token.getSerial());
    }

    void stop() {
        server.stop();
    }
}
