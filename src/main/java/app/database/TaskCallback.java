/*
 * Packs unrelated single-argument callbacks into one class selected only by an int kind, with no
 * captured state. apply covers most kinds: reading database properties, decoding sign-request
 * data, wrapping application entities in LiveData, building Rx sources for sign and key
 * operations, recovering from add-key errors, parsing a versions response and querying transport
 * contexts. getMessage maps ErrorResult subtypes to localized strings, parseJson reads
 * binary-image or generic JSON objects, and extract reports the app's minimum SDK.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.JsonReader;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import io.reactivex.rxjava3.functions.Predicate;
import app.tasks.CompositeHandler;
import rx.completable.CompletableEmpty;
import rx.completable.CompletableError;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.encoders.DataEncoder;
import com.google.android.datatransport.Encoding;
import app.fingerprint.ErrorMessages;
import app.fingerprint.ErrorReporter;
import keyoperation.BaseKeyOperation;
import model.BinaryImage;
import app.network.ResponseData;
import persistence.LocalEventStore;
import report.JsonTransform;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import signing.SignStrategyFactory;
import app.sign.SignOperation;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.codec.Base64Util;

import com.talronor.security.tpromobile.MainActivity;
import com.talronor.security.tpromobile.SplashActivity;
import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.base.RegistrationTProActivity;
import com.talronor.security.tpromobile.converter.gson.GsonFactory;
import com.talronor.security.tpromobile.data.AuthenticationRequestData;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataDraco;
import com.talronor.security.tpromobile.db.AppDataOTP;
import com.talronor.security.tpromobile.db.ApplicationEntity;
import com.talronor.security.tpromobile.model.AddKeySignRequest;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;
import com.talronor.security.tpromobile.model.webdatatransfer.VersionsInfoResponseData;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;
import com.talronor.security.tpromobilesdk.base.ErrorCannotAddKey;
import com.talronor.security.tpromobilesdk.base.ErrorInvalidSignature;
import com.talronor.security.tpromobilesdk.base.ErrorServerResponse;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.gson.JsonParseException;

import io.reactivex.internal.operators.single.SingleCreate;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/**
 Holds several small callbacks in one class; {@code kind} selects which body runs.
 */
