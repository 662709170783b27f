package com.talronor.security.tpromobile.u2fotp.ui.otp;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.token.TokenData;

import app.authorization.CallbackAdapter;
import app.model.TextHolder;
import app.token.storage.SharedPrefsTokenStorage;
import auth.AuthCallbackHandler;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;
import sytenex.DelegatingConsumer;
import sytenex.OtpErrorConsumer;
import sytenex.OtpRegistrationConsumer;
import sytenex.OtpTimerFunction;
import app.keygen.KeyGenerationBuilder;
import app.token.provision.KeyDataConsumer;
import app.token.provision.KeyErrorConsumer;
import app.token.provision.OtpTokenProvisioner;
import com.talronor.security.tpromobile.tools.ParsedOtpAuth;

/**
 * The OTP screen's model. generateOtp loads a token and asks for a code with its first OTP key's
 * auth method; requestOtp finds the key of that method (CallbackAdapter.apply) and computes the
 * code (OtpTimerFunction's Maybe of TaggedCallback 4). Codes go to otpEvents, authentication
 * requests of the operations to actionEvents, errors to resultEvents.
 */
public class OtpViewModel extends AndroidViewModel {

    /** What every code becomes once its 30 seconds are over. */
    public enum Expired {
        EXPIRED
    }

    public final Application application;
    public SignRequest signRequest;
    public final PublishSubject<TextHolder> otpEvents = PublishSubject.create();
    public final PublishSubject<AuthCallbackHandler> actionEvents = PublishSubject.create();
    public final PublishSubject<Throwable> resultEvents = PublishSubject.create();
    public final BehaviorSubject<TokenData> token = BehaviorSubject.create();
    public final CompositeDisposable disposables = new CompositeDisposable();
    /** The authentication waiting for the PIN screen's result. */
    public AuthCallbackHandler authHandler;
    /** Whether the PIN screen sets a new PIN instead of verifying one. */
    public boolean initPin;
    /** The auth method of the last request; the refresh button repeats it. */
    public AuthMethod lastRequest;
    /** When the current code was received. */
    public long otpTimestamp;
    /** When the code on screen was generated (set once it is shown). */
    public long lastGeneratedAt;
    public long lastUpdateMillis;

    public OtpViewModel(Application application) {
        super(application);
        this.application = application;
    }

    public static void requestAuthentication(OtpViewModel viewModel, AuthCallbackHandler handler) {
        viewModel.authHandler = handler;
        viewModel.actionEvents.onNext(handler);
    }

    /**
     * An added application (scanned or entered by hand): its key is made under a new PIN (the
     * authentication request goes to the screen), the token saved, then OtpRegistrationConsumer
     * goes on (fingerprint key where offered, else the first code).
     */
    public final void addApplication(ParsedOtpAuth otpAuth) {
        initPin = true;
        KeyGenerationBuilder builder = new KeyGenerationBuilder();
        builder.context = application;
        builder.keyParameters = otpAuth.getKeyParameters();
        builder.authCallback = new OtpErrorConsumer(this, 1);
        OtpTokenProvisioner provisioner = new OtpTokenProvisioner(application, otpAuth, builder,
                new SharedPrefsTokenStorage(application));
        DelegatingConsumer errors = new DelegatingConsumer(2, this);
        builder.build().execute(new KeyDataConsumer(provisioner, new OtpRegistrationConsumer(this, otpAuth), errors),
                new KeyErrorConsumer(errors));
    }

    public final void generateOtp(String serial) {
        // A saved token's PIN is verified, not set.
        initPin = false;
        OtpTimerFunction errors = new OtpTimerFunction(this, 1);
        disposables.add(Maybe.fromCallable(() -> new SharedPrefsTokenStorage(application).load(serial))
                .subscribeOn(Schedulers.io())
                .subscribe(tokenData -> {
                    token.onNext(tokenData);
                    requestOtp(firstOtpMethod(tokenData));
                }, errors));
    }

    public final void requestOtp(AuthMethod method) {
        lastRequest = method;
        TokenData tokenData = token.getValue();
        if (tokenData == null) {
            onError(new IllegalStateException("No token loaded"));
            return;
        }
        OtpTimerFunction codes = new OtpTimerFunction(this, 1);
        disposables.add(Maybe.just(tokenData)
                .map(new CallbackAdapter(0, this, method))
                .flatMap(codes)
                .subscribeOn(Schedulers.io())
                .subscribe(code -> {
                    // An HOTP code or a signed request's OCRA response used the key's counter, which
                    // moved on: the token is saved with it.
                    if ("HOTP".equals(tokenData.getType()) || signRequest != null) {
                        new SharedPrefsTokenStorage(application).save(tokenData);
                    }
                    otpEvents.onNext((TextHolder) code);
                }, codes));
    }

    /** A new code arrived: its 30 seconds count from now. */
    public final void refresh() {
        otpTimestamp = System.currentTimeMillis();
    }

    public final void onOtpDisplayed() {
        lastGeneratedAt = otpTimestamp;
    }

    public final void onError(Throwable error) {
        resultEvents.onNext(error);
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
        super.onCleared();
    }

    private static AuthMethod firstOtpMethod(TokenData tokenData) throws ErrorKeyNotFound {
        for (Object key : tokenData.getKeys()) {
            KeyParameters parameters = ((KeyData) key).getKeyParameters();
            if (KeyParameters.KeyType.OTP.equals(parameters.getKeyType())) {
                return parameters.getAuthMethod();
            }
        }
        throw new ErrorKeyNotFound();
    }
}
