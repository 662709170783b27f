/*
 * Handles clicks for two unrelated views, chosen by kind. Kind 0 adds a PIN keypad character:
 * owner is the keyboard fragment and argument is the pressed Button. The button's position in the
 * fragment's button list indexes DIGITS, and the character goes into the PinBuffer held in the
 * view model's LiveData. Any other kind asks the scanner's activity for permissions: owner is a
 * ScannerController and argument is the permission names.
 */
package app.pin2;

import android.view.View;
import android.widget.Button;

import com.talronor.security.tpromobile.pin.ui.keyboard.SecureKeyboardFragment;

import app.fingerprint.PinBuffer;
import androidx.core.app.ActivityCompat;
import app.qrscan2.ScannerController;

public final class PinKeyClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick and fixes how owner and argument are cast, so a mismatched
     * pair throws ClassCastException on the first click.
     */
    public final int kind;

    public final Object owner;
    public final Object argument;

    public PinKeyClickListener(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                {
                    SecureKeyboardFragment fragment = (SecureKeyboardFragment)owner;
                    Button button = (Button)argument;
                    fragment.vibrator.vibrate(20L);
                    PinViewModel viewModel = fragment.viewModel;
                    // the pressed button's index selects its character
                    char key = SecureKeyboardFragment.DIGITS[fragment.buttons.indexOf(button)];
                    PinBuffer pin = viewModel.state.getValue();
                    if (pin != null) {
                        // Characters past the buffer's length are dropped, so a full PIN stays
                        // full; e.g. with length 4 and position 4, a fifth press only vibrates and
                        // republishes.
                        if (pin.chars.position() < pin.chars.length()) {
                            pin.chars.put(key);
                        }
                        // The buffer is changed in place rather than replaced, so setting it again
                        // is what makes observers redraw, even when no character was added.
                        viewModel.state.setValue(pin);
                    }
                    break;
                }
            default:
                {
                    ScannerController controller = (ScannerController)owner;
                    String[] permissions = (String[])argument;
                    // Request code 2 identifies this request in the activity's permission result
                    // callback.
                    ActivityCompat.requestPermissions(controller.activity, permissions, 2);
                    break;
                }
        }
    }
}