public final class TaskCallback implements
        io.reactivex.rxjava3.functions.Function, Consumer, Predicate, ActivityResultCallback, Action, androidx.arch.core.util.Function,
        ErrorMessages.MessageProvider, io.reactivex.functions.Function, LocalEventStore.DbFunction, LibraryVersionComponent.VersionExtractor,
        JsonTransform.Parser
{
    /**
     * Chooses the body in getMessage, accept, apply, parseJson and run; test, onActivityResult and
     * extract ignore it.
     */
    public final int kind;

    public TaskCallback(int kind)
    {
        this.kind = kind;
    }

    @Override
    public String getMessage(ErrorResult errorResult, Context context)
    {
        // Each kind casts errorResult to one specific subtype, so the kind must match the error's
        // class or the cast throws ClassCastException.
        switch (this.kind)
        {
            case 12:
                {
                    ErrorInvalidSignature errorInvalidSignature = (ErrorInvalidSignature) errorResult;
                    Object handlers = ErrorMessages.handlers;
                    return context.getString(com.talronor.security.tpromobile.R.string.error_wrong_pin);
                }
            case 13:
                {
                    ErrorKeyNotFound errorKeyNotFound = (ErrorKeyNotFound) errorResult;
                    Object handlers = ErrorMessages.handlers;
                    return context.getString(com.talronor.security.tpromobile.R.string.error_key_not_found);
                }
            default:
                {
                    ErrorServerResponse errorServerResponse = (ErrorServerResponse) errorResult;
                    Object handlers = ErrorMessages.handlers;
                    int i = errorServerResponse.errorCode;
                    // Example: error code 400 yields the server-exception string, 404 the
                    // object-not-found string, and any other code such as 500 the unknown-error
                    // string.
                    return i != 400 ? i != 404 ? context.getString(com.talronor.security.tpromobile.R.string.error_unknown_error) : context.getString(com.talronor.security.tpromobile.R.string.error_object_not_found) : context.getString(com.talronor.security.tpromobile.R.string.error_tpro_exception);
                }
        }
    }

    @Override
    public void accept(Object value)
    {
        switch (this.kind)
        {
            case 2:
            {
                Throwable throwable = (Throwable) value;
                int flag = MainActivity.DEFAULT_FLAG;
                throwable.getMessage();
                break;
            }
            case 7:
            {
                Throwable throwable = (Throwable) value;
                int flag = RegistrationTProActivity.DEFAULT_FLAG;
                break;
            }
            default:
                // Every kind other than 2 and 7 casts the value to ErrorResult, so a plain
                // Throwable here throws ClassCastException.
                ErrorReporter.reportIfUnknown((ErrorResult) value);
        }
    }

    @Override
    public Object apply(Object o)
    {
        try
        {
            switch (this.kind)
            {
                case 0:
                    return ((SupportSQLiteDatabase) o).getAttachedDbs();
                case 1:
                    return ((SupportSQLiteDatabase) o).getPath();
                case 6:
                    SignRequest signRequest = (SignRequest) o;
                    // The data for signing is Base64 text; its decoded bytes are read as UTF-8 and
                    // parsed as authentication request JSON.
                    return AuthenticationRequestData.fromJson(new String(Base64Util.decode(signRequest.getDataForSigning()), StandardCharsets.UTF_8));
                case 8:
                    ApplicationEntity applicationEntity = (ApplicationEntity) o;
                    androidx.lifecycle.MutableLiveData liveData = new androidx.lifecycle.MutableLiveData<>();
                    // A null entity still produces a LiveData holding null, so observers are
                    // called with null; setValue must run on the main thread, so this kind has to
                    // be applied there.
                    if (applicationEntity != null) {
                        AppData appData;
                        // TOTP and HOTP share AppDataOTP, Draco uses AppDataDraco, and any other
                        // type gets plain AppData.
                        switch (applicationEntity.type) {
                            case TOTP:
                            case HOTP:
                                appData = new AppDataOTP(applicationEntity);
                                break;
                            case Draco:
                                appData = new AppDataDraco(applicationEntity);
                                break;
                            default:
                                appData = new AppData(applicationEntity);
                                break;
                        }
                        liveData.setValue(appData);
                    } else {
                        liveData.setValue(null);
                    }

                    return liveData;
                case 9:
                {
                    CallbackHandler handler = new CallbackHandler(12, (SignRequestStatus) o);
                    // CompletableFromAction runs the status handler only when the Completable is
                    // subscribed, once per subscription.
                    return new CompletableFromAction(handler);
                }
                case 15:
                    KeyData keyData = (KeyData) o;
                    // Each call generates a new random UUID, so two calls with the same KeyData
                    // give requests that differ in that value.
                    return new AddKeySignRequest(UUID.randomUUID().toString(), keyData);
                case 16:
                    return ((SignStrategyFactory) o).createSignOperation();
                case 17:
                    return ((BaseKeyOperation) o).start();
                case 18:
                    return ((SignOperation) o).run();
                case 19:
                    final SignOperation signOperation = (SignOperation) o;
                    MultiCallback multiCallback = new MultiCallback(20, signOperation);
                    // Nothing runs until the Single is subscribed; the MultiCallback of kind 20
                    // then drives the sign operation.
                    return new SingleCreate(multiCallback);
                case 20:
                    Throwable th = (Throwable) o;
                    // ErrorCannotAddKey becomes plain completion, any other error is re-emitted
                    // through CompletableError, and a null error throws NullPointerException with
                    // the message error is null.
                    if (th instanceof ErrorCannotAddKey) {
                        return CompletableEmpty.INSTANCE;
                    }
                    if (th != null) {
                        return new CompletableError(th);
                    }
                    throw new NullPointerException("error is null");
                case 21:
                    final ResponseData responseData = (ResponseData) o;
                    try {
                        // The body is read as UTF-8; a JsonParseException is rethrown as
                        // IllegalArgumentException with the original as its cause, while other
                        // exceptions pass through unchanged.
                        return (VersionsInfoResponseData) GsonFactory.create(false).fromJson(VersionsInfoResponseData.class, new String(responseData.getBody(), StandardCharsets.UTF_8));
                    } catch (JsonParseException e) {
                        throw new IllegalArgumentException("Incorrect TPro mobile DTO format", e);
                    }
                case 23:
                    SQLiteDatabase db = (SQLiteDatabase) o;
                    Encoding encoding = LocalEventStore.ENCODING;
                    // Lists each transport context that has at least one event: a context with
                    // three events appears once because of DISTINCT, and a context with no events
                    // is absent because of the join.
                    Cursor query = db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    CompositeHandler callback = new CompositeHandler(21);
                    // withCursor hands the cursor to a CompositeHandler of kind 21, and the value
                    // it returns is used as the List.
                    return (List) LocalEventStore.withCursor(query, callback);
                default:
                {
                    Cursor cursor = (Cursor) o;
                    Encoding encoding2 = LocalEventStore.ENCODING;
                    // Reads the first column of the next row as a long, for example 5 when that
                    // column holds 5, and yields 0 when the cursor has no further rows.
                    return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : Long.valueOf(0L);
                }
            }
        }
        catch (Throwable throwable)
        {
            // Lets checked exceptions from the parsers and queries leave apply unwrapped, since
            // this override declares none.
            throw rethrow(throwable);
        }
    }

    @Override
    public Object parseJson(JsonReader reader) throws IOException
    {
        switch (this.kind)
        {
            case 26:
                // Kind 26 parses a generic object; every other kind reads one JSON object into a
                // BinaryImage.
                return JsonTransform.parseObject(reader);
            default:
                DataEncoder booleanScopedFields = JsonTransform.ENCODER;
                BinaryImage.Builder builder = new BinaryImage.Builder();
                reader.beginObject();
                while (reader.hasNext())
                {
                    String nextName = reader.nextName();
                    nextName.getClass();
                    // Fields may come in any order, and unknown keys are skipped with skipValue so
                    // additional fields do not break parsing.
                    switch (nextName)
                    {
                        case "baseAddress":
                            builder.baseAddress = reader.nextLong();
                            continue;
                        case "name":
                            String nextString = reader.nextString();
                            if (nextString == null)
                            {
                                throw new NullPointerException("Null name");
                            }
                            builder.name = nextString;
                            continue;
                        case "size":
                            builder.size = reader.nextLong();
                            continue;
                        case "uuid":
                            String encodedUuid = reader.nextString();
                            // The uuid field is Base64 decoded with flag 2 (NO_WRAP) and its bytes
                            // are read as UTF-8 text.
                            byte[] decodedUuid = Base64.decode(encodedUuid, 2);
                            builder.uuid = new String(decodedUuid, StandardCharsets.UTF_8);
                            continue;
                        default:
                            reader.skipValue();
                            continue;
                    }
                }
                reader.endObject();
                return builder.build();
        }
    }

    @Override
    public boolean test(Object value)
    {
        // Works as a filter that keeps only true values; a null value throws NullPointerException
        // when it is unboxed.
        return (Boolean) value;
    }

    @Override
    public void onActivityResult(Object value)
    {
        ActivityResult result = (ActivityResult) value;
        int flag = SplashActivity.DEFAULT_FLAG;
    }

    @Override
    public String extract(Object context)
    {
        // The minimum SDK as a decimal string, for example "24"; empty without an ApplicationInfo or
        // before API 24, where ApplicationInfo has no minSdkVersion.
        android.content.pm.ApplicationInfo info = ((Context) context).getApplicationInfo();
        return info != null && android.os.Build.VERSION.SDK_INT >= 24 ? String.valueOf(info.minSdkVersion) : "";
    }

    @Override
    public void run()
    {
        switch (this.kind)
        {
            case 5:
                int i = AuthActivity.DEFAULT_FLAG;
                break;
            default:
                int flag = GenerateApiTokensActivity.DEFAULT_VALUE;
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
