package app.codec;

import com.talronor.security.tpromobile.converter.gson.ErrorBase64Decoding;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Arrays;

/**
 * Standard Base64 codec: one helper packs bytes into four-symbol groups, and two separate decoders
 * read such text back into bytes.
 */
public final class Base64Util {
    public static final byte[] encodeTable;
    public static final byte[] decodeTable;

    static {
        try {
            encodeTable = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        // Only 7-bit characters can be looked up. Codes: -3 invalid, -2 skipped whitespace, -1
        // padding '=', 0..63 symbol value.
        decodeTable = new byte[128];
        Arrays.fill(decodeTable, (byte) -3);
        for (int i = 0; i < 64; i++) {
            decodeTable[encodeTable[i]] = (byte) i;
        }
        decodeTable[61] = -1;
        decodeTable[9] = -2;
        decodeTable[10] = -2;
        decodeTable[13] = -2;
        decodeTable[32] = -2;
    }

    /**
     * Writes exactly four symbols at output[t] for 1 to 3 source bytes, padding with '='. Any
     * other len writes nothing.
     */
    public static void encodeChunk(int offset, byte[] source, int len, byte[] output, int t) {
        int output0 = 0;
        if (len == 1) {
            // Shifting left 24 then unsigned right drops the sign extension of a negative byte.
            // For 0xFF: 0xFF000000 >>> 8 = 0x00FF0000.
            output0 = 0 | ((source[offset] << 24) >>> 8);
        } else if (len == 2) {
            output0 = 0 | ((source[offset + 1] << 24) >>> 16);
            output0 |= (source[offset] << 24) >>> 8;
        } else if (len == 3) {
            output0 = 0 | ((source[offset + 2] << 24) >>> 24);
            output0 |= (source[offset + 1] << 24) >>> 16;
            output0 |= (source[offset] << 24) >>> 8;
        }
        if (len == 1) {
            output[t] = encodeTable[output0 >>> 18];
            output[t + 1] = encodeTable[(output0 >>> 12) & 63];
            output[t + 2] = 61;
            output[t + 3] = 61;
        } else if (len == 2) {
            output[t] = encodeTable[output0 >>> 18];
            output[t + 1] = encodeTable[(output0 >>> 12) & 63];
            output[t + 2] = encodeTable[(output0 >>> 6) & 63];
            output[t + 3] = 61;
        } else if (len == 3) {
            output[t] = encodeTable[output0 >>> 18];
            output[t + 1] = encodeTable[(output0 >>> 12) & 63];
            output[t + 2] = encodeTable[(output0 >>> 6) & 63];
            output[t + 3] = encodeTable[output0 & 63];
        }
    }

    /**
     * Whitespace is skipped and any other non-alphabet character throws. A trailing group of fewer
     * than four symbols produces no output.
     */
    public static byte[] decode(String input) {
        int len;
        byte[] temp;
        try {
            temp = input.getBytes("UTF-8");
            len = temp.length;
        } catch (UnsupportedEncodingException e) {
            temp = input.getBytes();
            len = temp.length;
        }
        // Upper bound for the output. For example, "QQ==" gives 3 bytes here, only 1 is filled,
        // and the array is trimmed below.
        int len2 = ((len * 3) / 4) + 0;
        byte[] buffer = new byte[len2];
        int t = 0;
        byte[] s = new byte[4];
        int srcLen = 0 + len;
        int pos = 0;
        int l = 0;
        while (l < srcLen) {
            // Masking to 0..127 keeps the index inside the 128-entry table.
            byte cs = (byte) (temp[l] & Byte.MAX_VALUE);
            if (decodeTable[cs] >= -1) {
                int t2 = t + 1;
                s[t] = cs;
                if (t2 > 3) {
                    // '=' in the third slot means the group carries one byte. '=' only in the
                    // fourth slot means two bytes.
                    if (s[2] == 61) {
                        buffer[pos] = (byte) ((((decodeTable[s[0]] & 255) << 18) | ((decodeTable[s[1]] & 255) << 12)) >>> 16);
                        pos++;
                    } else if (s[3] == 61) {
                        int mergedChar = ((decodeTable[s[2]] & 255) << 6) | ((decodeTable[s[0]] & 255) << 18) | ((decodeTable[s[1]] & 255) << 12);
                        buffer[pos] = (byte) (mergedChar >>> 16);
                        buffer[pos + 1] = (byte) (mergedChar >>> 8);
                        pos += 2;
                    } else {
                        int mergedChar2 = ((decodeTable[s[0]] & 255) << 18) | ((decodeTable[s[1]] & 255) << 12) | ((decodeTable[s[2]] & 255) << 6) | (decodeTable[s[3]] & 255);
                        buffer[pos] = (byte) (mergedChar2 >> 16);
                        buffer[pos + 1] = (byte) (mergedChar2 >> 8);
                        buffer[pos + 2] = (byte) mergedChar2;
                        pos += 3;
                    }
                    // A group ending in padding ends the input, and later characters are not read.
                    if (cs == 61) {
                        break;
                    }
                    t = 0;
                } else {
                    t = t2;
                }
            } else if (decodeTable[cs] != -2) {
                // Reports the character position and the raw byte value, both in decimal.
                throw new IllegalArgumentException(MessageFormat.format("Bad Base64 input character at {0} : {1} (decimal)", Integer.valueOf(l), Integer.valueOf(temp[l] & 255)));
            }
            l++;
        }
        if (len2 != pos) {
            byte[] out = new byte[pos];
            System.arraycopy(buffer, 0, out, 0, pos);
            return out;
        }
        return buffer;
    }

    public static String encode(byte[] data) {
        int len = data.length;
        // Over-allocates for short tails. For 4 bytes it reserves 16/3 + 4 = 9 slots, but only 8
        // are used, so o bounds the string.
        byte[] out = new byte[((len << 2) / 3) + (len % 3 > 0 ? 4 : 0)];
        int o = 0;
        // Only whole triples go through this loop: d < len - 2 means at least 3 bytes remain.
        // Empty input skips both steps and yields "".
        int e = len - 2;
        int d = 0;
        while (d < e) {
            encodeChunk(d + 0, data, 3, out, o);
            d += 3;
            o += 4;
        }
        if (d < len) {
            encodeChunk(d + 0, data, len - d, out, o);
            o += 4;
        }
        try {
            return new String(out, 0, o, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            return new String(out, 0, o);
        }
    }

    public static final class Base64Decoder {
        public static final char[] encodeTable2 = new char[64];

        public static byte[] decodeTable2 = new byte[255];

        static {
            // Every byte not in the alphabet, including '=', decodes to -1.
            for (int i = 0; i < 255; i++) {
                decodeTable2[i] = -1;
            }
            for (int i2 = 90; i2 >= 65; i2--) {
                decodeTable2[i2] = (byte) (i2 - 65);
            }
            for (int i3 = 122; i3 >= 97; i3--) {
                decodeTable2[i3] = (byte) ((i3 - 97) + 26);
            }
            for (int i4 = 57; i4 >= 48; i4--) {
                decodeTable2[i4] = (byte) ((i4 - 48) + 52);
            }
            decodeTable2[43] = 62;
            decodeTable2[47] = 63;
            for (int i5 = 0; i5 <= 25; i5++) {
                encodeTable2[i5] = (char) (i5 + 65);
            }
            int i6 = 0;
            for (int i7 = 26; i7 <= 51; i7++) {
                encodeTable2[i7] = (char) (i6 + 97);
                i6++;
            }
            char i8 = 0;
            for (int i9 = 52; i9 <= 61; i9++) {
                encodeTable2[i9] = (char) (i8 + 48);
                i8++;
            }
            encodeTable2[62] = '+';
            encodeTable2[63] = '/';
        }

        /**
         * Space, CR, LF and tab are squeezed out in place at the front of the same array. The
         * remaining length must be a multiple of four.
         */
        public static byte[] decode2(String pArray) throws ErrorBase64Decoding {
            byte byte1;
            byte byte2;
            byte byte3;
            byte byte4;
            byte[] bACharTmp = pArray.getBytes();
            int iLength;
            if (bACharTmp == null) {
                iLength = 0;
            } else {
                iLength = 0;
                for (byte it : bACharTmp) {
                    boolean cond = it == 32 || it == 13 || it == 10 || it == 9;
                    if (!cond) {
                        bACharTmp[iLength] = it;
                        iLength++;
                    }
                }
            }
            if (iLength % 4 != 0) {
                throw new ErrorBase64Decoding("decoding.divisible.four");
            }
            int length = iLength / 4;
            if (length == 0) {
                return new byte[0];
            }
            // The last quad may carry padding, so it is decoded first and sets the output size.
            int quadsLeft = length - 1;
            int lastQuad = quadsLeft << 2;
            int iThreeCount = quadsLeft * 3;
            byte1 = decodeTable2[bACharTmp[lastQuad]];
            byte2 = decodeTable2[bACharTmp[lastQuad + 1]];
            if (byte1 == -1 || byte2 == -1) {
                throw new ErrorBase64Decoding("Error while decoding data");
            }
            // For "TWE=" the values are 19, 22, 4. That gives 77 and 97, which is "Ma", and 4 & 3
            // == 0 passes the check below.
            byte char3 = bACharTmp[lastQuad + 2];
            byte value3 = decodeTable2[char3];
            byte char4 = bACharTmp[lastQuad + 3];
            byte value4 = decodeTable2[char4];
            byte[] bArr;
            if (value3 != -1 && value4 != -1) {
                bArr = new byte[iThreeCount + 3];
                bArr[iThreeCount] = (byte) ((byte1 << 2) | (byte2 >> 4));
                bArr[iThreeCount + 1] = (byte) (((byte2 & 15) << 4) | ((value3 >> 2) & 15));
                bArr[iThreeCount + 2] = (byte) ((value3 << 6) | (value4 & 255));
            } else if (char3 == 61 && char4 == 61) {
                // Unused low bits must be zero, so only the canonical form of a padded group is
                // accepted.
                if ((byte2 & 15) != 0) {
                    throw new ErrorBase64Decoding("Error while decoding data");
                }
                bArr = new byte[iThreeCount + 1];
                bArr[iThreeCount] = (byte) ((byte1 << 2) | (byte2 >> 4));
            } else {
                if (char3 == 61 || char4 != 61) {
                    throw new ErrorBase64Decoding("Error while decoding data");
                }
                // An invalid third symbol decodes to -1, whose low bits are set, so it is rejected
                // here too.
                if ((value3 & 3) != 0) {
                    throw new ErrorBase64Decoding("Error while decoding data");
                }
                bArr = new byte[iThreeCount + 2];
                bArr[iThreeCount] = (byte) ((byte1 << 2) | (byte2 >> 4));
                bArr[iThreeCount + 1] = (byte) (((byte2 & 15) << 4) | ((value3 >> 2) & 15));
            }
            int pos = 0;
            int outPos = 0;
            // The earlier groups may not hold padding, because '=' decodes to -1 and throws here.
            for (; quadsLeft > 0; quadsLeft--) {
                byte1 = decodeTable2[bACharTmp[pos]];
                byte2 = decodeTable2[bACharTmp[pos + 1]];
                byte3 = decodeTable2[bACharTmp[pos + 2]];
                byte4 = decodeTable2[bACharTmp[pos + 3]];
                pos += 4;
                if (byte1 == -1 || byte2 == -1 || byte3 == -1 || byte4 == -1) {
                    throw new ErrorBase64Decoding("Error while decoding data");
                }
                bArr[outPos] = (byte) ((byte1 << 2) | (byte2 >> 4));
                bArr[outPos + 1] = (byte) (((byte2 & 15) << 4) | ((byte3 >> 2) & 15));
                bArr[outPos + 2] = (byte) ((byte4 & 255) | (byte3 << 6));
                outPos += 3;
            }
            return bArr;
        }
    }
}
