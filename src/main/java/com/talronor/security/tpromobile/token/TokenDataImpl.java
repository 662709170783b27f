/*
 * Keeps a token's descriptive fields, its status and an ordered list of keys, all serialized by
 * Gson under the annotated names. Keys are identified by serial: addKey refuses a serial that is
 * already present and removeKey refuses one that is absent, both checking through containsSerial.
 * getKey and hasKey scan the list in order for the first key whose type and auth method match.
 * Equality and hashing cover every serialized field, including the key list in its order.
 */
package com.talronor.security.tpromobile.token;

import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Objects;

public class TokenDataImpl implements TokenData {
    private static final long serialVersionUID = -4239852761997784145L;

    /**
     * Public and assigned at construction; WebTokenDataImpl replaces it in an instance
     * initializer, so each kind of record stores its own version string.
     */
    @SerializedName("version")
    public String version = "tokenData-1.1.0";

    @SerializedName("serial")
    private String serial;

    @SerializedName("label")
    private String label;

    @SerializedName("issuer")
    private String issuer;

    @SerializedName("account")
    private String account;

    @SerializedName("type")
    private String type;

    @SerializedName("deviceInfo")
    private DeviceInfoData deviceInfo;

    @SerializedName("keys")
    private ArrayList<KeyData> keys = new ArrayList<>();

    /**
     * New tokens start in CREATED until setStatus changes the value.
     */
    @SerializedName("status")
    private TokenStatus status = TokenStatus.CREATED;

    @Override
    public final void removeKey(KeyData key) {
        // Fails fast with IllegalStateException when no key has this serial; a null key throws
        // NullPointerException here.
        if (!containsSerial(key.getSerial()))
            throw new IllegalStateException("Cannot remove key with serial: " + key.getSerial() + "Key doesn't exists in token with serial: " + this.serial);

        boolean removed = false;
        final String serialToDelete = key.getSerial();
        // Removes only the first key with a matching serial and leaves the loop at once, because
        // continuing to iterate an ArrayList after removing from it would throw
        // ConcurrentModificationException.
        for (final KeyData obj : keys) {
            if (obj != null && obj.getSerial().equals(serialToDelete)) {
                removed = keys.remove(obj);
                break;
            }
        }

        if (!removed)
            throw new IllegalStateException("Failed removing key with serial: " + key.getSerial() + " from token token with serial: " + this.serial);
    }

    @Override
    public final ArrayList getKeys() {
        return keys;
    }

    /**
     * Linear scan that skips null entries and returns true as soon as one key's serial equals the
     * argument.
     */
    public final boolean containsSerial(String serial) {
        for (final KeyData keyData : this.keys) {
            if (keyData != null && keyData.getSerial().equals(serial))
                return true;
        }
        return false;
    }

    public final void setDeviceInfo(DeviceInfoData deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setSerial(String serial) {
        this.serial = serial;
    }

    public final void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a TokenDataImpl never equals a WebTokenDataImpl, even one
        // with the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        TokenDataImpl tokenData = (TokenDataImpl) o;
        // Keys are compared with List equality, so the same keys in a different order make the two
        // tokens unequal.
        return Objects.equals(version, tokenData.version) && Objects.equals(serial, tokenData.serial)
                && Objects.equals(label, tokenData.label) && Objects.equals(issuer, tokenData.issuer)
                && Objects.equals(account, tokenData.account) && Objects.equals(type, tokenData.type)
                && Objects.equals(deviceInfo, tokenData.deviceInfo) &&
                Objects.equals(keys, tokenData.keys) && status == tokenData.status;
    }

    @Override
    public final TokenStatus getStatus() {
        return status;
    }

    @Override
    public final String getIssuer() {
        return issuer;
    }

    @Override
    public final String getType() {
        return type;
    }

    @Override
    public final String getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(version, serial, label, issuer, account, type, deviceInfo, keys, status);
    }

    @Override
    public final String getAccount() { return this.account; }

    @Override
    public final KeyData getKey(KeyParameters.KeyType keyParameter, AuthMethod method) throws ErrorKeyNotFound {
        // Returns the first key in list order whose key type equals keyParameter and whose auth
        // method equals method, using the method's equals; if none matches, it throws
        // ErrorKeyNotFound naming the method.
        for (final KeyData keyData: this.keys) {
            if (keyData.getKeyParameters().getKeyType().equals(keyParameter)) {
                if (method.equals(keyData.getKeyParameters().getAuthMethod())) {
                    return keyData;
                }
            }
        }
        throw new ErrorKeyNotFound("Key with auth method: " + method.name + " not found");
    }

    @Override
    public final void addKey(KeyData key) {
        // Serials must be unique within a token; adding one that is already present throws
        // IllegalStateException and leaves the list unchanged.
        if (containsSerial(key.getSerial()))
            throw new IllegalStateException("Key with serial: " + key.getSerial() + " already exists in token with serial: " + this.serial);

        final boolean added = keys.add(key);
        if (!added)
            throw new IllegalStateException("Failed adding key with serial: " + key.getSerial() + " to token token with serial: " + this.serial);
    }

    @Override
    public final void setStatus(TokenStatus status) {
        this.status = status;
    }

    @Override
    public final boolean hasKey(KeyParameters.KeyType ecKeyDataFactory, AuthMethod requestedAuthMethod) {
        for (final KeyData keyData: keys) {
            if (keyData.getKeyParameters().getKeyType().equals(ecKeyDataFactory)) {
                // Unlike getKey, this matches auth methods by their name field, so any AuthMethod
                // instance with the same name counts as a match.
                if (requestedAuthMethod.name.equals(keyData.getKeyParameters().getAuthMethod().name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    @Override
    public final DeviceInfoData getDeviceInfo() {
        return this.deviceInfo;
    }

    @Override
    public final String getLabel() {
        return this.label;
    }

    @Override
    public final void setAccount(String account) {
        this.account = account;
    }

    @Override
    public final String getSerial() {
        return this.serial;
    }
}
