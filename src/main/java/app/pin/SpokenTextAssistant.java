package app.pin;

import android.app.Application;

import com.talronor.security.tpromobile.voiceassistant.BaseVoiceAssistant;

/**
 * Extension of {@link BaseVoiceAssistant} that speaks the text set in {@link #text}.
 */
public final class SpokenTextAssistant extends BaseVoiceAssistant {
    public CharSequence text;

    public SpokenTextAssistant(Application application) {
        super(application);
    }

    @Override
    public final String getText() {
        // text must be set before this is called; a null text throws NullPointerException.
        return text.toString();
    }
}
