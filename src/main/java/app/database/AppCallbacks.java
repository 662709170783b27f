/*
 * Bundles many small callbacks into one class whose int kind, fixed at construction, picks which
 * branch each interface method runs. apply converts entries, items, sign requests, PIN buffers and
 * cursor rows into results, maps stored application entities to typed AppData objects, and turns
 * throwables into reported ErrorResult values or Completables. subscribe performs one SNTP
 * exchange when the shared NtpClient is not yet initialized, validates the reply and emits the
 * network time as a Date. Other methods pick a localized error message, classify the device form
 * factor, resume auth operations and choose a JSON parser. Checked exceptions from apply and
 * subscribe leave through sneakyThrow without being wrapped.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.SystemClock;
import android.util.JsonReader;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.SplashActivity;
import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.db.ApplicationEntity;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataDraco;
import com.talronor.security.tpromobile.db.AppDataOTP;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.operations.ErrorAuthenticationFailed;
import com.talronor.security.tpromobile.operations.ErrorOperationCancelled;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;
import com.talronor.security.tpromobilesdk.base.ErrorCannotAddKey;
import ntp.InvalidNtpServerResponseException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.fingerprint.ErrorMessages;
import app.fingerprint.ErrorReporter;
import app.fingerprint.PinBuffer;
import app.pairing.SignCallbacks;
import app.sign.SignOperation;
import app.operation.AuthOperation;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import entities.Entry;
import entities.Item;
import keyoperation.BaseKeyOperation;
import ntp.NtpClient;
import ntp.NtpTime;
import persistence.EventStore;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import report.JsonTransform;
import io.reactivex.Completable;
import rx.completable.CompletableEmpty;
import rx.completable.CompletableError;
import app.network.HttpClient;
import com.google.android.datatransport.Encoding;

/**
 * Callback implementations whose behaviour is selected by {@code kind}.
 */
