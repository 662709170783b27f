/*
 * A long press on the keypad gives the same 20 ms vibration as a key press and then empties the
 * whole PIN through the view model.
 */
package app.pin2;

import android.view.View;

import com.talronor.security.tpromobile.pin.ui.keyboard.SecureKeyboardFragment;

public final class PinKeyLongClickListener implements View.OnLongClickListener {
    public final SecureKeyboardFragment fragment;

    public PinKeyLongClickListener(SecureKeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        SecureKeyboardFragment fragment = this.fragment;
        fragment.vibrator.vibrate(20L);
        fragment.viewModel.clearState();
        // Returning true consumes the long press, so the key's normal click does not also fire and
        // add a character.
        return true;
    }
}
