/*
 * Several small callbacks share one class, picked by the interface method called and, for apply,
 * by kind. The Completable subscribe sets fingerprint-protected EC key parameters on a binding and
 * starts a sign request on a web session. apply with kind 3 writes one transport event into
 * SQLite, and any other kind reads cursor rows back into PersistedEvent objects. The Single
 * subscribe sends a request through a service's executor, and run publishes a draft's list
 * position.
 */
package app.authorization;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import app.sign.ResultCallback;
import app.core.ResultLayoutBinding;
import app.securechannel.ErrorForwarder;
import app.sign2.NetworkCallback;
import io.reactivex.rxjava3.functions.Action;
import app.network.TProRequest;
import app.pairing.TokenKeyUpdateCallback;
import app.pairing.WebSignSession;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import app.sign2.SingleCreator;
import app.sign2.SignRequestService;
import app.signrequest.flow.CallbackForwarder;
import app.tasks.CompositeHandler;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import persistence.LocalEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyParameters;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.token.WebTokenData;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventStore implements Action, SingleOnSubscribe, CompletableOnSubscribe, LocalEventStore.DbFunction {

    /**
     * Slot meaning depends on the entry point. For event writes they hold the store helper,
     * transport context and event; for event reads, the helper, context and output list. For the
     * other callbacks they hold session, binding and token data, service, request and parser, or
     * subject, draft and list.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public final int kind;

    public EventStore(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Always kind 4, the read path, with the context in second and the output list in third,
     * matching the casts in the default branch of apply.
     */
    public EventStore(LocalEventStore helperProvider, ArrayList items, TransportContext context) {
        this.kind = 4;
        this.first = helperProvider;
        this.third = items;
        this.second = context;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) {
        WebSignSession session = (WebSignSession) this.first;
        ResultLayoutBinding authBinding = (ResultLayoutBinding) this.second;
        WebTokenData authData = (WebTokenData) this.third;

        FingerprintAuthMethod method = new FingerprintAuthMethod();
        KeyParameters parameters = new ECKeyParameters();
        parameters.setAuthMethod(method);
        authBinding.keyParameters = parameters;
        // The binding is changed before the call, so the sign request is performed with
        // fingerprint-protected EC key parameters. Success goes through TokenKeyUpdateCallback
        // with the token data, and failure is forwarded to the emitter.
        session.performSignRequest(authBinding, new TokenKeyUpdateCallback(authData, emitter), new CallbackForwarder(1, emitter));
    }

    @Override
    public Object apply(Object obj) {
        // One boxed zero serves as the initial next_request_ms of a new context and the initial
        // num_attempts of a new event.
        Integer zero = 0;
        switch (this.kind) {
            case 3:
                LocalEventStore helper = (LocalEventStore) this.first;
                TransportContext transportContext = (TransportContext) this.second;
                EventInternal event = (EventInternal) this.third;
                SQLiteDatabase db = (SQLiteDatabase) obj;

                // Refuse the event once the database has reached its size limit
                long pageCount = helper.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // The size is page_size times page_count, read from the helper's database rather
                // than the passed one. For example, 4096 times 2560 gives 10,485,760 bytes. If
                // maxStorageSize is at most that, -1 is returned and nothing is written.
                if (helper.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                        >= helper.config.maxStorageSize()) {
                    return -1L;
                }

                // An existing context row is reused, so each backend, priority and extras
                // combination gets a single transport_contexts row.
                Long existingId = LocalEventStore.getTransportContextId(db, transportContext);
                long contextId;
                if (existingId != null) {
                    contextId = existingId;
                } else {
                    ContentValues contextValues = new ContentValues();
                    contextValues.put("backend_name", transportContext.getBackendName());
                    contextValues.put("priority", Integer.valueOf(PriorityMapping.toInt(transportContext.getPriority())));
                    contextValues.put("next_request_ms", zero);
                    if (transportContext.getExtras() != null) {
                        // Extras are stored as Base64 text using the DEFAULT flag, and the column
                        // is left unset when there are no extras.
                        contextValues.put("extras", Base64.encodeToString(transportContext.getExtras(), 0));
                    }
                    contextId = db.insert("transport_contexts", null, contextValues);
                }

                int maxPayloadSize = helper.config.maxPayloadSize();
                byte[] payload = event.getEncodedPayload().getBytes();
                // A payload exactly maxPayloadSize long is still inline; only strictly larger ones
                // are split.
                boolean inline = payload.length <= maxPayloadSize;

                ContentValues eventValues = new ContentValues();
                eventValues.put("context_id", Long.valueOf(contextId));
                eventValues.put("transport_name", event.getTransportName());
                eventValues.put("timestamp_ms", Long.valueOf(event.getEventMillis()));
                eventValues.put("uptime_ms", Long.valueOf(event.getUptimeMillis()));
                eventValues.put("payload_encoding", event.getEncodedPayload().getEncoding().getName());
                eventValues.put("code", event.getCode());
                eventValues.put("num_attempts", zero);
                eventValues.put("inline", Boolean.valueOf(inline));
                // A split event keeps an empty payload in its events row, and its bytes live only
                // in event_payloads keyed by the new event id.
                eventValues.put("payload", inline ? payload : new byte[0]);
                long eventId = db.insert("events", null, eventValues);

                // Payloads that are too large are stored in numbered chunks
                if (!inline) {
                    // The double division rounds up partial chunks. For example, 2500 bytes with a
                    // 1000-byte limit gives 3 chunks: bytes 0 to 999, 1000 to 1999 and 2000 to
                    // 2499, numbered 1 to 3.
                    int chunkCount = (int) Math.ceil((double) payload.length / maxPayloadSize);
                    for (int sequence = 1; sequence <= chunkCount; sequence++) {
                        byte[] chunk = Arrays.copyOfRange(payload, (sequence - 1) * maxPayloadSize, Math.min(sequence * maxPayloadSize, payload.length));
                        ContentValues chunkValues = new ContentValues();
                        chunkValues.put("event_id", Long.valueOf(eventId));
                        chunkValues.put("sequence_num", Integer.valueOf(sequence));
                        chunkValues.put("bytes", chunk);
                        db.insert("event_payloads", null, chunkValues);
                    }
                }

                // Each metadata entry becomes its own event_metadata row tied to the new event id.
                for (Map.Entry entry : Collections.unmodifiableMap(event.getMetadata()).entrySet()) {
                    ContentValues metadataValues = new ContentValues();
                    metadataValues.put("event_id", Long.valueOf(eventId));
                    metadataValues.put("name", (String) entry.getKey());
                    metadataValues.put("value", (String) entry.getValue());
                    db.insert("event_metadata", null, metadataValues);
                }
                // The new event row id is the result, and -1 is reserved for the size-limit
                // refusal above.
                return eventId;

            // The cursor columns must come in this order: id, transport name, event millis,
            // uptime, encoding, payload, code, inline flag.
            default:
                LocalEventStore helperProvider = (LocalEventStore) this.first;
                List items = (List) this.third;
                TransportContext context = (TransportContext) this.second;
                Cursor cursor = (Cursor) obj;

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    boolean inlined = cursor.getInt(7) != 0;
                    EventInternal.Builder builder = EventInternal.builder();
                    Map<String, String> metadata = new HashMap<>();
                    String transportName = cursor.getString(1);
                    // A null transport name stops the loop with an exception, and events already
                    // added to the list stay there.
                    if (transportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    builder.setTransportName(transportName);
                    builder.setEventMillis(cursor.getLong(2));
                    builder.setUptimeMillis(cursor.getLong(3));
                    String encodingName = cursor.getString(4);
                    // A missing encoding name falls back to the store's default ENCODING.
                    Encoding encoding = encodingName == null ? LocalEventStore.ENCODING : Encoding.of(encodingName);
                    if (inlined) {
                        builder.setEncodedPayload(new EncodedPayload(encoding, cursor.getBlob(5)));
                    } else {
                        // Chunks are fetched in sequence_num order, so they are combined in the
                        // same order they were written.
                        builder.setEncodedPayload(new EncodedPayload(encoding,
                                (byte[]) LocalEventStore.withCursor(helperProvider.getDatabase()
                                .query("event_payloads", new String[]{"bytes"}, "event_id = ?",
                                new String[]{String.valueOf(id)}, null, null, "sequence_num"), new CompositeHandler(22))));
                    }
                    // A null code column leaves the builder's code unset instead of storing 0.
                    if (!cursor.isNull(6)) {
                        builder.setCode(cursor.getInt(6));
                    }
                    EventInternal eventValue = builder.build();
                    items.add(PersistedEvent.create(id, context, eventValue));
                }
                // Results are returned by appending to the caller's list, so the return value is
                // always null on this path.
                return null;
        }
    }

    @Override
    public void subscribe(SingleEmitter observer) {
        SignRequestService service = (SignRequestService) this.first;
        TProRequest request = (TProRequest) this.second;
        ResultCallback parser = (ResultCallback) this.third;

        // The request's outcome reaches the observer through the success, error and network
        // callbacks given to send.
        service.requestExecutor.send(request, new SingleCreator(service, parser, 2), new ErrorForwarder(observer, 5), new NetworkCallback(observer, 2));
    }

    @Override
    public void run() {
        PublishSubject subject = (PublishSubject) this.first;
        SignRequestDraft draft = (SignRequestDraft) this.second;
        List drafts = (List) this.third;

        // Each call publishes a new ListPosition for this draft and list to every current subject
        // observer.
        subject.onNext(new SignRequestViewModel.ListPosition(draft, drafts));
    }
}
