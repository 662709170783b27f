package signing;

import java.util.concurrent.Callable;

import app.keygen.KeyGenerationBuilder;

/**
 * Builds an operation when subscribed: kind 0 the key generation of a KeyGenerationBuilder, kind 1
 * the signing of a SignStrategyFactory.
 */
public final class SignOperationStep implements Callable<Object> {
    public final int kind;
    public final Object target;

    public SignOperationStep(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() throws Exception {
        switch (kind) {
            case 0:
                return ((KeyGenerationBuilder) target).build();
            default:
                return ((SignStrategyFactory) target).createSignOperation();
        }
    }
}
