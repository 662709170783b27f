/*
 * Stand-in for the device keystore: the "AndroidKeyStore" KeyStore, an in-memory table of the
 * key entries generated through this provider and the secret keys imported with a KeyProtection,
 * shared by every KeyStore instance of the process.
 */
package stubs.keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProtection;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class KeystoreSpi extends KeyStoreSpi {

    static final class Entry {
        final KeystorePrivateKey key;
        final Certificate certificate;
        final Date created = new Date();

        Entry(KeystorePrivateKey key, Certificate certificate) {
            this.key = key;
            this.certificate = certificate;
        }
    }

    /**
     * Both tables live only in this process's memory and start empty, so every key is lost when
     * the process ends, unlike the device keystore, whose entries persist across restarts.
     */
    static final Map<String, Entry> ENTRIES = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The secret keys imported with a KeyProtection (setEntry). */
    static final Map<String, KeystoreSecretKey> SECRETS = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * The user enrolls a new fingerprint on the device: every key that needs the user's biometric and
     * is invalidated by a new enrollment (the spec's default) can no longer be used.
     */
    public static void enrollBiometric() {
        synchronized (ENTRIES) {
            for (Entry entry : ENTRIES.values()) {
                KeyGenParameterSpec spec = entry.key.spec;
                if (spec.isUserAuthenticationRequired() && spec.isInvalidatedByBiometricEnrollment()) {
                    entry.key.invalidated = true;
                }
            }
        }
        synchronized (SECRETS) {
            for (KeystoreSecretKey secret : SECRETS.values()) {
                if (secret.protection.isUserAuthenticationRequired() && secret.protection.isInvalidatedByBiometricEnrollment()) {
                    secret.invalidated = true;
                }
            }
        }
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        Entry entry = ENTRIES.get(alias);
        return entry == null ? SECRETS.get(alias) : entry.key;
    }

    /** Imports a secret key under its KeyProtection, as the device keystore does; the key stays inside. */
    @Override
    public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protection) throws KeyStoreException {
        // Only secret keys can be imported, whereas the device keystore also imports a
        // PrivateKeyEntry with a KeyProtection.
        if (!(entry instanceof KeyStore.SecretKeyEntry) || !(protection instanceof KeyProtection)) {
            throw new KeyStoreException("Only secret keys with a KeyProtection can be imported into this keystore");
        }
        SecretKey secret = ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        byte[] encoded = secret.getEncoded();
        if (encoded == null || encoded.length == 0) {
            throw new KeyStoreException("Secret key has no key material");
        }
        ENTRIES.remove(alias);
        SECRETS.put(alias, new KeystoreSecretKey(new SecretKeySpec(encoded, secret.getAlgorithm()), (KeyProtection) protection));
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        Entry entry = ENTRIES.get(alias);
        return entry == null ? null : new Certificate[]{entry.certificate};
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        Entry entry = ENTRIES.get(alias);
        return entry == null ? null : entry.certificate;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        // A secret key imported through setEntry gets null here, whereas the device keystore gives
        // a creation date for it as well.
        Entry entry = ENTRIES.get(alias);
        return entry == null ? null : entry.created;
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("Importing keys is not supported by this keystore");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("Importing keys is not supported by this keystore");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        // The device keystore stores trusted certificate entries and engineIsCertificateEntry
        // reports them; this stub refuses them and always reports false.
        throw new KeyStoreException("Importing certificates is not supported by this keystore");
    }

    @Override
    public void engineDeleteEntry(String alias) {
        ENTRIES.remove(alias);
        SECRETS.remove(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
        synchronized (ENTRIES) {
            java.util.ArrayList<String> aliases = new java.util.ArrayList<>(ENTRIES.keySet());
            aliases.addAll(SECRETS.keySet());
            return Collections.enumeration(aliases);
        }
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return ENTRIES.containsKey(alias) || SECRETS.containsKey(alias);
    }

    @Override
    public int engineSize() {
        return ENTRIES.size() + SECRETS.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return ENTRIES.containsKey(alias) || SECRETS.containsKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        synchronized (ENTRIES) {
            for (Map.Entry<String, Entry> e : ENTRIES.entrySet()) {
                if (e.getValue().certificate.equals(cert)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException("The keystore cannot be exported");
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
        if (stream != null) {
            throw new IllegalArgumentException("The keystore is loaded with a null parameter");
        }
    }
}
