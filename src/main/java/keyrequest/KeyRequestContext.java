package keyrequest;

import app.keygen.KeyGenerationBuilder;

import signing.SignStrategyFactory;

/** What a new key's registration request is made with: the signer that signs it and the key's builder. */
public final class KeyRequestContext {
    public final SignStrategyFactory signer;
    public final KeyGenerationBuilder keyBuilder;

    public KeyRequestContext(SignStrategyFactory signer, KeyGenerationBuilder keyBuilder) {
        this.signer = signer;
        this.keyBuilder = keyBuilder;
    }
}
