/*
 * Copies seven values out of a ScreenBinding once, casting each one to its target type, and
 * exposes them as final fields.
 */
package app.encoders;

import app.core.ScreenBinding;

import com.google.android.gms.internal.mlkit_vision_common.zzhg;
import com.google.android.gms.internal.mlkit_vision_common.zzhl;

public final class EventDetails {
    public final zzhl eventType;
    public final Integer width;
    public final zzhg eventCode;
    public final Integer depth;
    public final Long timestamp;
    public final Integer height;
    public final Integer count;

    /**
     * Casts run one field at a time in this order. A non-null field of another type throws
     * ClassCastException, and no object is produced.
     */
    public EventDetails(ScreenBinding sb) {
        this.timestamp = (Long) sb.root;
        this.eventType = (zzhl) sb.pager;
        this.eventCode = (zzhg) sb.tabs;
        this.width = (Integer) sb.fab;
        this.height = (Integer) sb.frame;
        this.depth = (Integer) sb.toolbar;
        this.count = (Integer) sb.contentView;
    }
}
