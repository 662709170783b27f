/*
 * Base for JSON-mapped data objects. Each instance gets a random UUID nonce when it is
 * constructed, and it serializes itself to UTF-8 JSON bytes through a Gson instance obtained from
 * GsonFactory.
 */
package com.talronor.security.tpromobile.model;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;

import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class BaseData implements TproMobileGsonData {

    private static final long serialVersionUID = 8772076162849123613L;

    @SerializedName("nonce")
    private String nonce = UUID.randomUUID().toString();

    public String getNonce() {
        return this.nonce;
    }

    /**
     * @return bytes representing instance of this data in JSON format
     */
    public byte[] toBytes() {
        return com.talronor.security.tpromobile.converter.gson.GsonFactory
                .create(false).toJson(this).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Differs from toBytes only in passing true instead of false to GsonFactory.create, so the two
     * byte forms can differ in which fields they contain.
     */
    public byte[] toBytesWithSecretData() {
        return com.talronor.security.tpromobile.converter.gson.GsonFactory
                .create(true).toJson(this).getBytes(StandardCharsets.UTF_8);
    }
}
