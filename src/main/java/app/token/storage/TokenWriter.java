/*
 * Declares the single operation for persisting a token, which fails with ErrorCannotSaveInStorage.
 */
package app.token.storage;

import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotSaveInStorage;

public interface TokenWriter {
    void save(
            TokenData tokenData)
            throws ErrorCannotSaveInStorage;
}
