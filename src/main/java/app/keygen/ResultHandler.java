package app.keygen;

import keyoperation.BaseKeyOperation;

/**
 * Told the key data of a finished key generation.
 */
public interface ResultHandler extends BaseKeyOperation.KeyCallback {
}
