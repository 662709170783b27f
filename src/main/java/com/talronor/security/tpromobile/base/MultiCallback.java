/*
 * Packs many small callbacks into one class: each instance holds a `kind` number and a `target`,
 * and every interface method casts `target` and its arguments to the types its branch expects, so
 * a wrong kind/target pairing fails with ClassCastException only when called. The behaviours range
 * from UI updates (PIN dots, speaker icon, transfer edits) through deferred reactive wiring for
 * signing and secure-message requests to a gzip JSON upload and crash-report file cleanup. Methods
 * with a switch send any unlisted kind to `default`; methods without one ignore `kind`.
 */
package com.talronor.security.tpromobile.base;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;

import analytics.AnalyticsProxy;

import io.reactivex.rxjava3.functions.Function;

import app.auth.BiometricAuthenticator;

import breadcrumbs.BreadcrumbRecorder;
import breadcrumbs.EventLogger;

import app.database.ContextualCallback;

import auth.ChallengeResult;

import app.dto.crypto.ProMobileDtoCodec;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.SplashActivity;
import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.data.MutableSignRequest;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.fcm.securemessage.SecureMessageActivity;
import com.talronor.security.tpromobile.model.APITokenResponseData;
import com.talronor.security.tpromobile.model.AddKeySignRequest;
import com.talronor.security.tpromobile.model.ChangeKeySignRequest;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.signdata.TransferData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.pin.ui.InputPinViewModel;
import com.talronor.security.tpromobile.pin.ui.SecurityImageFragment;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistant;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistantController;
import com.talronor.security.tpromobilesdk.base.ErrorCannotSaveInStorage;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;
import com.google.firebase.encoders.EncodingException;

import app.auth2.CallbackHandler;

import io.reactivex.internal.operators.completable.CompletableFromAction;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.analytics.connector.AnalyticsConnector.AnalyticsConnectorHandle;

import crash.BackgroundExecutors;
import crash.ReportCoordinator;
import crash.SessionReport;

import app.authorization.DraftsViewModel;

import com.google.android.datatransport.Encoding;

import persistence.LocalEventStore;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import signing.SigningResult;

import app.crypto.MessageRouter;

import listeners.BreadcrumbHandler;

import listing.ItemRepository;

import com.google.android.datatransport.runtime.logging.Logging;

import app.securechannel.SecureMessageClient;

import io.reactivex.rxjava3.core.CompletableEmitter;

import app.operation.AuthOperation;

import app.pairing.SignCallbacks;

import app.fingerprint.PinBuffer;

import provision.ProvisionCallback;

import pushsign.PushSigner;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import reports.ReportFileStore;
import reports.SessionFileFilter;

import app.network.ResponseData;
import app.network.TProRequest;

import com.google.android.datatransport.cct.internal.LogResponse;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;
import androidx.activity.result.ActivityResultCallback;

import app.operation.Operation;

import signing.SignStrategyFactory;

import app.sign.SignOperation;

import app.sign2.ActionRunnable;
import app.sign2.SignRequestService;
import app.sign2.SignResultConsumer;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.android.gms.tasks.OnSuccessListener;



import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import app.viewmodel.TokenViewModel;

import app.signing.SignViewModel;
import app.signing.TransferAuthFragment;

import transport.UploadBackend;

import app.contracts.ValidationRequest;

