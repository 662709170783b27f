package pushsign;

import app.keygen.KeyGenerationBuilder;

import signing.SignStrategyFactory;

/**
 * What an add-key request signs with (app/pairing/KeyTask): signer gets the add-key sign request's
 * data to sign, keyBuilder made the new key.
 */
public final class PushSigner {

    public final SignStrategyFactory signer;
    public final KeyGenerationBuilder keyBuilder;

    public PushSigner(SignStrategyFactory signer, KeyGenerationBuilder keyBuilder) {
        this.signer = signer;
        this.keyBuilder = keyBuilder;
    }
}
