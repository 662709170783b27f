/*
 * Accepts at most one value, a string or a boolean, and writes it through the FieldWriter under
 * the field and flag set beforehand; a second add or d call throws EncodingException.
 */
package app.encoders;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;

public final class SingleValueEncoderContext implements n8.f_2 {

    public final FieldWriter writer;
    public boolean encoded = false;
    public boolean encodeFlag = false;
    public n8.b_2 field;

    public SingleValueEncoderContext(FieldWriter writer) {
        this.writer = writer;
    }

    @Override
    public final n8.f_2 add(String value) throws IOException {
        if (this.encoded) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        } else {
            // The flag is set before writing, so even if the write throws IOException, later calls
            // are still refused.
            this.encoded = true;
            this.writer.writeString(this.field, value, this.encodeFlag);
            return this;
        }
    }

    @Override
    public final n8.f_2 d(boolean value) throws IOException {
        if (this.encoded) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        } else {
            this.encoded = true;
            // Booleans are written as ints: true becomes 1, false becomes 0.
            this.writer.writeInt(this.field, value ? 1 : 0, this.encodeFlag);
            return this;
        }
    }
}
