/*
 * Contract for a stored token record: its identity fields, status, device info and a list of keys
 * that can be added, removed and looked up by key type and auth method. TokenDataImpl implements
 * it, and WebTokenData extends it with server data.
 */
package com.talronor.security.tpromobile.token;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;
import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;

import java.util.ArrayList;

public interface TokenData extends TproMobileGsonData {
    void removeKey(KeyData key);
    ArrayList getKeys();
    TokenStatus getStatus();
    String getIssuer();
    String getType();
    String getVersion();
    String getAccount();
    /**
     * Throws ErrorKeyNotFound, rather than returning null, when no key matches.
     */
    KeyData getKey(KeyParameters.KeyType keyType, AuthMethod authMethod) throws ErrorKeyNotFound;
    void addKey(KeyData key);
    void setStatus(TokenStatus status);
    boolean hasKey(KeyParameters.KeyType ecKeyDataFactory, AuthMethod authMethod);
    void setIssuer(String issuer);
    DeviceInfoData getDeviceInfo();
    String getLabel();
    void setAccount(String account);
    String getSerial();
}