public final class AppCallbacks
        implements androidx.arch.core.util.Function,
        SingleOnSubscribe,
        ActivityResultCallback,
        Consumer,
        Function,
        ErrorMessages.MessageProvider,
        SignCallbacks.VoidErrorCallback,
        io.reactivex.functions.Function,
        AuthOperation.Listener,
        LibraryVersionComponent.VersionExtractor,
        persistence.LocalEventStore.DbFunction,
        HttpClient.StartCallback,
        JsonTransform.Parser {
    /**
     * Branch selector read by every switch in the class; a value not matched by a case falls to
     * that method's default branch, so a kind meant for one interface gives default behaviour in
     * the others.
     */
    public final int kind;

    public AppCallbacks(final int kind) {
        this.kind = kind;
    }

    @Override
    public String getMessage(final ErrorResult result, final Context ctx) {
        // Kind 11 yields the authentication-failed string and any other kind the cancelled string;
        // the cast in each branch is a precondition, so passing the other ErrorResult type raises
        // ClassCastException.
        switch (kind) {
            case 11: {
                final ErrorAuthenticationFailed obj = (ErrorAuthenticationFailed)result;
                final ArrayList providers = ErrorMessages.handlers;
                return ctx.getString(R.string.error_authentication_failed);
            }
            default: {
                final ErrorOperationCancelled obj2 = (ErrorOperationCancelled)result;
                final ArrayList providers = ErrorMessages.handlers;
                return ctx.getString(R.string.error_operation_cancelled);
            }
        }
    }
    
    @Override
    public Object apply(final Object arg0) {
        // Each branch casts arg0 to the type it expects, so a mismatched kind and argument fails
        // with ClassCastException, which the catch below rethrows unchanged.
        try {
            switch (kind) {
                case 0: {
                    final Entry arg = (Entry)arg0;
                    return arg.toResult();
                }
                case 1: {
                    final Entry arg = (Entry)arg0;
                    return null;
                }
                case 2: {
                    final Item arg2 = (Item)arg0;
                    return arg2.getData();
                }
                case 7: {
                    final SignRequest arg3 = (SignRequest)arg0;
                    return arg3.getDataForSigning();
                }
                case 8: {
                    final List arg4 = (List)arg0;
                    final List list = new ArrayList();
                    // Builds a new list in input order, one AppData per entity, and leaves the
                    // input untouched; an empty input gives an empty list. For example, entities
                    // of type TOTP, Draco and any other type become AppDataOTP, AppDataDraco and
                    // plain AppData respectively.
                    for (final ApplicationEntity vh : (List<ApplicationEntity>)arg4) {
                        AppData value;
                        switch (vh.type) {
                            case TOTP:
                            case HOTP:
                                value = new AppDataOTP(vh);
                                break;
                            case Draco:
                                value = new AppDataDraco(vh);
                                break;
                            default:
                                value = new AppData(vh);
                                break;
                        }
                        list.add(value);
                    }
                    return (List<AppData>)list;
                }
                case 9: {
                    final PinBuffer arg5 = (PinBuffer)arg0;
                    return arg5.getText();
                }
                case 14: {
                    final Throwable arg6 = (Throwable)arg0;
                    ErrorResult result;
                    // An existing ErrorResult is returned as is after reportIfUnknown; any other
                    // throwable is first wrapped in a plain Exception, so wrapAndReport always
                    // receives an Exception.
                    if (arg6 instanceof ErrorResult) {
                        result = (ErrorResult)arg6;
                        ErrorReporter.reportIfUnknown(result);
                    } else {
                        result = ErrorReporter.wrapAndReport(new Exception(arg6));
                    }
                    return result;
                }
                case 15: {
                    final BaseKeyOperation arg = (BaseKeyOperation)arg0;
                    return arg.start();
                }
                case 16: {
                    final SignOperation arg7 = (SignOperation)arg0;
                    return arg7.run();
                }
                case 21: {
                    final Throwable arg8 = (Throwable)arg0;
                    Completable completable;
                    // ErrorCannotAddKey is turned into a Completable that completes normally, so
                    // downstream sees success; every other error is replayed to subscribers by
                    // CompletableError.
                    if (arg8 instanceof ErrorCannotAddKey) {
                        completable = CompletableEmpty.INSTANCE;
                    } else {
                        // A null argument fails the instanceof test above and reaches this check,
                        // giving a NullPointerException with a clear message instead of a
                        // CompletableError holding null.
                        if (arg8 == null) {
                            throw new NullPointerException("error is null");
                        }
                        completable = new CompletableError(arg8);
                    }
                    return completable;
                }
                case 23: {
                    Long obj = null;
                    final Cursor arg9 = (Cursor)arg0;
                    final Encoding encoding = EventStore.ENCODING;
                    // Reads column 0 of the first row as a Long; an empty cursor yields null
                    // rather than 0. The cursor is advanced but not closed here.
                    if (arg9.moveToNext()) {
                        obj = arg9.getLong(0);
                    }
                    return obj;
                }
                default: {
                    final Cursor arg9 = (Cursor)arg0;
                    // Default kinds report whether the cursor has another row, advancing it by one
                    // as a side effect.
                    return arg9.moveToNext();
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public String extract(final Object context) {
        // Checks form factors in a fixed order and returns the first match, so a device reporting
        // both the television and watch features is classed as tv; the embedded feature is
        // consulted only on API 26 or higher, and no match gives an empty string.
        final Context ctx = (Context) context;
    	final int sdk = Build.VERSION.SDK_INT;
        return ctx.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" :
        ctx.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" :
        ctx.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" :
        (((sdk >= 26) && ctx.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "embedded" : 
        "");

    }

    @Override
    public void onEvent(final Object arg0, final Object arg1) {
        // Kinds 17 and 18 resume the AuthOperation with proceed() whatever the event; other kinds
        // only cast their arguments.
        switch (kind) {
            default: {
                final SignCallbacks arg = (SignCallbacks)arg0;
                final Void arg2 = (Void)arg1;
                return;
            }
            case 17: {
                final AuthOperation arg3 = (AuthOperation)arg0;
                final AuthOperation.Event arg4 = (AuthOperation.Event)arg1;
                arg3.proceed();
                return;
            }
            case 18: {
                final AuthOperation arg3 = (AuthOperation)arg0;
                final AuthOperation.Event arg4 = (AuthOperation.Event)arg1;
                arg3.proceed();
                return;
            }
        }
    }

    /** The SignCallbacks cancellation role: the same body as onEvent's default branch. */
    @Override
    public void onCancel(final SignCallbacks source, final Void value) {
        onEvent(source, value);
    }

    /**
     * Queries the NTP server unless the client is already initialized and emits the current network time.
     */
    @Override
    public void subscribe(final SingleEmitter emitter) throws IOException {
        try {
            synchronized (NtpTime.LOCK) {
            }
            final NtpClient instance = NtpTime.CLIENT;
            boolean b;
            // A client already marked initialized skips the network exchange and goes straight to
            // its cached values.
            if (!instance.initialized.get()) {
                NtpTime.CACHE.getClass();
                b = false;
            }
            else {
                b = true;
            }

            if (!b) {
                final float rootDelayMax = NtpTime.ROOT_DELAY_MAX;
                final float rootDispersionMax = NtpTime.ROOT_DISPERSION_MAX;
                final int n = NtpTime.SERVER_RESPONSE_DELAY_MAX;
                final int n2 = NtpTime.SOCKET_TIMEOUT_MS;
                // The exchange holds the client's monitor, so concurrent subscribers sharing the
                // client run one query at a time; the socket is closed in finally on every exit,
                // including timeouts and rejected replies.
                synchronized (instance) {
                    DatagramSocket socket  = null;
                    try {
                        // The 48-byte buffer is the NTP packet size and is reused for the reply,
                        // so every later read sees the server's bytes.
                        final byte[] array = new byte[48];
                        final java.net.InetSocketAddress byName = NtpTime.server("time.google.com");
                        final DatagramPacket datagramPacket = new DatagramPacket(array, array.length, byName);
                        // Per the NTP header layout, 27 sets leap indicator 0, version 3 and mode
                        // 3 (client).
                        array[0] = 27;
                        final long currentTimeMillis = System.currentTimeMillis();
                        final long elapsedRealtime = SystemClock.elapsedRealtime();
                        NtpClient.writeTimeStamp(array, currentTimeMillis);
                        socket = new DatagramSocket();
                        // receive waits at most SOCKET_TIMEOUT_MS milliseconds before throwing,
                        // and that exception ends the subscription.
                        socket.setSoTimeout(n2);
                        socket.send(datagramPacket);
                        // Collects the values handed to cacheTimeInfo: originate, server receive,
                        // server transmit, local response time, raw root delay, raw root
                        // dispersion, stratum and response uptime, at indices 0 to 7.
                        final long[] array2 = new long[8];
                        final DatagramPacket p2 = new DatagramPacket(array, array.length);
                        socket.receive(p2);
                        final long elapsedRealtime2 = SystemClock.elapsedRealtime();
                        array2[7] = elapsedRealtime2;
                        // Local receive time on the wall clock is the send time plus the monotonic
                        // round trip: sent at 1,000,000 ms with uptime going from 500 to 540 gives
                        // 1,000,040.
                        final long n3 = elapsedRealtime2 - elapsedRealtime + currentTimeMillis;
                        // Offsets 24, 32 and 40 are the NTP originate, receive and transmit
                        // timestamps; the originate field echoes the timestamp written into the
                        // request.
                        final long c2 = NtpClient.readTimeStamp(24, array);
                        final long c3 = NtpClient.readTimeStamp(32, array);
                        final long c4 = NtpClient.readTimeStamp(40, array);
                        array2[0] = c2;
                        array2[1] = c3;
                        array2[2] = c4;
                        array2[3] = n3;
                        final long b2 = NtpClient.readUnsignedInt(4, array);
                        array2[4] = b2;
                        // Root delay is 16.16 fixed-point seconds, so dividing by 65.536 gives
                        // milliseconds; a raw 65536 is 1000 ms and must not exceed ROOT_DELAY_MAX.
                        // Root dispersion below uses the same scale against ROOT_DISPERSION_MAX.
                        final double n4 = b2 / 65.536;
                        if (n4 > rootDelayMax) {
                            throw new InvalidNtpServerResponseException("Invalid response from NTP server. %s violation. %f [actual] > %f [expected]", "root_delay", (float)n4, rootDelayMax);
                        }
                        final long[] array3 = array2;
                        final long b3 = NtpClient.readUnsignedInt(8, array);
                        array3[5] = b3;
                        final double n5 = b3 / 65.536;
                        if (n5 > rootDispersionMax) {
                            throw new InvalidNtpServerResponseException("Invalid response from NTP server. %s violation. %f [actual] > %f [expected]", "root_dispersion", (float)n5, rootDispersionMax);
                        }
                        final byte b4 = array[0];
                        // The low three bits of the first byte are the mode; only 4 (server) and 5
                        // (broadcast) are accepted.
                        final byte b5 = (byte)(b4 & 0x7);
                        if (b5 != 4 && b5 != 5) {
                            throw new InvalidNtpServerResponseException("untrusted mode value for TrueTime: " + b5);
                        }
                        final int n6 = array[1] & 0xFF;
                        array2[6] = n6;
                        // Stratum 0 and values above 15 are rejected; leap indicator 3 in the top
                        // two bits marks an unsynchronized server and is rejected too.
                        if (n6 >= 1 && n6 <= 15) {
                            if (((byte)(b4 >> 6 & 0x3) == 3)) {
                                throw new InvalidNtpServerResponseException("unsynchronized server responded for TrueTime");
                            }
                            // Round-trip delay is total elapsed time minus server processing: for
                            // originate 1000, receive 1020, transmit 1025 and local response 1050
                            // it is 50 - 5 = 45 ms, which must stay below
                            // SERVER_RESPONSE_DELAY_MAX.
                            final double abs = Math.abs(n3 - c2 - (c4 - c3));
                            if (abs >= n) {
                                throw new InvalidNtpServerResponseException("%s too large for comfort %f [actual] >= %f [expected]", "server_response_delay", (float)abs, n);
                            }
                            // Compares the echoed originate time with the current clock; a gap of
                            // 10 seconds or more rejects the reply, and only a passing reply sets
                            // initialized and caches array2.
                            final long abs2 = Math.abs(c2 - System.currentTimeMillis());
                            if (abs2 < 10000L) {
                                instance.initialized.set(true);
                                instance.cacheTimeInfo(array2);
                            }
                            else {
                                throw new InvalidNtpServerResponseException("Request was sent more than 10 seconds back " + abs2);
                            }
                        }
                        else {
                            throw new InvalidNtpServerResponseException("untrusted stratum value for TrueTime: " + n6);
                        }
                    }
                    finally {
                        if (socket != null) {
                            socket.close();
                        }
                    }
                }
                synchronized (NtpTime.class) {
                    if (instance.initialized.get()) {
                        NtpTime.CACHE.getClass();
                    }
                }
            }

            if (!instance.initialized.get()) {
                NtpTime.CACHE.getClass();
                b = false;
            }
            else {
                b = true;
            }

            // Reaching this point uninitialized raises IllegalStateException; otherwise both
            // cached values must be nonzero, a zero being treated as missing.
            if (!b) {
                throw new IllegalStateException("You need to call init() on TrueTime at least once.");
            }

            long sntpTime;
            if (instance.initialized.get()) {
                sntpTime = instance.cachedSntpTime.get();
            }
            else {
                NtpTime.CACHE.getClass();
                sntpTime = 0L;
            }
            if (sntpTime == 0L) {
                throw new RuntimeException("expected SNTP time from last boot to be cached. couldn't find it.");
            }
            long deviceUptime;
            if (instance.initialized.get()) {
                deviceUptime = instance.cachedDeviceUptime.get();
            }
            else {
                NtpTime.CACHE.getClass();
                deviceUptime = 0L;
            }
            if (deviceUptime == 0L) {
                throw new RuntimeException("expected device time from last boot to be cached. couldn't find it.");
            }
            // Current time is the cached network time advanced by uptime since caching: sntpTime
            // 1,000,000 cached at uptime 5,000 with uptime now 8,000 gives 1,003,000 ms.
            final long now = SystemClock.elapsedRealtime() - deviceUptime + sntpTime;
            emitter.onSuccess(new Date(now));
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

	@Override
	public void accept(final Object value) {
		// Kind 6 passes the ErrorResult to reportIfUnknown; kind 5 and the default branch cast
		// value to Throwable, so a non-Throwable there raises ClassCastException.
		switch (kind) {
		default:
			final Throwable tr = (Throwable) value;
			int app_fingerprint_ErrorHandlers;
			app_fingerprint_ErrorHandlers = GenerateApiTokensActivity.DEFAULT_VALUE;
			return;
		case 5:
			final Throwable tr2 = (Throwable) value;
			app_fingerprint_ErrorHandlers = AuthActivity.DEFAULT_VALUE;
			return;
		case 6:
			final ErrorResult result = (ErrorResult) value;
			ErrorReporter.reportIfUnknown(result);
			return;
		}

	}
    
 @Override
public void onStart() {
	}

@Override
public void onActivityResult(Object value) {
	final ActivityResult result = (ActivityResult) value;
	final int n = SplashActivity.DEFAULT_VALUE;
}
@Override
public Object parseJson(final JsonReader reader) throws java.io.IOException {
	// Kind 27 parses a single JSON value with parseValue; every other kind parses an object with
	// parseObject.
	switch (kind) {
	case 27:
    return JsonTransform.parseValue(reader);
    default:
    return JsonTransform.parseObject(reader);
    }
}

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so the original throwable, checked or not, is
        // thrown as is; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) and nothing is ever returned.
        throw (T) thrown;
    }
}
