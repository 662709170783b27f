/*
 * One class implements many single-method callback interfaces, and each method that switches on
 * the kind number fixed at construction picks its behaviour from it, while the remaining methods
 * ignore it. Callers create an instance with a kind value and hand it to whichever interface they
 * need, so the same type serves as a message provider, consumer, mapping function, JSON parser,
 * Context value extractor and list predicate. Its work covers turning error results into localized
 * strings, encoding a crash report to UTF-8 JSON bytes, reading database cursors into transport
 * contexts or one concatenated byte array, parsing file and thread entries from JSON, and reading
 * app metadata from a Context. The only state is the immutable kind, so an instance can be reused
 * across calls.
 */
package app.tasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.util.Base64;
import android.util.JsonReader;

import app.fingerprint.ErrorMessages;
import app.fingerprint.ErrorReporter;
import app.model.TextHolder;
import app.network.HttpClient;
import app.pairing.SignCallbacks;

import com.talronor.security.tpromobile.MainActivity;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.TokenActivity;
import com.talronor.security.tpromobile.base.RegistrationTProActivity;
import com.talronor.security.tpromobile.converter.gson.ErrorBase64Decoding;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpFragment;
import com.talronor.security.tpromobilesdk.base.ErrorFingerprintTooManyAttepmts;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.FirebaseCommonRegistrar;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import com.google.firebase.encoders.DataEncoder;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import persistence.EventStore;

import com.google.android.datatransport.Encoding;

import report.CrashReport;
import report.FileEntry;
import report.ReadOnlyList;
import report.ThreadInfo;

import report.JsonTransform;

import signing.SignStrategyFactory;

import text.LongBytesConverter;

import io.reactivex.rxjava3.core.MaybeEmitter;
import io.reactivex.rxjava3.core.MaybeOnSubscribe;

public final class CompositeHandler implements com.google.android.gms.tasks.OnFailureListener, androidx.arch.core.util.Function, androidx.activity.result.ActivityResultCallback, io.reactivex.rxjava3.functions.Action, SignCallbacks.VoidErrorCallback, io.reactivex.rxjava3.functions.Consumer, io.reactivex.rxjava3.functions.Predicate, ErrorMessages.MessageProvider, MaybeOnSubscribe, io.reactivex.rxjava3.functions.Function, io.reactivex.functions.Function, HttpClient.StartCallback, persistence.LocalEventStore.DbFunction, com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor<Context>, Deferred.DeferredHandler, JsonTransform.Parser {
    /**
     * Final, so an instance's behaviour is fixed for its lifetime; in every method that switches
     * on it, a value with no matching case falls to that method's default branch.
     */
    private final int kind;

    public CompositeHandler(int kind) {
        this.kind = kind;
    }

    /**
     * Kinds 11 and 10 expect their matching error subtypes, and any other kind expects a
     * base64-decoding error, so passing another type throws ClassCastException. Each branch
     * returns a fixed string resource resolved through the given Context, so the text follows that
     * context's locale.
     */
    @Override
    public final String getMessage(ErrorResult errorResult, Context context) {
        switch (this.kind) {
            case 11: {
                ErrorFingerprintTooManyAttepmts errorFingerprintTooManyAttepmts = (ErrorFingerprintTooManyAttepmts) errorResult;
                ArrayList handlers = ErrorMessages.handlers;
                return context.getString(R.string.message_too_many_attepts);
            }
            case 10: {
                ErrorUnknownError errorUnknownError = (ErrorUnknownError) errorResult;
                ArrayList handlers = ErrorMessages.handlers;
                return context.getString(R.string.error_unknown_error);
            }
            default: {
                ErrorBase64Decoding errorBase64Decoding = (ErrorBase64Decoding) errorResult;
                ArrayList handlers = ErrorMessages.handlers;
                return context.getString(R.string.error_base64_decoding);
            }
        }
    }

