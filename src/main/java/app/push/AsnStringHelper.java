/*
 * Small string and ASN.1 helpers for building algorithm names and registering them with a
 * BouncyCastle ConfigurableProvider, plus a completion action that accepts a result and does
 * nothing with it.
 */
package app.push;

import app.callback.CompletionAction;
import app.securechannel.SecureMessageClient;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;
import org.bouncycastle.util.Arrays;

public final class AsnStringHelper implements CompletionAction {

    public static String appendMessage(Exception exc, StringBuilder sb) {
        sb.append(exc.getMessage());
        return sb.toString();
    }

    public static String appendClassName(Object obj, StringBuilder sb) {
        sb.append(obj.getClass().getName());
        return sb.toString();
    }

    public static String concatOid(String str, ASN1ObjectIdentifier aSN1ObjectIdentifier) {
        return str + aSN1ObjectIdentifier;
    }

    public static String appendNumberAndText(StringBuilder sb, int number, String text) {
        sb.append(number);
        sb.append(text);
        return sb.toString();
    }

    public static String appendSize(ASN1Sequence aSN1Sequence, StringBuilder sb) {
        sb.append(aSN1Sequence.size());
        return sb.toString();
    }

    public static StringBuilder newBuilder(String prefix, int number, String suffix) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }

    /**
     * Registers the builder's text plus str under key, then returns a fresh builder already
     * holding nextPrefix so the next name can be built.
     */
    public static StringBuilder addAlgorithmAndRestart(StringBuilder sb, String str, ConfigurableProvider configurableProvider, String key, String nextPrefix) {
        sb.append(str);
        configurableProvider.addAlgorithm(key, sb.toString());
        return new StringBuilder().append(nextPrefix);
    }

    /**
     * Like addAlgorithmAndRestart, but registers the name for an OID under type and returns an
     * empty builder.
     */
    public static StringBuilder addOidAlgorithm(StringBuilder sb, String str, ConfigurableProvider configurableProvider, String type, ASN1ObjectIdentifier aSN1ObjectIdentifier) {
        sb.append(str);
        configurableProvider.addAlgorithm(type, aSN1ObjectIdentifier, sb.toString());
        return new StringBuilder();
    }

    /**
     * Closes the current group: vector is added to target as one DER sequence, and a new empty
     * vector is returned for the next group.
     */
    public static ASN1EncodableVector wrapInSequence(ASN1EncodableVector vector, ASN1EncodableVector target) {
        target.add(new DERSequence(vector));
        return new ASN1EncodableVector();
    }

    /**
     * Registers the builder's text with the OID appended as a name that maps to str.
     */
    public static void addAlgorithmAlias(StringBuilder sb, ASN1ObjectIdentifier aSN1ObjectIdentifier, ConfigurableProvider configurableProvider, String str) {
        sb.append(aSN1ObjectIdentifier);
        configurableProvider.addAlgorithm(sb.toString(), str);
    }

    /**
     * Returns a copy, so changing it leaves the sequence's octets intact; an element that is not
     * an octet string makes getInstance throw.
     */
    public static byte[] cloneOctets(ASN1Sequence aSN1Sequence, int index) {
        return Arrays.clone(ASN1OctetString.getInstance(aSN1Sequence.getObjectAt(index)).getOctets());
    }

    @Override
    public void onSuccess(Object obj, Object obj2) {
        SecureMessageClient client = (SecureMessageClient) obj;
        String messageId = (String) obj2;
    }
}