public final class MultiCallback implements
		SignCallbacks.ErrorCallback,
		Function,
		Action,
		Consumer,
		ActivityResultCallback,
		OnSuccessListener,
		Predicate,
		io.reactivex.functions.Function,
		
		VoiceAssistant.Callback,
		io.reactivex.functions.Consumer,
		AuthOperation.Listener,
		SingleOnSubscribe,
		LocalEventStore.DbFunction,
		Deferred.DeferredHandler,
		Continuation {
	// Selects which of the callback behaviours below this instance performs.
	public final int kind;
	/**
	 * Object the chosen behaviour acts on; its real type depends on `kind` and the method called,
	 * e.g. an AuthActivity for accept kind 3 or a CountDownLatch for the default branch of then.
	 */
	public final Object target;

	public MultiCallback(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	/**
	 * Ignores kind: the target must be a VoiceAssistantController, told when the assistant
	 * finishes.
	 */
	@Override
	public void onFinished() {
		((VoiceAssistantController) target).onAssistantFinished();
	}

	/**
	 * Kinds 3 and 6 launch the activity's web-token handler with the token serial, 11 swaps the
	 * speaker icon, 12 handles a server response, 14 stores key data in an AtomicReference; any
	 * other kind only makes getClass() calls, which throw NullPointerException if the challenge
	 * result, the listener or its callback is null.
	 */
	@Override
	public void accept(Object obj) {
		switch (kind) {
			case 3: {
				AuthActivity activity = (AuthActivity) target;
				TokenData webData = (WebTokenData) obj;
				activity.webTokenHandler.launch(webData.getSerial(), activity.j());
				break;
			}
			case 6: {
				SecureMessageActivity activity = (SecureMessageActivity) target;
				TokenData webData = (WebTokenData) obj;
				activity.webTokenHandler.launch(webData.getSerial(), activity.j());
				break;
			}
			case 11: {
				Menu menu = (Menu) target;
				Boolean isOn = (Boolean) obj;
				int[][] arr = SecurityImageFragment.SECURITY_IMAGES;
				// TRUE shows ic_speaker_off_white, while FALSE or null shows ic_speaker_on_white;
				// Boolean.TRUE.equals avoids unboxing a null.
				int drawable = (Boolean.TRUE.equals(isOn)) ? 
						R.drawable.ic_speaker_off_white : R.drawable.ic_speaker_on_white;
				menu.findItem(R.id.voice_assistant).setIcon(drawable);
				break;
			}
			case 12: {
				TokenViewModel vm = (TokenViewModel) target;
				ServerResponse resp = (ServerResponse) obj;
				vm.getClass();
				// Only AUTHORIZED persists the web token, and a storage failure goes to the errors
				// subject instead of propagating; loading is cleared and the response published in
				// every case, after the save attempt.
				if (resp == ServerResponse.AUTHORIZED) {
					try {
						vm.storage.save(vm.webToken);
					} catch (ErrorCannotSaveInStorage e) {
						vm.errors.onNext(e);
					}
				}
				vm.loading.onNext(false);
				vm.serverResponses.onNext(resp);
				break;
			}
			case 14: {
				AtomicReference ref = (AtomicReference) target;
				ref.set((KeyData) obj);
				break;
			}
			default: {
				ChallengeResult result = (ChallengeResult) target;
				AuthOperation.Listener authResult = (AuthOperation.Listener) obj;
				Object cb = result.callback;
				authResult.getClass();
				result.getClass();
				cb.getClass();
			}
		}
	}

	/**
	 * Shared by the RxJava 3 and RxJava 2 Function interfaces. Checked exceptions from any branch,
	 * such as IOException from the upload, leave through sneakyThrow unchanged because this apply
	 * declares none.
	 */
	@Override
	public Object apply(Object obj) {
		try {
			switch (kind) {
				case 0: {
					String tag = (String) target;
					SupportSQLiteDatabase binding = (SupportSQLiteDatabase) obj;
					// Kind 0 runs the target string as one SQL statement on the given database and
					// returns null.
					binding.execSQL(tag);
					return null;
				}
				case 9: {
					Operation operation = (Operation) target;
					SecureData secureData = (SecureData) obj;
					operation.getClass();
					// Kind 9 wraps the work in ContextualCallback kind 5, which ObservableCreate
					// runs once per subscription rather than now.
					return new ObservableCreate<>(new ContextualCallback(5, operation, secureData));
				}
				case 10: {
					InputPinViewModel vm = (InputPinViewModel) target;
					PinBuffer pin = (PinBuffer) obj;
					vm.getClass();
					SpannableStringBuilder text = new SpannableStringBuilder();
					int i = 0;
					// One bullet per PIN character, each styled PinInputText and followed by two
					// spaces except the last; length 3 gives "•  •  •", length 0 an empty builder.
					// Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE.
					while (i < pin.length()) {
						int dotIndex = text.length();
						text.append("•");
						text.setSpan(new TextAppearanceSpan(vm.getApplication(), R.style.PinInputText), dotIndex, dotIndex + 1, 17);
						if (i < pin.length() - 1) {
							text.append("  ");
						}
						i++;
					}
					return text;
				}
				case 15: {
					PushSigner pushSigner = (PushSigner) target;
					SignRequest signRequest = (AddKeySignRequest) obj;
					SignStrategyFactory signer = pushSigner.signer;
					// Kind 15 returns the push signer's own strategy object after overwriting its
					// dataToSign with the UTF-8 bytes of this request's signing data.
					signer.dataToSign = signRequest.getDataForSigning().getBytes(StandardCharsets.UTF_8);
					return signer;
				}
				case 16: {
					SigningResult signingResult = (SigningResult) target;
					KeyData keyData = (KeyData) obj;
					signingResult.getClass();
					// Kind 16 builds a key-change request with a fresh random UUID as id, pairing
					// the result's current key with the new key data.
					return new ChangeKeySignRequest(UUID.randomUUID().toString(), signingResult.currentKey, keyData);
				}
				case 18: {
					SecureMessageClient client = (SecureMessageClient) target;
					TProRequest request = (TProRequest) obj;
					client.getClass();
					// Kind 18 defers sending: ContextualCallback kind 9 runs only when the Single
					// is subscribed.
					return new SingleCreate<>(new ContextualCallback(9, client, request));
				}
				case 19: {
					ApiTokenManager tokenManager = (ApiTokenManager) target;
					TProMobileDTO dto = (TProMobileDTO) obj;
					tokenManager.getClass();
					ProMobileDtoCodec codec = new ProMobileDtoCodec();
					codec.verifier = tokenManager.requestSigner;
					codec.keyPair = new MessageRouter(tokenManager.keyPair.getPrivate());
					// Kind 19 decodes the DTO into APITokenResponseData with a codec whose
					// verifier is the manager's request signer and whose keyPair field is a
					// MessageRouter over the manager's private key.
					return (APITokenResponseData) codec.readDto(dto, APITokenResponseData.class);
				}
				case 21: {
					SignRequestService service = (SignRequestService) target;
					ResponseData responseData = (ResponseData) obj;
					service.getClass();
					// Kind 21 returns a Completable that runs ActionRunnable kind 0 with the
					// response on each subscription.
					return new CompletableFromAction(new ActionRunnable(0, service, responseData));
				}
				case 25: {
					UploadBackend backend = (UploadBackend) target;
					UploadBackend.HttpRequest req = (UploadBackend.HttpRequest) obj;
					backend.getClass();
					// Kind 25 posts the body once with a 30 s connect timeout and the backend's
					// read timeout; redirects are not followed here but returned to the caller.
					Logging.d("CctTransportBackend", "Making request to: %s", req.url);
					HttpURLConnection conn = (HttpURLConnection) req.url.openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(backend.readTimeout);
					conn.setDoOutput(true);
					conn.setInstanceFollowRedirects(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.0.0"));
					conn.setRequestProperty("Content-Encoding", "gzip");
					conn.setRequestProperty("Content-Type", "application/json");
					conn.setRequestProperty("Accept-Encoding", "gzip");
					if (req.apiKey != null) {
						conn.setRequestProperty("X-Goog-Api-Key", req.apiKey);
					}
					// Only failures while sending the request body are mapped to status codes.
					try (OutputStream os = conn.getOutputStream();
						 GZIPOutputStream gzip = new GZIPOutputStream(os)) {
						backend.encoder.encode(req.body, new BufferedWriter(new OutputStreamWriter(gzip)));
					} catch (ConnectException | UnknownHostException e) {
						// ConnectException and UnknownHostException are IOExceptions, so they must
						// be caught first; they report 500, other encoding or I/O failures 400,
						// each with no URL and no wait.
						return new UploadBackend.HttpResponse(500, null, 0L);
					} catch (EncodingException | IOException e2) {
						return new UploadBackend.HttpResponse(400, null, 0L);
					}
					int code = conn.getResponseCode();
					conn.getHeaderField("Content-Type");
					conn.getHeaderField("Content-Encoding");
					// A 301, 302 or 307 returns its Location header as the URL with a wait of 0;
					// any other non-200 code returns just the code.
					if (code == 302 || code == 301 || code == 307) {
						String location = conn.getHeaderField("Location");
						return new UploadBackend.HttpResponse(code, new URL(location), 0L);
					}
					if (code != 200) {
						return new UploadBackend.HttpResponse(code, null, 0L);
					}
					// Only a 200 reads the body, unzipping it when the server says gzip, and uses
					// the JSON LogResponse's nextRequestWaitMillis as the wait.
					try (InputStream is = conn.getInputStream();
						 InputStream decoded = "gzip".equals(conn.getHeaderField("Content-Encoding"))
								 ? new GZIPInputStream(is) : is) {
						BufferedReader reader = new BufferedReader(new InputStreamReader(decoded));
						long nextWait = LogResponse.fromJson(reader).getNextRequestWaitMillis();
						return new UploadBackend.HttpResponse(code, null, nextWait);
					}
				}
				// Groups cursor rows by the long id in column 0 into sets of Metadata from columns
				// 1 and 2, creating a set on first sight; rows (7,a,b) and (7,c,d) give 7 →
				// {Metadata(a,b), Metadata(c,d)}. Keys are boxed Long, so lookups need Long keys.
				default: {
					Map hash2FileNames = (Map) target;
					Cursor cursor = (Cursor) obj;
					Encoding e = LocalEventStore.ENCODING;
					while (cursor.moveToNext()) {
						long _id = cursor.getLong(0);
						Set files = (Set) hash2FileNames.get(_id);
						if (files == null) {
							files = new HashSet();
							hash2FileNames.put(_id, files);
						}
						files.add(new LocalEventStore.Metadata(cursor.getString(1), cursor.getString(2)));
					}
					return null;
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Kind 5 saves the token under the "fb" preference key with apply(), which writes
	 * asynchronously; other kinds mark the view model loaded and post the list only when
	 * non-empty, so an empty result keeps earlier items.
	 */
	@Override
	public void onSuccess(Object obj) {
		switch (kind) {
			case 5: {
				SharedPreferences prefs = (SharedPreferences) target;
				String token = (String) obj;
				int r0 = RegistrationTProActivity.DEFAULT_FLAG;
				prefs.edit().putString("fb", token).apply();
				break;
			}
			default: {
				ItemRepository.ItemsViewModel vm = (ItemRepository.ItemsViewModel) target;
				List items = (List) obj;
				vm.loaded.postValue(true);
				if (!items.isEmpty()) {
					vm.items.postValue(items);
				}
			}
		}
	}

	@Override
	public void onActivityResult(Object obj) {
		// Ignores kind: applies the validation result's amount and IBAN, when non-null, to both
		// the TransferData and the matching view-model fields, then replaces the current sign
		// request with one built from the canonicalized data.
		TransferAuthFragment fragment = (TransferAuthFragment) target;
		ValidationRequest validation = (ValidationRequest) obj;
		TransferData data = (TransferData) fragment.transferViewModel.transferData.getValue();
		// The authorize button's progress state (ClickListener 1) ends here: its action was this wizard, not a signing.
		((AuthActivity) fragment.requireActivity()).handleCancellation();
		// With a null result or no transfer data the sign request stays unchanged; otherwise a new
		// request is posted even when amount and IBAN are both null.
		if (validation != null && data != null) {
			if (validation.amount != null) {
				data.setAmount(validation.amount);
				fragment.transferViewModel.amount.setValue(validation.amount);
			}
			if (validation.iban != null) {
				data.setRecipientIban(validation.iban);
				data.setFormattedRecipientIban(String.valueOf(fragment.formatIban(validation.iban)));
				fragment.transferViewModel.iban.setValue(validation.iban);
			}
			SignViewModel vm = fragment.signViewModel;
			SignRequest newRequest = new MutableSignRequest(
					vm.signRequestLiveData.getValue(),
					TransferData.canonicalize(data));
			vm.signRequestLiveData.postValue(newRequest);
		}
	}

	/**
	 * Ignores kind: runs the sign operation on subscription, sending results to SignResultConsumer
	 * and failures to ProvisionCallback kind 1, both bound to the same emitter.
	 */
	@Override
	public void subscribe(SingleEmitter observer) {
		SignOperation op = (SignOperation) target;
		op.execute(
				new SignResultConsumer(observer),
				new ProvisionCallback(1, observer));
	}

	/**
	 * Ignores kind and the event itself: every auth event passes a PlainAuthHandler for the
	 * operation and the signer's parameters to the signer's auth callback.
	 */
	@Override
	public void onEvent(Object obj1, Object obj2) {
		SignStrategyFactory signer = (SignStrategyFactory) target;
		AuthOperation op = (AuthOperation) obj1;
		AuthOperation.Event result = (AuthOperation.Event) obj2;
		signer.authCallback.accept(new SignStrategyFactory.PlainAuthHandler(op, signer.signParameters));
	}

	/**
	 * Kind 28 on a successful task deletes every file matching the session id in the priority,
	 * native and plain report directories and returns true, though File.delete results are
	 * ignored; a failed task returns false. Other kinds count down the latch and return null.
	 */
	@Override
	public Object then(Task emitter) {
		switch (kind) {
			case 28: {
				ReportCoordinator cleaner = (ReportCoordinator) target;
				cleaner.getClass();
				boolean deleted = false;
				if (emitter.isSuccessful()) {
					SessionReport image = (SessionReport) emitter.getResult();
					image.getSessionId();
					ReportFileStore storage = cleaner.reportStore;
					String id = image.getSessionId();
					storage.getClass();
					SessionFileFilter filter = new SessionFileFilter(id);
					ArrayList<File> allFiles = (ArrayList<File>) ReportFileStore.combine(
							ReportFileStore.listFiles(storage.priorityReportsDir, filter),
							ReportFileStore.listFiles(storage.nativeReportsDir, filter),
							ReportFileStore.listFiles(storage.reportsDir, filter));
					Iterator it = allFiles.iterator();
					while (it.hasNext()) {
						File file = (File) it.next();
						file.delete();
					}
					deleted = true;
				} else {
					emitter.getException();
				}
				return deleted;
			}
			default: {
				CountDownLatch latch = (CountDownLatch) target;
				ExecutorService executor = BackgroundExecutors.EXECUTOR;
				latch.countDown();
				return null;
			}
		}
	}

	/**
	 * Kind 0 shows the no-certificates message when the underlying cause is a
	 * SocketTimeoutException and the generic registration error otherwise; kind 1 and all other
	 * kinds pass the error to a Completable emitter or observer.
	 */
	@Override
	public void onError(SignCallbacks obj, ErrorResult error) {
		switch (kind) {
			case 0: {
				RegistrationTProActivity activity = (RegistrationTProActivity) target;
				SignCallbacks signCallbacks = (SignCallbacks) obj;
				int r0 = RegistrationTProActivity.DEFAULT_FLAG;
				activity.getClass();
				if (error.getOriginalThrowable() instanceof SocketTimeoutException) {
					activity.showMessage(R.string.message_registration_no_certs);
				} else {
					activity.showRegistrationError();
				}
				break;
			}
			case 1: {
				CompletableEmitter observer = (CompletableEmitter) target;
				SignCallbacks signCallbacks = (SignCallbacks) obj;
				observer.onError(error);
				break;
			}
			default: {
				CompletableObserver observer = (CompletableObserver) target;
				SignCallbacks signCallbacks = (SignCallbacks) obj;
				observer.onError(error);
			}
		}
	}

	/**
	 * Ignores kind. Once the analytics connector exists, registers under origin "clx", falling
	 * back to "crash" when that returns null; with neither, breadcrumb and event fields stay
	 * unset. Each pending handler in turn becomes the recorder's handler, so the last iterated
	 * remains, and fields are set under the component's lock.
	 */
	@Override
	public void handle(Provider provider) {
		AnalyticsProxy component = (AnalyticsProxy) target;
		component.getClass();
		AnalyticsConnector analyticsDeferred = (AnalyticsConnector) provider.get();
		CallbackHandler crashlytics = new CallbackHandler(4, analyticsDeferred);
		AnalyticsProxy.AnalyticsListener subscriber = new AnalyticsProxy.AnalyticsListener();
		AnalyticsConnectorHandle listener = analyticsDeferred.registerAnalyticsConnectorListener("clx", subscriber);
		if (listener == null) {
			AnalyticsConnectorHandle fallback = analyticsDeferred.registerAnalyticsConnectorListener("crash", subscriber);
			listener = fallback;
		}
		if (listener != null) {
			BreadcrumbRecorder breadcrumbRecorder = new BreadcrumbRecorder();
			EventLogger logger = new EventLogger(crashlytics, TimeUnit.MILLISECONDS);
			synchronized (component) {
				Iterator it = component.pendingHandlers.iterator();
				while (it.hasNext()) {
					BreadcrumbHandler deferred = (BreadcrumbHandler) it.next();
					breadcrumbRecorder.handler = deferred;
				}
				subscriber.breadcrumbSource = breadcrumbRecorder;
				subscriber.eventLogger = logger;
				component.breadcrumbSource = breadcrumbRecorder;
				component.eventLogger = logger;
			}
		}
	}

	/**
	 * Kind 2 handles the splash activity's current intent again; any other kind completes the
	 * PublishSubject target.
	 */
	@Override
	public void run() {
		switch (kind) {
			case 2: {
				SplashActivity activity = (SplashActivity) target;
				int r0 = SplashActivity.SPLASH_FLAG;
				activity.handleIntent(activity.getIntent());
				break;
			}
			default: {
				((PublishSubject) target).onComplete();
			}
		}
	}

	@Override
	public boolean test(Object obj) {
		// Ignores kind: keeps an entry only when its token data is a WebTokenData; the cast
		// requires every entry to be an AppDataTokenWrapper.
		DraftsViewModel vm = (DraftsViewModel) target;
		AppData app = (AppData) obj;
		vm.getClass();
		return ((AppDataTokenWrapper) app).getTokenData() instanceof WebTokenData;
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown as-is; the return type only
		// lets callers write `throw sneakyThrow(...)`.
		throw (T) thrown;
	}
}
