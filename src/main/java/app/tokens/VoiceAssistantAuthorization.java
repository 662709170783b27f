package app.tokens;

import android.app.Application;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.voiceassistant.BaseVoiceAssistant;

/**
 * Class to help use voice assistant when authorization is needed
 */
public final class VoiceAssistantAuthorization extends BaseVoiceAssistant {

    /** Creates helper for use inside application context */
    public VoiceAssistantAuthorization(Application application) {
        super(application);
    }

    /**
     * Read from string resources on each call, so it follows the current locale of the context.
     */
    @Override
    public final String getText() {
        return context.getString(R.string.message_voice_assistant_authorization);
    }
}
