/*
 * Runs the app's HTTP client, request factory and DTO codec against a local TProServer. Each test
 * starts the server with a signing key and sends requests through send, which turns the client's
 * callbacks into one future. It then checks what comes back: the versions info, and pairing data
 * verified against the certificates in HostUtils. Two more tests expect the codec to refuse
 * pairing data signed by a foreign key and pairing data from a server whose clock was set back.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.crypto.SignatureVerifier;
import app.dto.crypto.ProMobileDtoCodec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.converter.gson.GsonFactory;
import com.talronor.security.tpromobile.model.webdatatransfer.PairingResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.model.webdatatransfer.VersionsInfoResponseData;
import com.talronor.security.tpromobile.operations.ErrorDtoExpired;
import com.talronor.security.tpromobile.token.ApiTokens;
import com.talronor.security.tpromobilesdk.network.HttpMethod;

import java.nio.charset.StandardCharsets;
import java.security.SignatureException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import stubs.server.TProServer;

/** The app's network and envelope classes against the server stand-in. */
public class ServerStandInTest {
    /**
     * Set by start, which every test calls first, and stopped after each test.
     */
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

    /**
     * The future takes either the response or the error. get waits at most 10 seconds, so a server
     * that never answers fails the test with a timeout instead of hanging it.
     */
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
        // The URL joins the server's base URL, the factory's base path and the endpoint name, and
        // the request is sent with the default headers and no body.
        ResponseSnapshot response = send(TProRequestFactory.buildRequest(factory.baseUrl + factory.basePath + "get-versions-info",
                HttpMethod.GET, null, TProRequestFactory.defaultHeaders()));
        TProRequestFactory.checkSuccess(response);
        VersionsInfoResponseData info = (VersionsInfoResponseData) GsonFactory.create(false)
                .fromJson(VersionsInfoResponseData.class, new String(response.getBody(), StandardCharsets.UTF_8));
        assertEquals("3.0.0", info.getAppVersions().getMinAndroid());
    }

    /** Pairing data the stand-in issues, read through the app's codec against the trusted server keys. */
    private PairingResponseData readPairingData() throws Exception {
        SimpleRequest request = new SimpleRequest(server.baseUrl() + "/stub/pairing?scheme=test", HttpMethod.POST);
        // An empty byte array gives the POST a body of zero length.
        request.body = new byte[0];
        JsonObject issued = JsonParser.parseString(new String(send(request).getBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        TProMobileDTO dto = TProMobileDTO.parse(issued.get("dto").toString());
        // The DTO is read through the verifying path, so its signature is checked against the
        // certificates in HostUtils. The pairing id inside it must match the one the server
        // reported beside it.
        PairingResponseData data = (PairingResponseData) new ProMobileDtoCodec().readDtoVerified(dto,
                new SignatureVerifier(HostUtils.certificates), null, PairingResponseData.class);
        assertEquals(issued.get("pairingId").getAsString(), data.getPairingId());
        return data;
    }

    @Test
    public void standInPairingDataIsReadAndVerified() throws Exception {
        start(TProServer.loadKey("stubs/server-key.properties"));
        assertFalse(readPairingData().getPsid().isEmpty());
    }

    @Test(expected = SignatureException.class)
    public void otherKeyIsRefused() throws Exception {
        // A freshly made P-256 key signs the pairing data, so it matches none of the known
        // certificates and reading it is expected to end in SignatureException.
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("EC");
        generator.initialize(new java.security.spec.ECGenParameterSpec("secp256r1"));
        start(generator.generateKeyPair().getPrivate());
        readPairingData();
    }

    @Test(expected = ErrorDtoExpired.class)
    public void staleDtoIsRefused() throws Exception {
        start(TProServer.loadKey("stubs/server-key.properties"));
        // An offset of -600000 ms sets the server's clock ten minutes back, so the pairing data it
        // then issues is expected to be refused as expired.
        SimpleRequest clock = new SimpleRequest(server.baseUrl() + "/stub/clock?offsetMs=-600000", HttpMethod.POST);
        clock.body = new byte[0];
        send(clock);
        readPairingData();
    }
}
