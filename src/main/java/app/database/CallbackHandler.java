/*
 * Adapts many small callbacks around one owner object: the constructor stores an integer tag and
 * the owner, and each interface method casts the owner and the incoming value to the types its
 * branch expects. accept, apply, onActivityResult and subscribe(SingleEmitter) switch on the tag,
 * and their default branch takes every tag not listed. A mismatched tag and owner therefore
 * surfaces as a ClassCastException. updateCountdown, onEvent, subscribe(MaybeEmitter) and run
 * ignore the tag and assume one fixed owner type. Failures inside apply and run are rethrown
 * unchanged through sneakyThrow, so checked exceptions pass through interfaces that do not declare
 * them.
 */
package app.database;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.SwitchPreference;
import androidx.lifecycle.LiveData;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.RequestFailureConsumer;
import com.talronor.security.tpromobile.RequestResultConsumer;
import com.talronor.security.tpromobile.SplashActivity;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.copy_otp.CopyOtpPopupActivity;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.db.TProMobileDatabase;
import com.talronor.security.tpromobile.fcm.securemessage.SecureMessageActivity;
import com.talronor.security.tpromobile.model.APITokenResponseData;
import com.talronor.security.tpromobile.model.ChangeKeySignRequest;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;
import com.talronor.security.tpromobile.model.securemessage.SecureMessage;
import com.talronor.security.tpromobile.model.securemessage.SecureMessageDraft;
import com.talronor.security.tpromobile.model.signdata.TransferData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.pin.ui.SecurityImageFragment;
import com.talronor.security.tpromobile.settings.SettingsActivity;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.talronor.security.tpromobile.u2f.U2fSession;
import com.talronor.security.tpromobile.u2fotp.model.TokenDataWrapper;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpViewModel;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;
import com.google.android.material.textfield.TextInputEditText;

import app.adapter.ResponseAdapter;
import app.authorization.DraftsViewModel;
import app.authorization.TaggedCallback;
import colors.ContextColors;
import app.crash.CrashReporter;
import app.fingerprint.DialogClickListener;
import app.fingerprint.DialogDismissListener;
import app.fingerprint.ErrorMessages;
import app.fingerprint.FingerprintActivator;
import app.fingerprint.FingerprintViewModel;
import androidx.activity.result.ActivityResultCallback;
import io.reactivex.rxjava3.functions.BiConsumer;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import app.json.JsonDecoder;
import app.model.TextHolder;
import app.operation.AuthOperation;
import app.pairing.PairingSession2;
import app.resources.ResourceHelper;
import app.securemessage.ErrorSecureMessageFragment;
import app.securemessage.SecureMessageFragment;
import app.sign2.SignRequestService;
import app.signing.AuthTransferObserver;
import app.signing.DialogClickHandler;
import app.signing.SignInFragment;
import app.signing.SignViewModel;
import app.signing.TaskConsumer;
import app.signing.TransferViewModel;
import app.emitter.SuccessForwarder;
import app.emitter.ErrorForwarder;
import app.signrequest.flow.SignRequestFetchTask;
import app.signrequest.flow.SignRequestLoadTask;
import signing.SignStrategyFactory;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.core.MaybeOnSubscribe;
import io.reactivex.rxjava3.core.MaybeEmitter;
import io.reactivex.rxjava3.core.SingleEmitter;
import app.timer.CountdownListener;
import app.token.provision.TokenProvisioner;
import app.token.provision.TokenProvisioningTask;
import app.token.provision.TokenTransferHandler;
import app.token.storage.SharedPrefsTokenStorage;
import app.ixbetec.U2fRemoveWebFragment;
import app.viewmodel.TokenViewModel;
import inputpin.InputDataFragment;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.subjects.PublishSubject;

