package app.sign2;

import com.talronor.security.tpromobile.model.KeyParameterData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;

import java.util.concurrent.Callable;

import app.keygen.KeyGenOperation;
import app.keygen.KeyGenerationBuilder;
import io.reactivex.ObservableSource;
import io.reactivex.internal.operators.observable.ObservableCreate;

/**
 * Generates one key of a pairing's key configuration (app/pairing/KeyGenerationMapper, kind 1): the
 * builder gets the parameter's key parameters, and the source emits the new key data, or the error,
 * once the key operation (with its PIN or fingerprint prompt) ends.
 */
public final class KeyGenerationTask implements Callable<ObservableSource<KeyData>> {

    public final int kind;
    public final KeyGenerationBuilder builder;
    public final KeyParameterData parameter;

    public KeyGenerationTask(int kind, KeyGenerationBuilder builder, KeyParameterData parameter) {
        this.kind = kind;
        this.builder = builder;
        this.parameter = parameter;
    }

    @Override
    public final ObservableSource<KeyData> call() {
        builder.keyParameters = parameter.getKeyParameters();
        KeyGenOperation operation = builder.build();
        return new ObservableCreate<>(emitter -> operation.execute((source, keyData) -> {
            emitter.onNext(keyData);
            emitter.onComplete();
        }, emitter::onError));
    }
}
