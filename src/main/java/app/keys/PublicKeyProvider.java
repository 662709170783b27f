package app.keys;

import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;

/**
 * Gives the sender's ephemeral public key (X.509 encoded) and encrypts an outgoing DTO.
 */
public interface PublicKeyProvider {

    byte[] getPublicKey();

    TProMobileDTO encrypt(TProMobileDTO dto);
}
