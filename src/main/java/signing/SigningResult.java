package signing;

import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;

import app.keygen.KeyGenerationBuilder;

/**
 * What a key change works with: the factory that signs with the current key, the builder that
 * makes the new key, and the current key itself.
 */
public final class SigningResult {
    public final SignStrategyFactory strategyFactory;
    public final KeyGenerationBuilder keyBuilder;
    public final KeyData currentKey;

    public SigningResult(SignStrategyFactory strategyFactory, KeyGenerationBuilder keyBuilder, KeyData currentKey) {
        this.strategyFactory = strategyFactory;
        this.keyBuilder = keyBuilder;
        this.currentKey = currentKey;
    }
}
