/*
 * Builds the unmodifiable set of host names from the trusted.hosts property of a bundled
 * properties resource, once, when the class loads.
 */
package com.talronor.security.tpromobile.base;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The hosts reached without certificate pinning: the comma-separated setting trusted.hosts of
 * server_keys.properties (none when it is not set).
 */
public final class TrustedHosts {
    public static final Set<String> hosts = load("/server_keys.properties");

    private TrustedHosts() {
    }

    private static Set<String> load(String resource) {
        Properties properties = new Properties();
        try (InputStream in = TrustedHosts.class.getResourceAsStream(resource)) {
            // Unlike HostUtils, a missing resource is not an error here: the properties stay empty
            // and the set comes out empty.
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
        Set<String> set = new HashSet<>();
        // Entries are trimmed and blanks dropped, so " a, ,b" gives {a, b}, and a repeated host
        // appears once.
        for (String host : properties.getProperty("trusted.hosts", "").split(",")) {
            if (!host.trim().isEmpty()) {
                set.add(host.trim());
            }
        }
        return Collections.unmodifiableSet(set);
    }
}