/** Forwards callbacks and adapts data for several callers, selected by {@code tag}. */
public final class CallbackHandler implements CountdownListener, Consumer, SingleOnSubscribe,
        Action, Function, ActivityResultCallback, MaybeOnSubscribe, AuthOperation.Listener, io.reactivex.functions.Function, io.reactivex.functions.Consumer,
        androidx.arch.core.util.Function {
    /**
     * Chooses the branch in the tag-switching methods; the same number means different things in
     * accept, apply, onActivityResult and subscribe.
     */
    public final int tag;
    /**
     * The object every branch works on, cast on each call to the type that branch needs.
     */
    public final Object owner;

    public CallbackHandler(int tag, Object owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void updateCountdown(int remaining) {
        SignInFragment signInFragment = (SignInFragment) owner;
        int initialState = SignInFragment.INITIAL_STATE;
        // The plural form is chosen from remaining, and the same number is then formatted into it;
        // for example, remaining 1 picks the singular text and fills in 1.
        String quantityString = signInFragment.getResources().getQuantityString(R.plurals.code_expires_countdown, remaining);
        signInFragment.binding.countdownText.setText(String.format(quantityString, Integer.valueOf(remaining)));
        // At five or fewer, the text switches to the fragment's error color and the progress bar
        // switches to its near-expiry drawable.
        if (remaining <= 5) {
            signInFragment.binding.countdownText.setTextColor(signInFragment.errorColor);
            ThreadLocal<TypedValue> typedValueCache = ResourceHelper.TYPED_VALUE_CACHE;
            signInFragment.binding.progressBarRemainingTime.setProgressDrawable(signInFragment.getResources().getDrawable(R.drawable.progress_drawable_goes_to_expire, null));
        }
    }

    @Override
    public final void accept(Object obj) {
        switch (tag) {
            case 1:
                // The emitted value is not read; the emission only makes the activity handle its
                // current intent again.
                final SplashActivity splashActivity = (SplashActivity) owner;
                int splashInit = SplashActivity.INIT_MARKER;
                splashActivity.handleIntent(splashActivity.getIntent());
                break;
            // postValue hands the request to the main thread, so this branch can run on a
            // background scheduler.
            case 3:
                ((androidx.lifecycle.MutableLiveData) owner).postValue((SignRequest) obj);
                break;
            case 4:
                ((PublishSubject) owner).onNext((ServerResponse) obj);
                break;
            case 5:
                final SignViewModel signViewModel = (SignViewModel) owner;
                // The throwable is mapped to an error result and pushed onto the view model's
                // error stream instead of being rethrown.
                Throwable error = (Throwable) obj;
                signViewModel.errorSubject.onNext(ErrorMessages.toErrorResult(error));
                break;
            case 10:
                final CopyOtpPopupActivity copyOtpPopupActivity = (CopyOtpPopupActivity) owner;
                Boolean dontShowAgain = (Boolean) obj;
                int popupInit = CopyOtpPopupActivity.INIT_MARKER;
                copyOtpPopupActivity.getClass();
                // Three flags are written in one editor: info-displayed and copy-OTP-enabled are
                // set to true, while don't-show-again takes the emitted value. apply() writes to
                // disk in the background, so finish() does not wait for it.
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(copyOtpPopupActivity).edit()
                        .putBoolean(copyOtpPopupActivity.getString(R.string.prefs_copy_otp_info_displayed), true)
                        .putBoolean(copyOtpPopupActivity.getString(R.string.prefs_copy_otp_dont_show_again), dontShowAgain).putBoolean(
                                copyOtpPopupActivity.getString(R.string.prefs_copy_otp_enabled), true).apply();
                copyOtpPopupActivity.finish();
                break;
            case 11:
                final SecureMessageActivity secureMessageActivity = (SecureMessageActivity) owner;
                // The emission is cast to SecureMessage and stored in the bundle as a Serializable
                // under secureMessage.
                SecureMessageDraft draft = (SecureMessage) obj;
                int messageInit = SecureMessageActivity.INIT_MARKER;
                secureMessageActivity.getClass();
                Bundle bundle = new Bundle();
                bundle.putSerializable("secureMessage", draft);
                BaseFragment fragment;
                // Only a text/plain message gets the message fragment and its arguments bundle;
                // any other MIME type, or a null one, gets the error fragment with no arguments.
                if ("text/plain".equals(draft.getMimeType())) {
                    fragment = new SecureMessageFragment();
                    fragment.setArguments(bundle);
                } else {
                    fragment = new ErrorSecureMessageFragment();
                }
                secureMessageActivity.showFragment(fragment);
                break;
            case 14:
                ((TextInputEditText) owner).setText((String) obj);
                break;
            case 15:
                final Menu menu = (Menu) owner;
                Boolean muted = (Boolean) obj;
                int zeroCode = InputDataFragment.DEFAULT_VALUE;
                // Boolean.TRUE.equals treats a null emission like false, so only an explicit true
                // shows the speaker-off icon.
                int icon = Boolean.TRUE.equals(muted) ? R.drawable.ic_speaker_off_white : R.drawable.ic_speaker_on_white;
                menu.findItem(R.id.voice_assistant).setIcon(icon);
                break;
            case 16:
                ((TextView) owner).setText((CharSequence) obj);
                break;
            case 17:
                final SecurityImageFragment securityImageFragment = (SecurityImageFragment) owner;
                Integer num = (Integer) obj;
                // Each row of SECURITY_IMAGES holds image, color and text resources at positions
                // 0, 1 and 2. num must be a valid row index, or this throws
                // ArrayIndexOutOfBoundsException.
                securityImageFragment.binding.imageViewIcon.setImageResource(SecurityImageFragment.SECURITY_IMAGES[num.intValue()][0]);
                securityImageFragment.binding.textViewPrimary.setText(SecurityImageFragment.SECURITY_IMAGES[num.intValue()][2]);
                TextView textView = securityImageFragment.binding.textViewPrimary;
                Context context = securityImageFragment.requireContext();
                int colorRes = SecurityImageFragment.SECURITY_IMAGES[num.intValue()][1];
                Object lock = ContextColors.LOCK;
                textView.setTextColor(ContextColors.Resolver.getColor(context, colorRes));
                // The postponed enter transition starts only after image, text and color are set,
                // so it runs on the filled-in views.
                securityImageFragment.startPostponedEnterTransition();
                break;
            case 18:
                final SettingsActivity.SettingsFragment preferencesFragment = (SettingsActivity.SettingsFragment) owner;
                Boolean enabled = (Boolean) obj;
                int settingsInit = SettingsActivity.SettingsFragment.DEFAULT_FLAG;
                SwitchPreference switchPreference5 = (SwitchPreference) preferencesFragment.findPreference(preferencesFragment.getResources().getString(R.string.prefs_copy_otp_enabled));
                // The switch is unchecked when the preference is found; if findPreference returns
                // null, the branch does nothing.
                if (switchPreference5 != null) {
                    switchPreference5.setChecked(false);
                    break;
                }
                break;
            case 19:
                final TokenViewModel tokenViewModel = (TokenViewModel) owner;
                Throwable failure = (Throwable) obj;
                // Loading is cleared before the error is pushed, so observers of the error stream
                // already see loading as false.
                tokenViewModel.loading.onNext(Boolean.FALSE);
                tokenViewModel.errors.onNext(ErrorMessages.toErrorResult(failure));
                break;
            case 24:
                OtpViewModel otpViewModel = (OtpViewModel) owner;
                TextHolder textHolder = (TextHolder) obj;
                otpViewModel.getClass();
                // Only the time of this update is recorded; the emitted text holder is not read.
                otpViewModel.lastUpdateMillis = System.currentTimeMillis();
                break;
            case 25:
                final AtomicReference atomicReference = (AtomicReference) owner;
                // Stores the change-key request in the shared reference, so code holding the same
                // AtomicReference can read it after the emission.
                atomicReference.set((ChangeKeySignRequest) obj);
                break;
            default:
                // Every tag without its own case lands here, so the owner must then be an
                // ApiTokenManager.
                final ApiTokenManager apiTokenManager = (ApiTokenManager) owner;
                APITokenResponseData aPITokenResponseData = (APITokenResponseData) obj;
                // The response is converted to API tokens and stored on the manager's web token
                // data.
                apiTokenManager.webTokenData.setApiTokens(aPITokenResponseData.toApiTokens());
                break;
        }
    }

    @Override
    public final Object apply(Object obj) {
        // Any throwable from a branch, such as a parse failure, leaves through sneakyThrow
        // unchanged, so the stream using this function sees the original exception.
        try {
            switch (tag) {
                case 7:
                    TransferData data;
                    final TransferViewModel transferViewModel = (TransferViewModel) owner;
                    SignRequest signRequest = (SignRequest) obj;
                    transferViewModel.getClass();
                    String mimeType = signRequest.getMimeType();
                    // The masked-data variant arrives as a JSON array read by position; every
                    // other MIME type is decoded straight into a TransferData object.
                    if ("application/x-money-transfer-with-masked-data".equals(mimeType)) {
                        Object[] values = (Object[]) new JsonDecoder().decode(Object[].class,
                                signRequest.getDataForSigning());
                        data = new TransferData();
                        // Positions 0 to 8 are required: transfer id, recipient name, address,
                        // title, IBAN, amount, currency, date and formatted IBAN. String.valueOf
                        // turns a JSON null into the text null rather than failing.
                        TransferData.setTransferId(data, String.valueOf(values[0]));
                        TransferData.setRecipientName(data, String.valueOf(values[1]));
                        TransferData.setRecipientAddress(data, String.valueOf(values[2]));
                        TransferData.setTitle(data, String.valueOf(values[3]));
                        TransferData.setRecipientIban(data, String.valueOf(values[4]));
                        // The amount goes through its string form into BigDecimal, and the date
                        // goes through Long.parseLong. A date that is not a plain integer, such as
                        // 12.5, throws NumberFormatException.
                        TransferData.setAmount(data, new BigDecimal(String.valueOf(values[5])));
                        TransferData.setCurrencyCode(data, String.valueOf(values[6]));
                        TransferData.setTransferDate(data, Long.parseLong(String.valueOf(values[7])));
                        TransferData.setFormattedRecipientIban(data, String.valueOf(values[8]));
                        // An array longer than nine elements is read as carrying sender data in
                        // positions 9 to 12, so it then needs at least thirteen elements. A length
                        // of ten to twelve throws ArrayIndexOutOfBoundsException.
                        if (values.length > 9) {
                            TransferData.setSenderName(data, String.valueOf(values[9]));
                            TransferData.setSenderAddress(data, String.valueOf(values[10]));
                            TransferData.setSenderIban(data, String.valueOf(values[11]));
                            TransferData.setFormattedSenderIban(data, String.valueOf(values[12]));
                        }
                    } else {
                        // The decoder maps the signing data onto TransferData fields directly,
                        // with no positional mapping.
                        data = (TransferData) new JsonDecoder().decode(TransferData.class, signRequest.getDataForSigning());
                    }
                    return data;
                case 13:
                    final DraftsViewModel draftsViewModel = (DraftsViewModel) owner;
                    AppData appData = (AppData) obj;
                    draftsViewModel.getClass();
                    // A TaggedCallback with tag 1 receives the view model and the app data.
                    // Wrapping it in SingleCreate defers that work until each subscription.
                    TaggedCallback taggedCallback = new TaggedCallback(1, draftsViewModel, appData);
                    return new SingleCreate(taggedCallback);
                case 28:
                    return ((app.pairing.SignRequestService) owner).extractSignRequests((TProMobileDTO) obj);
                default:
                    final PairingSession2 pairingSession = (PairingSession2) owner;
                    TProMobileDTO tProMobileDTO = (TProMobileDTO) obj;
                    // Every other tag lands here, pairing the owner with the DTO and returning
                    // whatever finalizePairing produces.
                    return pairingSession.finalizePairing(tProMobileDTO);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (tag) {
            case 21:
                // The activity result carries the secured bytes, and provisioning is assembled
                // from the activity's U2F session.
                final U2FAppActivity activity = (U2FAppActivity) owner;
                SecureData secureData = (SecureData) obj;
                U2fSession session = activity.u2fSession;
                byte[] bytes = secureData.getData();
                // Result consumer 4 and failure consumer 6 become the task's success and failure
                // routes, both bound to the activity.
                RequestResultConsumer success = new RequestResultConsumer(4, activity);
                RequestFailureConsumer failure = new RequestFailureConsumer(6, activity);
                TokenProvisioner provisioner = new TokenProvisioner(session.application, new TokenDataWrapper(
                        session.tokenSource.getTokenData(), session.application), new SharedPrefsTokenStorage(session.application),
                        new TaskConsumer(5, session));
                TokenProvisioningTask task = new TokenProvisioningTask(provisioner, success, failure);
                new RequestResultConsumer(5, bytes).accept(task);
                break;
            default:
                final U2fRemoveWebFragment u2fRemoveWebFragment = (U2fRemoveWebFragment) owner;
                ServerResponse serverResponse = (ServerResponse) obj;
                int sentinel = U2fRemoveWebFragment.stateSentinel;
                u2fRemoveWebFragment.getClass();
                // AUTHORIZED reloads the web token from storage by its serial and posts it,
                // wrapped, as the view model's app data. An unknown response schedules a
                // follow-up, and any other response hides the first button.
                if (ServerResponse.AUTHORIZED.equals(serverResponse)) {
                    app.ixbetec.TokenViewModel token = u2fRemoveWebFragment.viewModel;
                    token.getClass();
                    // If the serial is not stored or storage cannot be read, the exception is
                    // swallowed and the app data keeps its previous value.
                    try {
                        String serial = token.getWebToken().getSerial();
                        WebTokenData webTokenData = (WebTokenData) new SharedPrefsTokenStorage(token.getApplication())
                                .load(serial);
                        token.appData.postValue(new AppDataTokenWrapper(webTokenData));
                    } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage ignored) {
                    }
                } else if (ServerResponse.UNKNOWN_RESPONSE.equals(serverResponse)) {
                    // The follow-up runs on the main thread 100 ms later, not within this
                    // callback.
                    new Handler(Looper.getMainLooper())
                            .postDelayed(new androidx.emoji2.text.m_2(6, u2fRemoveWebFragment), 100);
                } else {
                    ((Button) u2fRemoveWebFragment.binding.firstView).setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public final void onEvent(Object o, Object o2) {
        final SignStrategyFactory strategyFactory = (SignStrategyFactory) owner;
        AuthOperation operation = (AuthOperation) o;
        AuthOperation.Event result = (AuthOperation.Event) o2;
        // The event value is not read: each event builds a handler from the operation and the
        // factory's sign parameters, then passes it to the factory's auth callback.
        SignStrategyFactory.ResultAwareAuthHandler authHandler = new SignStrategyFactory.ResultAwareAuthHandler(operation, strategyFactory.signParameters);
        strategyFactory.authCallback.accept(authHandler);
    }

    @Override
    public final void subscribe(MaybeEmitter emitter) {
        final TokenTransferHandler tokenTransferHandler = (TokenTransferHandler) owner;
        // The shared database instance is used when already set; otherwise getInstance provides it
        // from the handler's context.
        TProMobileDatabase database = TProMobileDatabase.instance;
        if (database != null) {
            tokenTransferHandler.getClass();
        } else {
            database = TProMobileDatabase.getInstance(tokenTransferHandler.context);
        }
        // Rows are looked up by the handler's key, and the observer is built with the handler and
        // the emitter of this Maybe.
        LiveData source = database.applicationDao().getBySerial(tokenTransferHandler.key);
        AuthTransferObserver observer = new AuthTransferObserver(2, tokenTransferHandler, emitter);
        // LiveData takes observers on the main thread only: a caller on another thread (a push, on the
        // messaging host's worker) has it added there; a caller on the main thread adds it at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            source.observeForever(observer);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> source.observeForever(observer));
        }
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        switch (tag) {
            case 8:
                final SignRequestFetchTask fetchTask = (SignRequestFetchTask) owner;
                // Success and error forwarders of variant 0 bridge the service's callbacks to the
                // emitter, so the Single ends when the request reports back.
                fetchTask.service.request(fetchTask.requestId, new SuccessForwarder(emitter, 0), new ErrorForwarder(emitter, 0));
                break;
            case 9:
                final SignRequestLoadTask loadTask = (SignRequestLoadTask) owner;
                SignRequestService service = loadTask.service;
                String requestId = loadTask.requestId;
                SuccessForwarder onSuccess = new SuccessForwarder(emitter, 1);
                ErrorForwarder onError = new ErrorForwarder(emitter, 1);
                service.getClass();
                // A null id throws NullPointerException inside subscribe, before the service is
                // called. SingleCreate passes such a throw to the subscriber as an error.
                Objects.requireNonNull(requestId, "SignRequestId cannot be null");
                // The success side is wrapped in a ResponseAdapter of variant 4 before reaching
                // the forwarder, while errors go to the forwarder directly.
                service.getSignRequest(requestId, new ResponseAdapter(4, onSuccess), onError);
                break;
            default:
                final FingerprintActivator fingerprintActivator = (FingerprintActivator) owner;
                // The dialog is built even when it will not be shown. The OK button, the
                // do-not-show-again button and dismissal each get a listener holding the emitter.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fingerprintActivator.activity);
                builder.setTitle(R.string.bio_activate);
                builder.setMessage(R.string.bio_activate_question);
                builder.setPositiveButton(R.string.action_ok, new DialogClickHandler(1, emitter));
                builder.setNegativeButton(R.string.do_not_show_again, new DialogClickListener(0, fingerprintActivator, emitter));
                DialogDismissListener dialogDismissListener = new DialogDismissListener(emitter);
                builder.setOnDismissListener(dialogDismissListener);
                final Dialog dialog = builder.create();
                FingerprintViewModel biometricViewModel = fingerprintActivator.viewModel;
                // The flag stored under the token's serial, default false, decides the outcome:
                // false shows the dialog and leaves the result to its listeners, true emits false
                // at once.
                if (!biometricViewModel.preferences.getBoolean(biometricViewModel.token.getSerial(), false)) {
                    dialog.show();
                    break;
                } else {
                    emitter.onSuccess(Boolean.FALSE);
                    break;
                }
        }
    }

    @Override
    public final void run() {
        try {
            // Any status other than AUTHORIZED, null included, is recorded to the crash reporter
            // and thrown, so the stream running this action fails. AUTHORIZED returns without
            // effect.
            if ((SignRequestStatus) owner != SignRequestStatus.AUTHORIZED) {
                ErrorUnknownError error = new ErrorUnknownError();
                CrashReporter.getInstance().recordError(error);
                throw error;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails. Callers write throw
        // sneakyThrow(...) only so the compiler sees the branch end, since this method itself
        // always throws.
        throw (T) thrown;
    }

}
