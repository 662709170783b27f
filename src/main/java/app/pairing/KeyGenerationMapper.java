/*
 * Maps one key parameter to an RxJava source that generates its key, and serves as the per-item
 * function of a concatenated key generation stream. Required parameters pass failures on, while
 * optional ones turn failures into an empty result, so a failed optional key does not stop the
 * others.
 */
package app.pairing;

import com.talronor.security.tpromobile.model.KeyParameterData;
import com.talronor.security.tpromobile.model.enums.ParameterConstraint;
import com.talronor.security.tpromobilesdk.base.ErrorCannotGenerateKey;

import app.keygen.KeyGenerationBuilder;
import app.sign2.KeyGenerationTask;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableDefer;
import io.reactivex.internal.operators.observable.ObservableEmpty;
import io.reactivex.internal.operators.observable.ObservableError;
import io.reactivex.internal.operators.observable.ObservableOnErrorNext;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public final class KeyGenerationMapper implements Function {

    public final PairingSessionImpl pairingSession;
    public final KeyGenerationBuilder configuration;
    public final boolean biometricEnabled;

    @Override
    public final Object apply(Object value)
    {
        KeyParameterData keyParameter = (KeyParameterData) value;
        ObservableSource result;
        // A FINGERPRINT key is refused up front only when biometrics are disabled: an optional one
        // is skipped by emitting nothing, and a required one fails with ErrorCannotGenerateKey.
        if (!this.biometricEnabled && keyParameter.getKeyParameters().getAuthMethod().name.equals("FINGERPRINT")) {
            if (keyParameter.getConstraint().equals(ParameterConstraint.OPTIONAL)) {
                result = ObservableEmpty.INSTANCE;
            } else {
                ErrorCannotGenerateKey error = new ErrorCannotGenerateKey("Misconfiguration disabled generation of biometric keys, but biometric keys are required.");
                result = new ObservableError<>(Functions.justCallable(error));
            }
        } else {
            // Deferring means the KeyGenerationTask runs only when subscribed; any error it raises
            // goes to ResultHandler kind 0, which again drops it for optional parameters.
            result = new ObservableOnErrorNext<>(
                    new ObservableDefer<>(new KeyGenerationTask(1, configuration, keyParameter)),
                    new ResultHandler(0, keyParameter), false);
        }
        return result;
    }

    public KeyGenerationMapper(PairingSessionImpl pairingSession, KeyGenerationBuilder configuration)
    {
        this.pairingSession = pairingSession;
        this.configuration = configuration;
        this.biometricEnabled = true;
    }
}
