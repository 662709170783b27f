/*
 * Implements the Protobuf annotation as a plain object holding a tag and an int encoding, so a
 * field tag can be attached in code.
 */
package app.messaging.encoding;

import com.google.android.gms.internal.firebase_messaging.zzr;

import java.lang.annotation.Annotation;

public final class ProtobufTagImpl implements Protobuf {

    public final int tag;
    public final zzr intEncoding;

    public ProtobufTagImpl(int tag, zzr intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }

    public Class<? extends Annotation> annotationType() {
        return Protobuf.class;
    }

    /**
     * Equal only to another ProtobufTagImpl with the same tag and an equal intEncoding; a null
     * intEncoding makes this throw.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ProtobufTagImpl)) {
            return false;
        } else {
            Protobuf protobuf = (Protobuf) obj;
            return this.tag == ((ProtobufTagImpl) protobuf).tag && this.intEncoding.equals(((ProtobufTagImpl) protobuf).intEncoding);
        }
    }

    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal objects hash alike.
        return (tag ^ 0xDE0D66) + (intEncoding.hashCode() ^ 0x79AD669E);
    }

    public String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + tag + "intEncoding=" + intEncoding + ")";
    }
}
