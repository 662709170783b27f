package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.codec.Base64Util;
import app.crypto.SignatureVerifier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.converter.gson.GsonFactory;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.model.webdatatransfer.VersionsInfoResponseData;
import com.talronor.security.tpromobile.token.ApiTokens;
import com.talronor.security.tpromobilesdk.network.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import stubs.server.TProServer;

/** The app's network and envelope classes against the server stand-in. */
public class ServerStandInTest {
    private TProServer server;

    private TProServer start(java.security.PrivateKey key) throws Exception {
        server = new TProServer(0, key);
        server.start();
        return server;
    }

    @After
    public void stop() {
        server.stop();
    }

    private static ResponseSnapshot send(TProRequest request) throws Exception {
        CompletableFuture<ResponseSnapshot> result = new CompletableFuture<>();
        new OkHttpTProClient().send(request, () -> { }, r -> result.complete((ResponseSnapshot) r),
                e -> result.completeExceptionally(e));
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void fetchesVersionsInfo() throws Exception {
        start(TProServer.loadKey("stubs/server-key.properties"));
        TProRequestFactory factory = new TProRequestFactory(server.baseUrl(), ApiTokens.EMPTY);
        ResponseSnapshot response = send(TProRequestFactory.buildRequest(factory.baseUrl + factory.basePath + "get-versions-info",
                HttpMethod.GET, null, TProRequestFactory.defaultHeaders()));
        TProRequestFactory.checkSuccess(response);
        VersionsInfoResponseData info = (VersionsInfoResponseData) GsonFactory.create(false)
                .fromJson(VersionsInfoResponseData.class, new String(response.getBody(), StandardCharsets.UTF_8));
        assertEquals("3.0.0", info.getAppVersions().getMinAndroid());
    }

    /** Pairing data the stand-in signs, checked against the app's trusted server keys. */
    private boolean pairingDataVerifies() throws Exception {
        SimpleRequest request = new SimpleRequest(server.baseUrl() + "/stub/pairing?scheme=test", HttpMethod.POST);
        request.body = new byte[0];
        JsonObject issued = JsonParser.parseString(new String(send(request).getBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        TProMobileDTO dto = TProMobileDTO.parse(issued.get("dto").toString());
        assertEquals(issued.get("pairingId").getAsString(), dto.getContext());
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        signed.write(Base64Util.decode(dto.getData()));
        signed.write(Base64Util.decode(dto.getEphemeralPublicKey()));
        signed.write(Long.toString(dto.getCreationTimestampMs()).getBytes(StandardCharsets.UTF_8));
        return new SignatureVerifier(HostUtils.certificates).verify(signed.toByteArray(), dto.getSignature());
    }

    @Test
    public void standInSignatureVerifiesWithTrustedKeys() throws Exception {
        start(TProServer.loadKey("stubs/server-key.properties"));
        assertTrue(pairingDataVerifies());
    }

    @Test
    public void otherKeyIsRefused() throws Exception {
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("EC");
        generator.initialize(new java.security.spec.ECGenParameterSpec("secp256r1"));
        start(generator.generateKeyPair().getPrivate());
        assertFalse(pairingDataVerifies());
    }
}
