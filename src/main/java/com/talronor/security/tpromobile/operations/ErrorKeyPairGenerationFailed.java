package com.talronor.security.tpromobile.operations;

/**
 * Concrete subclass of {@link ErrorResult} responsible for handling errors related to key pair generation.
 * This class is thrown when it is not possible to generate a KeyPair for encryption.
 * It is part of the TPRO Mobile SDK.
 *
 */
public class ErrorKeyPairGenerationFailed extends ErrorResult {

    /**
     * Default constructor for the ErrorKeyPairGenerationFailed class.
     * Initializes the errorCode to -53 and sets a default error message: "Cannot generate KeyPair for encryption".
     */
    public ErrorKeyPairGenerationFailed() {
        // This is the only constructor, so every instance carries -53 and the same fixed message,
        // with no cause attached.
        super.errorCode = -53;
        super.message = "Cannot generate KeyPair for encryption";
    }

}
