/*
 * Loads the verification keys listed in a bundled properties resource once, when the class
 * initialises, and turns a server URL into its host name. Because certificates is filled at class
 * initialisation, a missing or unreadable resource fails the first use of the class with
 * IllegalStateException, not a later key lookup.
 */
package com.talronor.security.tpromobile.base;

import app.crypto.CryptoUtils;
import app.crypto.VerificationKey;

import java.io.IOException;
import java.io.InputStream;
import com.talronor.security.tpromobile.errors.ErrorCannotRecognizeUrlFromHostname;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * The server keys the app trusts, read from the setting server_keys.properties that ships with the
 * app, and the domain of a server URL.
 */
public final class HostUtils {
    public static final List<VerificationKey> certificates = loadKeys("/server_keys.properties");

    private HostUtils() {
    }

    /**
     * Parses each comma-separated entry of server.keys into a public key, and every key shares the
     * one algorithm name read here. Blank entries are skipped, so "k1,,k2" gives two keys, and an
     * absent server.keys gives an empty list.
     */
    public static List<VerificationKey> loadKeys(String resource) {
        Properties properties = new Properties();
        try (InputStream in = HostUtils.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Missing setting " + resource);
            }
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
        String algorithm = properties.getProperty("server.keys.algorithm", "SHA256WithECDSA");
        List<VerificationKey> keys = new ArrayList<>();
        for (String key : properties.getProperty("server.keys", "").split(",")) {
            if (!key.trim().isEmpty()) {
                keys.add(new VerificationKey(CryptoUtils.parsePublicKey(key.trim()), algorithm));
            }
        }
        return Collections.unmodifiableList(keys);
    }

    /**
     * The host of a server URL, e.g. "127.0.0.1" for "http://127.0.0.1:8080/"; a URL naming no host is refused.
     */
    public static String extractDomain(String url) throws ErrorCannotRecognizeUrlFromHostname {
        String host;
        try {
            // A null URL and a malformed one both end with a null host, so both reach the same
            // refusal below.
            host = url == null ? null : new URI(url).getHost();
        } catch (URISyntaxException e) {
            host = null;
        }
        if (host == null || host.isEmpty()) {
            throw new ErrorCannotRecognizeUrlFromHostname();
        }
        return host;
    }
}
