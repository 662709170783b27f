/*
 * Stand-in for the device keystore: generates EC and RSA key pairs from a KeyGenParameterSpec,
 * with the spec's key size or curve, and keeps the private key in the in-memory keystore under the
 * spec's alias with a self-signed certificate, as the device keystore does. There is no StrongBox
 * here, so a spec asking for one fails as on a device without it.
 */
package stubs.keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.StrongBoxUnavailableException;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Date;

public abstract class KeystoreKeyPairGenerator extends KeyPairGeneratorSpi {

    public static final class EC extends KeystoreKeyPairGenerator {
        public EC() {
            super("EC");
        }
    }

    public static final class RSA extends KeystoreKeyPairGenerator {
        public RSA() {
            super("RSA");
        }
    }

    private final String algorithm;
    private KeyGenParameterSpec spec;

    KeystoreKeyPairGenerator(String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void initialize(int keysize, SecureRandom random) {
        throw new IllegalArgumentException("A KeyGenParameterSpec is required");
    }

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        // Only a KeyGenParameterSpec is accepted here, whereas the device keystore also accepts
        // the older KeyPairGeneratorSpec.
        if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is required");
        }
        // The spec is stored without checks, so an unsupported key size or curve, or a size that
        // does not match the parameters, fails only in generateKeyPair, wrapped in a
        // ProviderException; the device keystore rejects such a spec here with
        // InvalidAlgorithmParameterException.
        spec = (KeyGenParameterSpec) params;
    }

    @Override
    public KeyPair generateKeyPair() {
        if (spec == null) {
            throw new IllegalStateException("Not initialized");
        }
        if (spec.isStrongBoxBacked()) {
            throw new StrongBoxUnavailableException("No StrongBox on this device");
        }
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance(algorithm);
            AlgorithmParameterSpec keyParams = spec.getAlgorithmParameterSpec();
            int keySize = spec.getKeySize();
            if ("EC".equals(algorithm)) {
                if (keyParams == null) {
                    keyParams = new ECGenParameterSpec(curveFor(keySize == -1 ? 256 : keySize));
                }
                keySize = sizeOf(((ECGenParameterSpec) keyParams).getName(), keySize);
            } else {
                if (keyParams == null) {
                    keyParams = new RSAKeyGenParameterSpec(keySize == -1 ? 2048 : keySize, RSAKeyGenParameterSpec.F4);
                }
                int paramSize = ((RSAKeyGenParameterSpec) keyParams).getKeysize();
                if (keySize != -1 && keySize != paramSize) {
                    throw new InvalidAlgorithmParameterException("Key size " + keySize + " does not match " + paramSize);
                }
                keySize = paramSize;
            }
            generator.initialize(keyParams);
            KeyPair pair = generator.generateKeyPair();
            Certificate certificate = selfSign(pair);
            KeystoreSpi.ENTRIES.put(spec.getKeystoreAlias(),
                    new KeystoreSpi.Entry(new KeystorePrivateKey(pair.getPrivate(), spec, keySize), certificate));
            return new KeyPair(pair.getPublic(), new KeystorePrivateKey(pair.getPrivate(), spec, keySize));
        } catch (java.security.GeneralSecurityException | java.io.IOException e) {
            throw new java.security.ProviderException("Failed to generate key pair", e);
        }
    }

    private static String curveFor(int keySize) throws InvalidAlgorithmParameterException {
        switch (keySize) {
            case 224: return "secp224r1";
            case 256: return "secp256r1";
            case 384: return "secp384r1";
            case 521: return "secp521r1";
            default: throw new InvalidAlgorithmParameterException("Unsupported EC key size: " + keySize);
        }
    }

    private static int sizeOf(String curve, int keySize) throws InvalidAlgorithmParameterException {
        String name = curve.toLowerCase();
        int size;
        if (name.equals("secp224r1") || name.equals("p-224")) {
            size = 224;
        } else if (name.equals("secp256r1") || name.equals("p-256") || name.equals("prime256v1")) {
            size = 256;
        } else if (name.equals("secp384r1") || name.equals("p-384")) {
            size = 384;
        } else if (name.equals("secp521r1") || name.equals("p-521")) {
            size = 521;
        } else {
            throw new InvalidAlgorithmParameterException("Unsupported EC curve: " + curve);
        }
        if (keySize != -1 && keySize != size) {
            throw new InvalidAlgorithmParameterException("Key size " + keySize + " does not match curve " + curve);
        }
        return size;
    }

    /** A self-signed X.509 certificate over the new public key, from the spec's certificate fields. */
    private Certificate selfSign(KeyPair pair) throws java.security.GeneralSecurityException, java.io.IOException {
        boolean ec = "EC".equals(algorithm);
        AlgorithmIdentifier sigAlg = ec
                ? new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256)
                : new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        X500Name subject = X500Name.getInstance(spec.getCertificateSubject().getEncoded());
        V3TBSCertificateGenerator tbsGen = new V3TBSCertificateGenerator();
        tbsGen.setSerialNumber(new ASN1Integer(spec.getCertificateSerialNumber()));
        tbsGen.setIssuer(subject);
        tbsGen.setSubject(subject);
        tbsGen.setStartDate(new Time(spec.getCertificateNotBefore()));
        tbsGen.setEndDate(new Time(spec.getCertificateNotAfter()));
        tbsGen.setSignature(sigAlg);
        tbsGen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
        TBSCertificate tbs = tbsGen.generateTBSCertificate();
        Signature signer = Signature.getInstance(ec ? "SHA256withECDSA" : "SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(tbs.getEncoded());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(sigAlg);
        v.add(new DERBitString(signer.sign()));
        return CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(new DERSequence(v).getEncoded()));
    }
}