    /**
     * Kind 7 hands the value, which must be an ErrorResult, to the error reporter; any other kind
     * requires a Throwable and reads its cause.
     */
    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 7:
                ErrorReporter.reportError((ErrorResult) obj);
                return;
            default:
                ((Throwable) obj).getCause();
                return;
        }
    }

    /**
     * The kind picks the conversion: 15 unwraps a text holder, 16 asks a factory for a sign
     * operation, 19 and 20 turn a cause into an exception, 21 and 22 read database cursors, and
     * any other kind encodes a crash report.
     */
    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 15:
                return ((TextHolder) obj).value;
            case 16:
                return ((SignStrategyFactory) obj).createSignOperation();
            default: {
                CrashReport crashReport = (CrashReport) obj;
                DataEncoder encoder = JsonTransform.ENCODER;
                StringWriter stringWriter = new StringWriter();
                try {
                    encoder.encode(crashReport, stringWriter);
                } catch (IOException unused) {
                }
                String string = stringWriter.toString();
                // The JSON text is returned as UTF-8 bytes, so the array can be longer than the
                // string when it holds non-ASCII characters, e.g. a single 'é' takes two bytes.
                return string.getBytes(Charset.forName("UTF-8"));
            }
            case 19: {
                // Kinds 19 and 20 never return a value: they rethrow the given cause inside a
                // SynchronizationException whose message tells which wait timed out, opening the
                // database or acquiring the lock.
                Throwable cause = (Throwable) obj;
                Encoding encoding = EventStore.ENCODING;
                throw new SynchronizationException("Timed out while trying to open db.", cause);
            }
            case 20: {
                Throwable cause = (Throwable) obj;
                Encoding encoding = EventStore.ENCODING;
                throw new SynchronizationException("Timed out while trying to acquire the lock.", cause);
            }
            case 21: {
                Cursor cursor = (Cursor) obj;
                Encoding encoding = EventStore.ENCODING;
                ArrayList destinations = new ArrayList();
                // Each row becomes one TransportContext: column 1 gives the backend name, column 2
                // an integer mapped to a priority, and column 3 optional base64 extras; column 0
                // is not read in this branch.
                while (cursor.moveToNext()) {
                    TransportContext.Builder builder = TransportContext.builder();
                    builder.setBackendName(cursor.getString(1));
                    builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)));
                    String extras = cursor.getString(3);
                    // A null extras column stays null instead of being decoded, so rows without
                    // extras still build a context.
                    builder.setExtras(extras == null ? null : Base64.decode(extras, 0));
                    destinations.add(builder.build());
                }
                return destinations;
            }
            case 22: {
                Cursor cursor = (Cursor) obj;
                Encoding encoding = EventStore.ENCODING;
                ArrayList chunks = new ArrayList();
                int totalLength = 0;
                // Two passes: first every blob is collected and its length summed so the result
                // can be allocated once at the exact size, then the blobs are copied in cursor
                // order. For blobs of 3 and 5 bytes the result has 8 bytes, and the second blob
                // starts at offset 3.
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    chunks.add(blob);
                    totalLength += blob.length;
                }
                // Concatenate all blobs into one array
                byte[] result = new byte[totalLength];
                int offset = 0;
                for (int index = 0; index < chunks.size(); index++) {
                    byte[] chunk = (byte[]) chunks.get(index);
                    System.arraycopy(chunk, 0, result, offset, chunk.length);
                    offset += chunk.length;
                }
                // An empty cursor gives a zero-length array rather than null.
                return result;
            }
        }
    }

    /**
     * Kind 2 expects an ActivityResult and any other kind a ServerResponse; an argument of the
     * wrong type throws ClassCastException.
     */
    @Override
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 2: {
                androidx.activity.result.ActivityResult activityResult = (androidx.activity.result.ActivityResult) obj;
                int flag = MainActivity.DEFAULT_FLAG;
                return;
            }
            default: {
                ServerResponse serverResponse = (ServerResponse) obj;
                int flag = TokenActivity.DEFAULT_FLAG;
                return;
            }
        }
    }

    /**
     * Kinds 26 and 27 expect the reader at the start of a JSON object and consume it through its
     * closing brace; any other kind leaves reading to the shared object parser.
     */
    @Override
    public final Object parseJson(JsonReader jsonReader) throws IOException {
        switch (this.kind) {
            case 26: {
                DataEncoder encoder = JsonTransform.ENCODER;
                jsonReader.beginObject();
                String filename = null;
                byte[] contents = null;
                // Keys may arrive in any order and unknown keys are skipped, so extra fields do
                // not break parsing; a repeated key keeps its last value.
                while (jsonReader.hasNext()) {
                    String name = jsonReader.nextName();
                    switch (name) {
                        case "contents":
                            byte[] decoded = Base64.decode(jsonReader.nextString(), 2);
                            if (decoded == null) {
                                throw new NullPointerException("Null contents");
                            }
                            contents = decoded;
                            break;
                        case "filename":
                            String nextFilename = jsonReader.nextString();
                            if (nextFilename == null) {
                                throw new NullPointerException("Null filename");
                            }
                            filename = nextFilename;
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                // Both required fields are checked only after the object closes, so an absent key
                // fails with IllegalStateException instead of building a FileEntry that holds
                // nulls.
                String missing = filename == null ? " filename" : "";
                if (contents == null) {
                    missing = LongBytesConverter.concat(missing, " contents");
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException(LongBytesConverter.concat("Missing required properties:", missing));
                }
                return new FileEntry(filename, contents);
            }
            case 27: {
                DataEncoder encoder = JsonTransform.ENCODER;
                ThreadInfo.Builder builder = new ThreadInfo.Builder();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String name = jsonReader.nextName();
                    switch (name) {
                        // Frames are parsed element by element through the shared object parser
                        // and wrapped in a ReadOnlyList before being set on the builder.
                        case "frames":
                            ArrayList frames = new ArrayList();
                            jsonReader.beginArray();
                            while (jsonReader.hasNext()) {
                                frames.add(JsonTransform.parseObject(jsonReader));
                            }
                            jsonReader.endArray();
                            builder.frames = new ReadOnlyList<>(frames);
                            break;
                        case "name":
                            String threadName = jsonReader.nextString();
                            if (threadName == null) {
                                throw new NullPointerException("Null name");
                            }
                            builder.name = threadName;
                            break;
                        // Unlike name, frames and importance get no presence check here; whether
                        // an absent one is accepted is left to the builder's build().
                        case "importance":
                            builder.importance = jsonReader.nextInt();
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                return builder.build();
            }
            default:
                return JsonTransform.parseObject(jsonReader);
        }
    }

    /**
     * Kind 23 returns the target SDK version as text, or an empty string when the context has no
     * ApplicationInfo.
     */
    @Override
    public final String extract(Context context) {
        switch (this.kind) {
            case 23:
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
            default:
                // Other kinds return the installer package name with spaces and slashes turned
                // into underscores, e.g. 'my store/x' becomes 'my_store_x'; an unknown installer
                // gives an empty string.
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installerPackageName != null ? installerPackageName.replace(' ', '_').replace('/', '_') : "";
        }
    }

    @Override
    public final void onCancel(SignCallbacks source, Void value) {
        SignCallbacks signCallbacks = (SignCallbacks) source;
        Void result = (Void) value;
        int flag = RegistrationTProActivity.DEFAULT_FLAG;
    }

    /**
     * Completes the Maybe at once without emitting any value, whatever the kind.
     */
    @Override
    public final void subscribe(MaybeEmitter cb) {
        cb.onComplete();
    }

    /**
     * This callback and the two after it ignore both their input and the kind, and return without
     * any effect.
     */
    @Override
    public final void onFailure(Exception exc) {
    }

    @Override
    public final void handle(Provider provider) {
    }

    @Override
    public final void onStart() {
    }

    /**
     * Passes only non-empty lists, whatever the kind; a non-List argument throws
     * ClassCastException and null throws NullPointerException.
     */
    @Override
    public final boolean test(Object obj) {
        return !((List) obj).isEmpty();
    }

    /**
     * Kind 5 and every other kind each read one constant and return without further effect.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                int flag = RegistrationTProActivity.DEFAULT_FLAG;
                return;
            default:
                int mode = OtpFragment.DEFAULT_MODE;
                return;
        }
    }
}
