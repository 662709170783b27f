/*
 * Read-only snapshot of an EventBuilder. The constructor copies all eleven field values, so later
 * writes to the builder leave the snapshot unchanged. Referenced objects such as the zzp tag list
 * are shared, not duplicated. LanguageEventTask reads its language field.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzp;

public final class ImmutableEvent {
    public final String modelName;
    public final String sessionId;
    public final String appName;
    public final String appVersion;
    public final Boolean cached;
    public final Boolean success;
    public final Integer count;
    public final Integer durationMs;
    public final Boolean enabled;
    public final zzp languageTags;
    public final String language;

    public ImmutableEvent(EventBuilder eventBuilder) {
        this.appName = eventBuilder.appName;
        this.modelName = eventBuilder.modelName;
        this.sessionId = eventBuilder.sessionId;
        this.language = eventBuilder.language;
        this.languageTags = eventBuilder.languageTags;
        this.appVersion = eventBuilder.appVersion;
        this.enabled = eventBuilder.enabled;
        this.success = eventBuilder.success;
        this.cached = eventBuilder.cached;
        this.count = eventBuilder.count;
        this.durationMs = eventBuilder.durationMs;
    }
}
