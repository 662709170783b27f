/*
 * Immutable event carrying a non-null payload and priority with no code; the constructor throws
 * NullPointerException naming whichever is null, payload checked first. Equality and hashing go
 * through the Event getters, so it can equal any Event with the same code, payload and priority.
 */
package transport;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.Priority;

public final class TransportEvent<T> extends Event<T> {
    /**
     * Always null, so getCode returns null and equals needs the other event's code to be null too.
     */
    public final Integer code = null;
    public final T payload;
    public final Priority priority;

    public TransportEvent(Object obj, Priority priority) {
        if (obj != null) {
            this.payload = (T) obj;
            if (priority != null) {
                this.priority = priority;
            } else {
                throw new NullPointerException("Null priority");
            }
        } else {
            throw new NullPointerException("Null payload");
        }
    }

    @Override
    public final Integer getCode() {
        return this.code;
    }

    @Override
    public final T getPayload() {
        return this.payload;
    }

    @Override
    public final Priority getPriority() {
        return this.priority;
    }

    public final boolean equals(Object obj) {
        boolean z = true;
        if (obj == this) {
            return true;
        }
        if (obj instanceof Event) {
            Event event = (Event) obj;
            Integer num = this.code;
            if ((num == null ? event.getCode() != null : !num.equals(event.getCode())) || !this.payload.equals(event.getPayload()) || !this.priority.equals(event.getPriority())) {
                z = false;
            }
            return z;
        }
        return false;
    }

    public final int hashCode() {
        Integer num = this.code;
        // With code null the start is (0 ^ 1000003) * 1000003, then XOR the payload hash, multiply
        // by 1000003 and XOR the priority hash; int overflow wraps silently.
        return (((((num == null ? 0 : num.hashCode()) ^ 1000003) * 1000003) ^ this.payload.hashCode()) * 1000003) ^ this.priority.hashCode();
    }

    public final String toString() {
        return android.support.v4.media.a_2.g("Event{code=").append(this.code).append(", payload=").append(this.payload).append(", priority=").append(this.priority).append("}").toString();
    }
}
