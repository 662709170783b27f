/*
 * Packs many small callbacks into one class: each instance captures an int kind and two objects,
 * and the interface method called, plus kind where accept, apply and handle branch on it, decides
 * how first and second are cast and used. Most accept kinds turn a Throwable into an ErrorResult,
 * passing ErrorResult subclasses through and wrapping anything else in ErrorUnknownError, then
 * hand it to a captured callback, subject or reference. The default apply reads one page of
 * persisted events for a transport context from SQLite and attaches their metadata rows. The other
 * methods start authentication, send a secure request, forward auth events or close the auth
 * screen with a result.
 */
package app.database;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.talronor.security.tpromobile.CallbackAdapter;
import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;
import com.talronor.security.tpromobile.model.webdatatransfer.SecureMessageResponseData;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.settings.SettingsActivity;
import com.talronor.security.tpromobilesdk.base.ErrorInvalidSignature;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import app.authorization.EventStore;

import io.reactivex.rxjava3.functions.Action;
import app.operation.AuthOperation;
import auth.ChallengeAware;
import rx.completable.CompletableEmpty;
import com.google.android.datatransport.Encoding;
import app.fingerprint.ErrorMessages;
import io.reactivex.rxjava3.functions.Consumer;
import app.network.ResponseData;
import app.network.TProRequest;
import app.network.TProRequestFactory;
import app.callback.CompletionAction;
import app.callback.ErrorAction;
import app.operation.Operation;
import operations.PendingAuthOperation;
import operations.ResultListener;
import app.pairing.PairingCallback;
import app.pairing.PairingSession2;
import app.pairing.PairingSessionImpl;
import app.pairing.SignCallbacks;
import persistence.LocalEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.EventInternal;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import scheduling.Service;
import app.securechannel.ErrorForwarder;
import app.securechannel.SecureMessageClient;
import signing.SignStrategyFactory;
import app.sign2.SignRequestService;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.util.ValueProvider;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import app.signing.SignViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 Holds several small callbacks that capture two values; {@code kind} selects which body runs.
 */
