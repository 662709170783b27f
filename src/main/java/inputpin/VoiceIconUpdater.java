/*
 * Consumer that sets the voice assistant menu item's icon from a state value: speaker-off when the
 * value equals Boolean.TRUE, speaker-on for anything else, including null or non-Boolean values.
 */
package inputpin;

import android.view.Menu;

import com.talronor.security.tpromobile.R;

public final class VoiceIconUpdater implements io.reactivex.rxjava3.functions.Consumer<Object> {

    public final Menu menu;
    public final int mode;

    public VoiceIconUpdater(int mode, Menu menu) {
        this.mode = mode;
        this.menu = menu;
    }

    @Override
    public void accept(Object disabled) {
        // Both branches run the same icon update, so the result does not depend on mode.
        switch (mode) {
            case 0:
                // findItem gives null when the item is absent, so the menu passed in must contain
                // voice_assistant.
                menu.findItem(R.id.voice_assistant)
                        .setIcon(Boolean.TRUE.equals(disabled)
                                ? R.drawable.ic_speaker_off_white
                                : R.drawable.ic_speaker_on_white
                        );
                break;
            default:
                menu.findItem(R.id.voice_assistant)
                        .setIcon(Boolean.TRUE.equals(disabled)
                                ? R.drawable.ic_speaker_off_white
                                : R.drawable.ic_speaker_on_white
                        );
        }
    }

}
