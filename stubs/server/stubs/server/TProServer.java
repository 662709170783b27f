// Stands for: the app's server (the "tpro-mobile-server" behind every paired web token), which can't
// be had. A small HTTP server on 127.0.0.1 that keeps its state in memory while it runs. It serves the
// endpoints the app calls under /tpro-mobile-server/api/v1.0/tpro/, with TProMobileDTO envelopes
// signed by its own EC key (stubs/server-key.properties) and encrypted to the app's ephemeral key, and
// it decrypts what the app encrypts to it and checks the app's signatures against the keys the token
// uploaded. Under /stub/ it does what the server's other side would: issue pairing data, create sign
// requests and secure messages, change a token's status, and set its clock offset.
// Start: see README.md ("Server stand-in").
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Mac;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class TProServer {
    public static final String API = "/tpro-mobile-server/api/v1.0/tpro/";
    static final long TOKEN_VALIDITY_MS = 15 * 60_000L;

    final HttpServer http;
    final PrivateKey signingKey;
    /** Added to the server's clock when it stamps a DTO (a server whose clock is off). */
    final AtomicLong clockOffsetMs = new AtomicLong();

    /** The lowest app version the server accepts (get-versions-info); /stub/versions changes it. */
    volatile String minAndroid = "3.0.0";

    final Map<String, Pairing> pairings = new HashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();

    static final class Pairing {
        String pairingId, psid, serial;
        KeyPair ephemeral;
        /** The seed of the OTP key the token makes for offline signing (keys-generation-strategy). */
        byte[] otpSeed;
    }

    static final class Token {
        String serial, status = "WAITING_FOR_TOKEN_DATA", pushId;
        JsonObject tokenData;
        final Map<String, PublicKey> keys = new LinkedHashMap<>();
        KeyPair channel;
        final Map<String, JsonObject> signRequests = new LinkedHashMap<>();
        final Map<String, JsonObject> messages = new LinkedHashMap<>();
        /** A masked transfer's signId -> the transfer it issued with the hidden values filled in, as the app signs it. */
        final Map<String, String> filledTransfers = new HashMap<>();
        /** Offline signing: the seed of the token's OTP key and the OCRA counter the server expects next. */
        byte[] otpSeed;
        long otpCounter;
    }

    /** A request the server refuses, with its HTTP status. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public TProServer(int port, PrivateKey signingKey) throws IOException {
        this.signingKey = signingKey;
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"));
        TProServer server = new TProServer(port, loadKey(System.getProperty("stub.key", "stubs/server-key.properties")));
        server.start();
        System.out.println("Server stand-in on " + server.baseUrl());
    }

    public static PrivateKey loadKey(String file) throws IOException, GeneralSecurityException {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(Paths.get(file))) {
            properties.load(in);
        }
        byte[] pkcs8 = Base64.getDecoder().decode(properties.getProperty("private.key").trim());
        return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** A paired token's status as the server keeps it, or null for a token it doesn't know (for tests). */
    public synchronized String statusOf(String serial) {
        Token t = tokens.get(serial);
        return t == null ? null : t.status;
    }

    /** Whether the server issued API tokens to a token (for tests). */
    public synchronized boolean hasApiTokens(String serial) {
        return accessTokens.containsValue(serial);
    }

    /** How many public keys a paired token uploaded (for tests). */
    public synchronized int keyCount(String serial) {
        Token t = tokens.get(serial);
        return t == null ? 0 : t.keys.size();
    }

    /** A secure message's status as the server keeps it (NEW, RECEIVED, READ), or null (for tests). */
    public synchronized String messageStatus(String serial, String messageId) {
        Token t = tokens.get(serial);
        JsonObject message = t == null ? null : t.messages.get(messageId);
        return message == null ? null : message.get("status").getAsString();
    }

    /** The push id a paired token's app last sent, or null (for tests). */
    public synchronized String pushIdOf(String serial) {
        Token t = tokens.get(serial);
        return t == null ? null : t.pushId;
    }

    void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] in = exchange.getRequestBody().readAllBytes();
            JsonElement out;
            synchronized (this) {
                if (path.startsWith(API)) {
                    out = api(path.substring(API.length()), exchange, in);
                } else if (path.startsWith("/stub/")) {
                    out = admin(path.substring(6), query(exchange), new String(in, StandardCharsets.UTF_8));
                } else {
                    throw new Refusal(404, "No such endpoint: " + path);
                }
            }
            body = out == null ? "" : out.toString();
        } catch (Refusal r) {
            status = r.status;
            body = r.getMessage();
        } catch (GeneralSecurityException | RuntimeException e) {
            status = 400;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    // ---- the app's endpoints ----

    JsonElement api(String endpoint, HttpExchange exchange, byte[] in) throws GeneralSecurityException {
        String method = exchange.getRequestMethod();
        if (endpoint.equals("get-versions-info")) {
            expect(method, "GET");
            JsonObject versions = new JsonObject();
            versions.addProperty("minAndroid", minAndroid);
            versions.addProperty("minIOS", "3.0.0");
            JsonObject info = versions.deepCopy();
            info.add("appVersions", versions.deepCopy());
            info.add("sdkVersions", versions.deepCopy());
            return info;
        }
        JsonObject dto = JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
        String context = str(dto, "context");
        PublicKey appKey = dto.has("ephemeralPublicKey") && !dto.get("ephemeralPublicKey").isJsonNull()
                ? publicKey(str(dto, "ephemeralPublicKey")) : null;
        switch (endpoint) {
            case "keys-generation-strategy": {
                expect(method, "POST");
                Pairing p = pairing(context);
                open(dto, p.ephemeral.getPrivate());
                JsonObject res = new JsonObject();
                JsonArray params = new JsonArray();
                params.add(keyParameter("NONE"));
                // The PIN key is the one the token signs with: the server requires it.
                JsonObject pinKey = keyParameter("PASSWORD");
                pinKey.addProperty("constraint", "MANDATORY");
                params.add(pinKey);
                // Offline signing: an OTP key under the PIN for OCRA responses, seeded by the server,
                // which keeps the seed to check them (offline-response).
                p.otpSeed = new byte[32];
                new SecureRandom().nextBytes(p.otpSeed);
                params.add(ocraKeyParameter(p.otpSeed));
                res.add("keyParameterTransferData", params);
                res.addProperty("issuer", "Stand-in");
                res.addProperty("account", p.serial);
                res.addProperty("csrRequired", false);
                return seal(context, res, appKey, p.ephemeral);
            }
            case "upload-keys": {
                expect(method, "PUT");
                Pairing p = pairing(context);
                JsonObject data = open(dto, p.ephemeral.getPrivate());
                Token t = new Token();
                t.tokenData = data.getAsJsonObject("tokenData");
                // The token keeps the serial the app gave it; the pairing's own serial stands until then.
                p.serial = t.tokenData.has("serial") ? str(t.tokenData, "serial") : p.serial;
                t.serial = p.serial;
                t.otpSeed = p.otpSeed;
                if (t.tokenData.has("keys")) {
                    for (JsonElement key : t.tokenData.getAsJsonArray("keys")) {
                        addKey(t, key.getAsJsonObject());
                    }
                }
                t.status = "WAITING_FOR_FINALIZE";
                tokens.put(t.serial, t);
                return seal(context, tokenStatus(t), appKey, p.ephemeral);
            }
            case "finalize-pairing": {
                expect(method, "POST");
                Pairing p = pairing(context);
                open(dto, p.ephemeral.getPrivate());
                Token t = token(p.serial);
                t.status = "ACTIVE";
                pairings.remove(context);
                return seal(context, tokenStatus(t), appKey, p.ephemeral);
            }
            case "get-token-status": {
                expect(method, "POST");
                JsonObject data = open(dto, null);
                Token t = tokens.get(str(data, "tokenId"));
                if (t == null) {
                    throw new Refusal(404, "Unknown token");
                }
                return seal(context, tokenStatus(t), appKey, null);
            }
            case "generate-api-tokens": {
                expect(method, "POST");
                JsonObject data = open(dto, null);
                Token t = token(context);
                checkSignature(t, data.getAsJsonObject("signRequest"), data.getAsJsonObject("signResult"));
                return seal(context, issueApiTokens(t), appKey, null);
            }
            case "refresh-api-tokens": {
                expect(method, "POST");
                Token t = bearer(exchange, context, true);
                open(dto, null);
                return seal(context, issueApiTokens(t), appKey, null);
            }
            case "init-secure-channel":
            case "get-key-configuration": {
                expect(method, "POST");
                Token t = endpoint.equals("init-secure-channel") ? token(context) : bearer(exchange, context, false);
                open(dto, null);
                t.channel = newEcKeyPair();
                JsonObject res = new JsonObject();
                if (endpoint.equals("get-key-configuration")) {
                    JsonArray params = new JsonArray();
                    params.add(keyParameter("PASSWORD"));
                    params.add(keyParameter("FINGERPRINT"));
                    // A fingerprint OTP (HMAC) key may be added too.
                    params.add(otpKeyParameter("FINGERPRINT", 20, "HmacSHA1", 6));
                    res.add("keyParameterTransferData", params);
                }
                return seal(context, res, appKey, t.channel);
            }
            case "add-key":
            case "change-key": {
                expect(method, endpoint.equals("add-key") ? "POST" : "PUT");
                Token t = bearer(exchange, context, false);
                if (!dto.get("encrypted").getAsBoolean()) {
                    throw new Refusal(400, "Key data must be encrypted");
                }
                JsonObject data = open(dto, t.channel == null ? null : t.channel.getPrivate());
                checkSignature(t, data.getAsJsonObject("signRequest"), data.getAsJsonObject("signResult"));
                if (data.has("oldKey")) {
                    t.keys.remove(str(data.getAsJsonObject("oldKey"), "serial"));
                }
                addKey(t, data.getAsJsonObject("newKey"));
                return null;
            }
            case "unpair": {
                expect(method, "POST");
                Token t = bearer(exchange, context, false);
                JsonObject data = open(dto, null);
                checkSignature(t, data.getAsJsonObject("signRequest"), data.getAsJsonObject("signResult"));
                tokens.remove(t.serial);
                return null;
            }
            case "update-token-push-id": {
                expect(method, "PUT");
                Token t = bearer(exchange, context, false);
                t.pushId = str(open(dto, null), "pushId");
                return null;
            }
            case "get-sign-requests-drafts": {
                expect(method, "POST");
                Token t = bearer(exchange, context, false);
                JsonObject data = open(dto, null);
                JsonObject paging = data.getAsJsonObject("paging");
                int size = paging == null ? 20 : Math.max(1, paging.get("pageSize").getAsInt());
                int page = paging == null ? 0 : paging.get("pageNumber").getAsInt();
                String statusFilter = data.has("statusFilter") ? data.get("statusFilter").toString() : null;
                List<JsonObject> drafts = new ArrayList<>();
                for (JsonObject request : t.signRequests.values()) {
                    if (statusFilter == null || statusFilter.contains("\"" + str(request, "status") + "\"")) {
                        JsonObject draft = request.deepCopy();
                        draft.remove("dataForSigning");
                        drafts.add(draft);
                    }
                }
                JsonArray items = new JsonArray();
                for (int i = page * size; i < Math.min(drafts.size(), (page + 1) * size); i++) {
                    items.add(drafts.get(i));
                }
                JsonObject res = new JsonObject();
                res.add("signRequestsDrafts", items);
                res.addProperty("actualPage", page);
                res.addProperty("numberOfPages", (drafts.size() + size - 1) / size);
                res.addProperty("total", drafts.size());
                return seal(context, res, appKey, null);
            }
            case "get-sign-request": {
                expect(method, "POST");
                Token t = bearer(exchange, context, false);
                JsonObject res = new JsonObject();
                res.add("signRequest", signRequest(t, str(open(dto, null), "signId")));
                // The app encrypts its sign result to this response's ephemeral key (upload-sign-result opens it with it).
                t.channel = newEcKeyPair();
                return seal(context, res, appKey, t.channel);
            }
            case "upload-sign-result": {
                expect(method, "POST");
                Token t = bearer(exchange, context, false);
                JsonObject data = open(dto, t.channel == null ? null : t.channel.getPrivate());
                JsonObject request = signRequest(t, str(data, "signId"));
                String status = str(data, "status");
                if ("AUTHORIZED".equals(status) && request.get("expirationTimestamp").getAsLong() < now()) {
                    throw new Refusal(410, "Sign request expired");
                }
                if (data.has("signResult") && !data.get("signResult").isJsonNull()) {
                    checkSignature(t, request, data.getAsJsonObject("signResult"));
                }
                request.addProperty("status", status);
                JsonObject res = new JsonObject();
                res.addProperty("signId", str(request, "signId"));
                res.addProperty("status", status);
                return seal(context, res, appKey, null);
            }
            case "get-secure-message": {
                expect(method, "POST");
                Token t = bearer(exchange, context, false);
                JsonObject message = t.messages.get(str(open(dto, null), "messageId"));
                if (message == null) {
                    throw new Refusal(404, "Unknown message");
                }
                JsonObject res = new JsonObject();
                res.add("secureMessage", message);
                return seal(context, res, appKey, null);
            }
            case "upload-secure-message-status": {
                expect(method, "POST");
                // The app sends this one with its default headers only: no API token (notes/pairing.md).
                Token t = token(context);
                JsonObject data = open(dto, null);
                JsonObject message = t.messages.get(str(data, "messageId"));
                if (message == null) {
                    throw new Refusal(404, "Unknown message");
                }
                message.addProperty("status", str(data, "messageStatus"));
                return null;
            }
            default:
                throw new Refusal(404, "No such endpoint: " + endpoint);
        }
    }

    // ---- the server's other side ----

    JsonElement admin(String action, Map<String, String> q, String body) throws GeneralSecurityException {
        JsonObject res = new JsonObject();
        switch (action) {
            case "pairing": {
                Pairing p = new Pairing();
                p.pairingId = UUID.randomUUID().toString();
                p.psid = UUID.randomUUID().toString();
                p.serial = "STUB" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 100_000_000L);
                p.ephemeral = newEcKeyPair();
                pairings.put(p.pairingId, p);
                JsonObject data = new JsonObject();
                data.addProperty("pairingId", p.pairingId);
                data.addProperty("psid", p.psid);
                data.addProperty("serverUrl", q.getOrDefault("url", baseUrl()));
                JsonObject dto = seal(p.pairingId, data, null, p.ephemeral);
                res.addProperty("pairingId", p.pairingId);
                res.addProperty("serial", p.serial);
                res.add("dto", dto);
                res.addProperty("deepLink", required(q, "scheme") + "://register/pairingdataresponse?data="
                        + URLEncoder.encode(dto.toString(), StandardCharsets.UTF_8));
                return res;
            }
            case "sign-request": {
                Token t = token(required(q, "token"));
                JsonObject request = newSignRequest(t, q, body, "AWAITING_AUTHORIZATION", q.getOrDefault("signatureMode", "ONLINE"));
                request.addProperty("nonce", UUID.randomUUID().toString());
                if (q.containsKey("hiddenAmount") || q.containsKey("hiddenIban")) {
                    // A masked transfer (the body, positional) whose amount or IBAN digits the server hid: the
                    // user enters them in the app's wizard, and the app signs the transfer filled in.
                    JsonArray filled = JsonParser.parseString(body).getAsJsonArray();
                    if (q.containsKey("hiddenIban")) {
                        filled.set(4, new JsonPrimitive(q.get("hiddenIban")));
                        filled.set(8, new JsonPrimitive(groupedIban(q.get("hiddenIban"))));
                    }
                    if (q.containsKey("hiddenAmount")) {
                        filled.set(5, new JsonPrimitive(q.get("hiddenAmount")));
                    }
                    t.filledTransfers.put(str(request, "signId"), filled.toString());
                }
                return request;
            }
            case "offline-sign-request": {
                // An offline sign request for a paired token: the text of its QR code is the DTO,
                // signed by the server key and not encrypted (the app reads it with no session).
                Token t = token(required(q, "token"));
                JsonObject request = newSignRequest(t, q, body, "NEW", "IN_OFFLINE_OUT_OFFLINE");
                res.add("request", request);
                res.addProperty("qrCode", seal(t.serial, request, null, null).toString());
                return res;
            }
            case "offline-response": {
                // Whether a response typed elsewhere is right for one of the token's offline requests:
                // RFC 6287 OCRA (the app's suite) from the seed of the token's OTP key, at the counter
                // the server expects or up to OCRA_LOOK_AHEAD past it, in this 30-second step or one
                // beside it. A right one moves the counter past the one it used and authorizes the request.
                Token t = token(required(q, "token"));
                JsonObject request = signRequest(t, required(q, "signId"));
                boolean right = false;
                if (t.otpSeed != null && "IN_OFFLINE_OUT_OFFLINE".equals(str(request, "signatureMode"))
                        && request.get("expirationTimestamp").getAsLong() >= now()) {
                    long step = now() / 30_000L;
                    for (long counter = t.otpCounter; !right && counter <= t.otpCounter + OCRA_LOOK_AHEAD; counter++) {
                        for (long s = step - 1; !right && s <= step + 1; s++) {
                            if (ocra(t.otpSeed, counter, str(request, "dataForSigning"), s).equals(required(q, "response"))) {
                                right = true;
                                t.otpCounter = counter + 1;
                                request.addProperty("status", "AUTHORIZED");
                            }
                        }
                    }
                }
                res.addProperty("right", right);
                return res;
            }
            case "secure-message": {
                Token t = token(required(q, "token"));
                JsonObject message = new JsonObject();
                message.addProperty("messageId", UUID.randomUUID().toString());
                message.addProperty("mimeType", q.getOrDefault("mimeType", "text/plain"));
                message.addProperty("title", required(q, "title"));
                message.addProperty("body", body);
                message.addProperty("creationTimestamp", now());
                message.addProperty("status", "NEW");
                message.addProperty("data", body);
                t.messages.put(str(message, "messageId"), message);
                return message;
            }
            case "token-status": {
                Token t = token(required(q, "token"));
                t.status = required(q, "status");
                return tokenStatus(t);
            }
            case "versions": {
                minAndroid = required(q, "minAndroid");
                res.addProperty("minAndroid", minAndroid);
                return res;
            }
            case "drop": {
                // The server forgets a token (an administrator removed it): its next request gets 404.
                Token t = token(required(q, "token"));
                tokens.remove(t.serial);
                return tokenStatus(t);
            }
            case "clock": {
                clockOffsetMs.set(Long.parseLong(required(q, "offsetMs")));
                res.addProperty("offsetMs", clockOffsetMs.get());
                return res;
            }
            default:
                throw new Refusal(404, "No such action: " + action);
        }
    }

    /** A sign request the server creates for the token (/stub/ parameters mimeType, title, validityMs), kept by signId. */
    JsonObject newSignRequest(Token t, Map<String, String> q, String body, String status, String signatureMode) {
        long now = now();
        JsonObject request = new JsonObject();
        request.addProperty("signId", UUID.randomUUID().toString());
        request.addProperty("mimeType", required(q, "mimeType"));
        request.addProperty("title", q.getOrDefault("title", required(q, "mimeType")));
        request.addProperty("creationTimestamp", now);
        request.addProperty("status", status);
        request.addProperty("signatureMode", signatureMode);
        request.addProperty("expirationTimestamp", now + Long.parseLong(q.getOrDefault("validityMs", "600000")));
        request.addProperty("dataForSigning", body);
        t.signRequests.put(str(request, "signId"), request);
        return request;
    }

    // ---- envelope ----

    long now() {
        return System.currentTimeMillis() + clockOffsetMs.get();
    }

    /**
     * Reads the payload of an app DTO: decrypts it (ECDH of the given server key, else the server's
     * signing key, with the app's ephemeral key; AES-GCM, IV = the creation time) when encrypted.
     */
    JsonObject open(JsonObject dto, PrivateKey serverKey) throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(str(dto, "data"));
        if (dto.has("encrypted") && dto.get("encrypted").getAsBoolean()) {
            byte[] secret = ecdh(serverKey != null ? serverKey : signingKey, publicKey(str(dto, "ephemeralPublicKey")));
            data = aesGcm(Cipher.DECRYPT_MODE, data, secret, iv(dto));
            if (dto.has("signature") && dto.get("signature").isJsonObject()) {
                JsonObject signature = dto.getAsJsonObject("signature");
                byte[] plain = aesGcm(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(str(signature, "signature")), secret, iv(dto));
                signature.addProperty("signature", Base64.getEncoder().encodeToString(plain));
            }
        }
        return JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Wraps a payload in a DTO signed by the server key over data || ephemeral key || time, encrypted
     * to the app's ephemeral key when the app sent one.
     */
    JsonObject seal(String context, JsonObject payload, PublicKey appKey, KeyPair ephemeral) throws GeneralSecurityException {
        if (!payload.has("nonce")) {
            payload.addProperty("nonce", UUID.randomUUID().toString());
        }
        KeyPair own = ephemeral != null ? ephemeral : newEcKeyPair();
        long ts = now();
        byte[] data = payload.toString().getBytes(StandardCharsets.UTF_8);
        byte[] ephemeralKey = own.getPublic().getEncoded();
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        signed.writeBytes(data);
        signed.writeBytes(ephemeralKey);
        signed.writeBytes(Long.toString(ts).getBytes(StandardCharsets.UTF_8));
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(signingKey);
        signer.update(signed.toByteArray());
        byte[] signatureBytes = signer.sign();
        JsonObject dto = new JsonObject();
        dto.addProperty("creationTimestampMs", ts);
        dto.addProperty("context", context);
        dto.addProperty("version", "1.0.0");
        dto.addProperty("ephemeralPublicKey", Base64.getEncoder().encodeToString(ephemeralKey));
        boolean encrypt = appKey != null;
        if (encrypt) {
            byte[] secret = ecdh(own.getPrivate(), appKey);
            byte[] iv = Long.toString(ts).getBytes(StandardCharsets.UTF_8);
            data = aesGcm(Cipher.ENCRYPT_MODE, data, secret, iv);
            signatureBytes = aesGcm(Cipher.ENCRYPT_MODE, signatureBytes, secret, iv);
        }
        dto.addProperty("data", Base64.getEncoder().encodeToString(data));
        dto.addProperty("encrypted", encrypt);
        JsonObject signature = new JsonObject();
        signature.addProperty("signature", Base64.getEncoder().encodeToString(signatureBytes));
        signature.addProperty("keySerial", "server");
        signature.addProperty("algorithm", "SHA256WithECDSA");
        dto.add("signature", signature);
        return dto;
    }

    /** Checks a token's signature (by one of its uploaded EC keys) over a sign request's data and log. */
    void checkSignature(Token t, JsonObject signRequest, JsonObject signResult) throws GeneralSecurityException {
        if (signRequest == null || signResult == null) {
            throw new Refusal(400, "Missing sign request or result");
        }
        PublicKey key = t.keys.get(str(signResult, "keySerial"));
        if (key == null) {
            throw new Refusal(403, "Unknown key " + str(signResult, "keySerial"));
        }
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        // A masked transfer is signed as the transfer the server issued, with the values it hid.
        String data = t.filledTransfers.getOrDefault(str(signRequest, "signId"), str(signRequest, "dataForSigning"));
        signed.writeBytes(data.getBytes(StandardCharsets.UTF_8));
        if (signResult.has("signRequestLog") && signResult.get("signRequestLog").isJsonObject()) {
            JsonObject log = signResult.getAsJsonObject("signRequestLog");
            JsonObject device = log.getAsJsonObject("deviceInfoData");
            StringBuilder csv = new StringBuilder();
            for (String field : new String[]{"instanceId", "platform", "model", "manufacturer", "sysVersion", "appVersion", "hardwareId", "softwareId"}) {
                csv.append(csv.length() == 0 ? "" : ",").append(str(device, field));
            }
            signed.writeBytes((str(log, "tamperDetectorReport") + "," + csv + "," + str(log, "ipAddress")).getBytes(StandardCharsets.UTF_8));
        }
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key);
        verifier.update(signed.toByteArray());
        if (!verifier.verify(Base64.getDecoder().decode(str(signResult, "signature")))) {
            throw new Refusal(403, "Invalid signature");
        }
    }

    // ---- offline signing ----

    /** The OCRA suite the app answers offline requests with (its OcraParameters). */
    static final String OCRA_SUITE = "OCRA-1:HOTP-SHA256-8:C-QH64-T30S";
    /** How many counter values past the expected one a response may have used. */
    static final int OCRA_LOOK_AHEAD = 10;

    /** The key parameters of an OTP key under the PIN for OCRA-1:HOTP-SHA256-8, with the server's seed. */
    static JsonObject ocraKeyParameter(byte[] seed) {
        JsonObject otp = otpKeyParameter("PASSWORD", seed.length, "HmacSHA256", 8);
        JsonObject secret = new JsonObject();
        secret.addProperty("secureData", Base64.getEncoder().encodeToString(seed));
        otp.getAsJsonObject("keyParameters").add("seed", secret);
        return otp;
    }

    /** The key parameters of an OTP (HMAC) key under the authentication method, with a 30-second period. */
    static JsonObject otpKeyParameter(String authMethod, int keyLength, String digest, int digits) {
        JsonObject otp = keyParameter(authMethod);
        JsonObject params = otp.getAsJsonObject("keyParameters");
        params.remove("curve");
        params.addProperty("keyType", "OTP");
        params.addProperty("keyLength", keyLength);
        params.addProperty("digest", digest);
        params.addProperty("digits", digits);
        params.addProperty("period", 30);
        return otp;
    }

    /**
     * RFC 6287 OCRA for OCRA_SUITE: HMAC-SHA256 over suite, 0x00, C (8 bytes), Q (the hex question,
     * here the SHA-256 of the request's data for signing, as bytes right-padded to 128) and T (the
     * 30-second step, 8 bytes); dynamic truncation to 8 digits.
     */
    static String ocra(byte[] key, long counter, String dataForSigning, long timeStep) throws GeneralSecurityException {
        byte[] question = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                .digest(dataForSigning.getBytes(StandardCharsets.UTF_8)), 128);
        ByteBuffer message = ByteBuffer.allocate(OCRA_SUITE.length() + 1 + 8 + 128 + 8);
        message.put(OCRA_SUITE.getBytes(StandardCharsets.US_ASCII)).put((byte) 0).putLong(counter).put(question).putLong(timeStep);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        byte[] h = mac.doFinal(message.array());
        int offset = h[h.length - 1] & 0xf;
        int binary = ((h[offset] & 0x7f) << 24) | ((h[offset + 1] & 0xff) << 16) | ((h[offset + 2] & 0xff) << 8) | (h[offset + 3] & 0xff);
        return String.format("%08d", binary % 100_000_000);
    }

    // ---- helpers ----

    /** An IBAN in the app's blocks: a space after the country letters, then every four characters. */
    static String groupedIban(String iban) {
        StringBuilder grouped = new StringBuilder(iban);
        for (int i = Character.isLetter(iban.charAt(0)) && Character.isLetter(iban.charAt(1)) ? 2 : 4; i < grouped.length(); i += 5) {
            grouped.insert(i, ' ');
        }
        return grouped.toString();
    }

    Pairing pairing(String pairingId) {
        Pairing p = pairings.get(pairingId);
        if (p == null) {
            throw new Refusal(404, "Unknown pairing");
        }
        return p;
    }

    Token token(String serial) {
        Token t = tokens.get(serial);
        if (t == null) {
            throw new Refusal(404, "Unknown token");
        }
        return t;
    }

    /** The token whose access (or refresh) token the request's "Authorization: Bearer" names. */
    Token bearer(HttpExchange exchange, String context, boolean refresh) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String value = header != null && header.startsWith("Bearer ") ? header.substring(7) : null;
        String serial = value == null ? null : accessTokens.get(value);
        if (serial == null && refresh && value != null) {
            serial = refreshTokens.get(value);
        }
        if (serial == null || !serial.equals(context)) {
            throw new Refusal(401, "Unauthorized");
        }
        return token(serial);
    }

    JsonObject issueApiTokens(Token t) {
        accessTokens.values().removeIf(t.serial::equals);
        refreshTokens.values().removeIf(t.serial::equals);
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, t.serial);
        refreshTokens.put(refresh, t.serial);
        JsonObject res = new JsonObject();
        res.addProperty("accessToken", access);
        // Validities are the times the tokens expire (the app compares them with its clock).
        res.addProperty("accessTokenValidity", now() + TOKEN_VALIDITY_MS);
        res.addProperty("refreshToken", refresh);
        res.addProperty("refreshTokenValidity", now() + 4 * TOKEN_VALIDITY_MS);
        res.addProperty("creationTimestamp", now());
        return res;
    }

    JsonObject signRequest(Token t, String signId) {
        JsonObject request = t.signRequests.get(signId);
        if (request == null) {
            throw new Refusal(404, "Unknown sign request");
        }
        return request;
    }

    void addKey(Token t, JsonObject keyData) {
        if (keyData.has("publicKey") && !keyData.get("publicKey").isJsonNull()) {
            t.keys.put(str(keyData, "serial"), publicKey(str(keyData, "publicKey")));
        }
    }

    static JsonObject tokenStatus(Token t) {
        JsonObject res = new JsonObject();
        res.addProperty("tokenId", t.serial);
        res.addProperty("tokenStatus", t.status);
        return res;
    }

    static JsonObject keyParameter(String authMethod) {
        JsonObject auth = new JsonObject();
        auth.addProperty("name", authMethod);
        JsonObject params = new JsonObject();
        params.add("authMethod", auth);
        params.addProperty("keyLength", 256);
        params.addProperty("curve", "P-256");
        params.addProperty("keyType", "EC");
        JsonObject transfer = new JsonObject();
        transfer.add("keyParameters", params);
        transfer.addProperty("constraint", "OPTIONAL");
        return transfer;
    }

    static void expect(String method, String expected) {
        if (!expected.equals(method)) {
            throw new Refusal(405, "Method " + method + " not allowed");
        }
    }

    static String required(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null) {
            throw new Refusal(400, "Missing parameter " + name);
        }
        return value;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e instanceof JsonNull ? null : e.getAsString();
    }

    static byte[] iv(JsonObject dto) {
        if ("0.0.0".equals(str(dto, "version"))) {
            return Base64.getDecoder().decode("OYx20EO/InVyNy0/6jl5kw==");
        }
        return str(dto, "creationTimestampMs").getBytes(StandardCharsets.UTF_8);
    }

    static KeyPair newEcKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    static PublicKey publicKey(String base64) {
        try {
            return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
        } catch (GeneralSecurityException e) {
            throw new Refusal(400, "Bad public key");
        }
    }

    static byte[] ecdh(PrivateKey own, PublicKey peer) throws GeneralSecurityException {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(own);
        agreement.doPhase(peer, true);
        return agreement.generateSecret();
    }

    static byte[] aesGcm(int mode, byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher.doFinal(data);
    }
}
