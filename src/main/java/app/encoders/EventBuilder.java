/*
 * Mutable holder whose public fields all start null. LanguageEventTask fills it, and
 * ImmutableEvent copies every field out of it.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzp;

public final class EventBuilder {
    public String modelName;
    public String sessionId;
    public String appName;
    public String appVersion;
    public Boolean cached;
    public Boolean success;
    public Integer count;
    public Integer durationMs;
    public Boolean enabled;
    public zzp languageTags;
    public String language;

    public EventBuilder() {
    }
}
