/*
 * Adds a server URL, a push id and API tokens to a token record.
 */
package com.talronor.security.tpromobile.token;

public interface WebTokenData extends TokenData {

    void setApiTokens(ApiTokens apiTokens);

    String getUrl();

    void setPushId(String pushId);

    ApiTokens getApiTokens();

}