public final class ContextualCallback implements
        io.reactivex.rxjava3.functions.Function, Action, Consumer, io.reactivex.functions.Consumer, CompletableOnSubscribe, ObservableOnSubscribe, AuthOperation.Handler, AuthOperation.Listener,
        io.reactivex.functions.Function, SingleOnSubscribe, ResultListener, ValueProvider.Factory, LocalEventStore.DbFunction
{
    /**
     * Selects the body in accept, apply and handle (and in onEvent, which forwards to handle);
     * both subscribe overloads, call and run ignore it.
     */
    public final int kind;
    /**
     * First captured value; its real type depends on kind and on which method runs, for example an
     * Operation for the Completable and Observable subscribe overloads and a LocalEventStore for
     * the default apply.
     */
    public final Object first;
    /**
     * Second captured value, typed the same way as first: a callback, latch, context, transport
     * context or request depending on the path.
     */
    public final Object second;

    /**
     * Stores the values without checks; the casts happen only when a callback runs, so pairing a
     * kind with the wrong objects fails later with ClassCastException.
     */
    public ContextualCallback(int kind, Object first, Object second)
    {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void subscribe(CompletableEmitter emitter)
    {
        // Builds a PendingAuthOperation from the operation and its prepare() result and passes it
        // to the operation's own auth handler along with the captured callback.
        Operation operation = (Operation) first;
        AuthOperation.Callback onSuccess = (AuthOperation.Callback) second;
        operation.authHandler.handle(new PendingAuthOperation(operation, operation.prepare()), onSuccess);
        // Completion is signalled as soon as handle returns; it does not wait for the captured
        // callback to be invoked.
        emitter.onComplete();
    }

    @Override
    public void accept(Object value)
    {
        // Kinds 2, 6 and 10 receive a result value; kinds 3, 12, 13, 14 and every other kind
        // receive a Throwable.
        switch (this.kind)
        {
            case 2:
            {
                SignViewModel signViewModel = (SignViewModel) first;
                Throwable th = (Throwable) second;
                SignRequestDraft signRequestDraft = (SignRequestDraft) value;
                signViewModel.getClass();
                // A draft whose status is INVALID_SIGNATURE is reported as an invalid-signature
                // error and the captured throwable is ignored; any other status reports the
                // captured throwable through ErrorMessages.
                if (signRequestDraft.getStatus() == SignRequestStatus.INVALID_SIGNATURE)
                {
                    signViewModel.errorSubject.onNext(ErrorMessages.toErrorResult(new ErrorInvalidSignature()));
                }
                else
                {
                    signViewModel.errorSubject.onNext(ErrorMessages.toErrorResult(th));
                }
                break;
            }
            case 3:
            {
                // Bridges an asynchronous failure to a thread blocked on the latch: the error is
                // stored in the reference and then the latch is released.
                AtomicReference atomicReference = (AtomicReference) first;
                CountDownLatch semaphore = (CountDownLatch) second;
                Throwable th = (Throwable) value;
                if (th instanceof ErrorResult)
                {
                    atomicReference.set((ErrorResult) th);
                }
                else
                {
                    // A non-ErrorResult throwable such as an IOException is wrapped, so the
                    // reference always holds an ErrorResult.
                    atomicReference.set(new ErrorUnknownError(th));
                }
                // Counting down after set means a thread that returns from await on this latch
                // sees the stored error, by the CountDownLatch happens-before rule.
                semaphore.countDown();
                break;
            }
            case 6:
            {
                Fragment fragment = (SettingsActivity.SettingsFragment) first;
                Context context = (Context) second;
                Boolean boolVal = (Boolean) value;
                int flag = SettingsActivity.SettingsFragment.DEFAULT_FLAG;
                fragment.getClass();
                SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
                // Saves the dont-show-again choice from the value and also forces the copy-OTP
                // setting on; apply() writes the preferences asynchronously.
                sharedPreferences.edit().putBoolean(fragment.getString(com.talronor.security.tpromobile.R.string.prefs_copy_otp_dont_show_again), boolVal).putBoolean(fragment.getString(com.talronor.security.tpromobile.R.string.prefs_copy_otp_enabled), true).apply();
                break;
            }
            case 10:
                SecureMessageResponseData secureMessageResponseData = (SecureMessageResponseData) value;
                SecureMessageClient otpProvider = (SecureMessageClient) first;
                CompletionAction completionAction = (CompletionAction) second;
                otpProvider.getClass();
                // Forwards the secure message carried in the response, together with the client,
                // to the completion action.
                completionAction.onSuccess(otpProvider, secureMessageResponseData.getSecureMessage());
                break;
            case 12:
            {
                ApiTokenManager apiTokenManager = (ApiTokenManager) first;
                ErrorAction errorAction = (ErrorAction) second;
                Throwable th = (Throwable) value;
                apiTokenManager.getClass();
                // Example: an ErrorResult passes through unchanged, while a timeout exception
                // becomes an ErrorUnknownError wrapping it before it reaches the error action.
                ErrorResult errorResult = th instanceof ErrorResult ? (ErrorResult) th : new ErrorUnknownError(th);
                errorAction.onError(apiTokenManager, errorResult);
                break;
            }
            case 13:
            {
                SignRequestService service = (SignRequestService) first;
                ErrorAction errorAction = (ErrorAction) second;
                Throwable th = (Throwable) value;
                // Here the service's own mapError decides the ErrorResult instead of the inline
                // pass-through-or-wrap rule used by the other error kinds.
                errorAction.onError(service, service.mapError(th));
                break;
            }
            case 14:
            {
                ErrorAction errorAction = (SignCallbacks.ErrorCallback) first;
                SignCallbacks signCallbacks = (SignCallbacks) second;
                Throwable th = (Throwable) value;
                if (th instanceof ErrorResult)
                {
                    errorAction.onError(signCallbacks, (ErrorResult) th);
                }
                else
                {
                    // A plain Throwable is first wrapped in an Exception and then in
                    // ErrorUnknownError, so the callback sees two layers of wrapping.
                    errorAction.onError(signCallbacks, new ErrorUnknownError(new Exception(th)));
                }
                break;
            }
            // Any kind not listed above is treated as a pairing error and delivered to the pairing
            // callbacks with the pairing session as source.
            default:
            {
                PairingSessionImpl pairingSession = (PairingSessionImpl) first;
                PairingSession2.PairingCallbacks pairingCallbacks = (PairingSession2.PairingCallbacks) second;
                Throwable th = (Throwable) value;
                pairingSession.getClass();
                ErrorResult errorResult = th instanceof ErrorResult ? (ErrorResult) th : new ErrorUnknownError(th);
                ((PairingCallback) pairingCallbacks).onError(pairingSession, errorResult);
            }

        }
    }

    @Override
    public Object apply(Object value)
    {
        try
        {
            int selected = this.kind;
            switch (selected)
            {
                case 0:
                    StubOpenHelper.StubStatement stubStatement = (StubOpenHelper.StubStatement) first;
                    SupportSQLiteDatabase database = (SupportSQLiteDatabase) value;
                    stubStatement.getClass();
                    database.compileStatement(null);
                    throw null;
                case 8:
                    ResponseData responseData = (ResponseData) value;
                    SecureMessageClient client = (SecureMessageClient) first;
                    TProRequestFactory factory = (TProRequestFactory) second;
                    client.getClass();
                    factory.getClass();
                    // If checkSuccess returns normally, the result is the shared empty
                    // Completable, so downstream only ever sees completion on this path.
                    TProRequestFactory.checkSuccess(responseData);
                    return CompletableEmpty.INSTANCE;
                // Every kind except 0 and 8 falls through to the event query below.
                default:
            }

            LocalEventStore eventStore = (LocalEventStore) first;
            TransportContext deliveryContext = (TransportContext) second;
            SQLiteDatabase db = (SQLiteDatabase) value;
            Encoding encoding = LocalEventStore.ENCODING;
            eventStore.getClass();
            ArrayList arrayList = new ArrayList();
            // Events are linked to their transport context by id; when that context has no stored
            // id the query is skipped and an empty list is returned.
            Long eventStoreEventContextId = LocalEventStore.getTransportContextId(db, deliveryContext);
            if (eventStoreEventContextId != null)
            {
                // The final query argument is the LIMIT, so at most the configured page size of
                // events is read; the cursor goes to an EventStore callback that is given
                // arrayList, and the loops below read PersistedEvent entries from that list.
                LocalEventStore.withCursor(db.query("events", new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"}, "context_id = ?", new String[]{eventStoreEventContextId.toString()}, null, null, null, String.valueOf(eventStore.config.getPageSize())), new EventStore(eventStore, arrayList, deliveryContext));
            }
            HashMap hashMap = new HashMap();
            // Example: events with ids 4, 7 and 9 give event_id IN (4,7,9); the comma is left off
            // after the last id, and with no events the clause is event_id IN (), which SQLite
            // accepts and which matches nothing.
            StringBuilder sb = new StringBuilder("event_id IN (");
            for (int i = 0; i < arrayList.size(); i++)
            {
                sb.append(((PersistedEvent) arrayList.get(i)).getId());
                if (i < arrayList.size() - 1)
                {
                    sb.append(',');
                }
            }
            sb.append(')');
            // The metadata cursor goes to a MultiCallback given hashMap; the loop below reads
            // hashMap as event id to a set of Metadata.
            LocalEventStore.withCursor(db.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null), new MultiCallback(26, hashMap));
            // Replacing entries through the list iterator keeps the list's order and size while
            // swapping in rebuilt events.
            ListIterator listIterator = arrayList.listIterator();
            while (listIterator.hasNext())
            {
                PersistedEvent event = (PersistedEvent) listIterator.next();
                if (hashMap.containsKey(event.getId()))
                {
                    EventInternal.Builder builder = event.getEvent().toBuilder();
                    for (LocalEventStore.Metadata metadata : (Set<LocalEventStore.Metadata>) hashMap.get(event.getId()))
                    {
                        builder.addMetadata(metadata.name, metadata.value);
                    }
                    // Events without metadata rows are left as they are; events with metadata are
                    // rebuilt with the same id and transport context plus every metadata name and
                    // value.
                    listIterator.set(PersistedEvent.create(event.getId(), event.getTransportContext(), builder.build()));
                }
            }
            return arrayList;
        }
        catch (Throwable th)
        {
            // Lets checked exceptions from the database helpers escape unwrapped, since this
            // override declares none.
            throw rethrow(th);
        }
    }

    @Override
    public Object call()
    {
        Service service = (Service) first;
        TransportContext deliveryContext = (TransportContext) second;
        // Returns whatever the service's store loads for the given transport context.
        return service.store.load(deliveryContext);
    }

    @Override
    public void subscribe(ObservableEmitter emitter)
    {
        Operation operation = (Operation) first;
        SecureData secureData = (SecureData) second;
        operation.getClass();
        try
        {
            // Authentication runs synchronously; the CallbackAdapter of kind 8 receives the
            // emitter so the engine's callbacks can emit into it, and the stream completes once
            // authenticate returns.
            operation.engine.authenticate(secureData, new CallbackAdapter(8, emitter));
            emitter.onComplete();
        }
        catch (ErrorResult errorResult)
        {
            // An ErrorResult thrown by authenticate ends the stream with onError instead of
            // completion; other throwables are not caught here.
            emitter.onError(errorResult);
        }
    }

    @Override
    public void subscribe(SingleEmitter emitter)
    {
        SecureMessageClient client = (SecureMessageClient) first;
        TProRequest request = (TProRequest) second;
        // Sends the request through the client's key service with an AppCallbacks of kind 19 and
        // two separate ErrorForwarder instances over the same emitter, so signals from either of
        // those arguments reach this Single.
        client.keyService.send(request, new AppCallbacks(19),
                new ErrorForwarder(emitter, 0), new ErrorForwarder(emitter, 0));
    }

    @Override
    public void handle(Object source, Object result)
    {
        switch (this.kind)
        {
            case 7:
            {
                SignStrategyFactory factory = (SignStrategyFactory) first;
                ChallengeAware challengeAware = (ChallengeAware) second;
                AuthOperation operation = (AuthOperation) source;
                AuthOperation.Event callback = (AuthOperation.Event) result;
                // Wraps the authorization operation, the challenge-aware object and the factory's
                // sign parameters in a ChallengeAuthHandler and passes it to the factory's auth
                // callback.
                SignStrategyFactory.ChallengeAuthHandler authHandler = new SignStrategyFactory.ChallengeAuthHandler(operation, challengeAware, factory.signParameters);
                factory.authCallback.accept(authHandler);
                break;
            }
            default:
            {
                ApiTokenManager apiTokenManager = (ApiTokenManager) first;
                ResultListener listener = (ResultListener) second;
                ApiTokenManager apiTokenManager1 = (ApiTokenManager) source;
                if (listener != null)
                {
                    // The captured manager supplies the scheduler while the source manager and
                    // result travel in the task; scheduleDirect runs that task once on the observe
                    // scheduler rather than on the calling thread, and nothing is scheduled when
                    // there is no listener.
                    apiTokenManager.observeScheduler.scheduleDirect(new androidx.emoji2.text.f_2(listener, apiTokenManager1, result, 2));
                }
                else
                {
                    apiTokenManager.getClass();
                }
            }
        }
    }

    /** As an operation's authorization listener: the pending operation and its event go to handle (kind 7). */
    @Override
    public void onEvent(Object operation, Object event)
    {
        handle(operation, event);
    }

    @Override
    public void run()
    {
        AuthActivity authActivity = (AuthActivity) first;
        ServerResponse serverResponse = (ServerResponse) second;
        int flag = AuthActivity.DEFAULT_FLAG;
        authActivity.getClass();
        Intent resultIntent = new Intent().putExtra("SERVER_RESPONSE_EXTRA", serverResponse);
        // -1 is Activity.RESULT_OK, so the caller gets a success result carrying the server
        // response under SERVER_RESPONSE_EXTRA.
        authActivity.setResult(-1, resultIntent);
        authActivity.binding.statusView.showSuccess();
        // finish is posted 500 ms later on the main looper, so the success view stays on screen
        // for half a second before the activity closes.
        new Handler(authActivity.getMainLooper()).postDelayed(authActivity::finish, 500L);
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
