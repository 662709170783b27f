/*
 * Binds a keyboard-input dialog layout. bind looks up the accept button, the text input, its
 * TextInputLayout and a message TextView under the given root. It returns a holder with them, or
 * throws naming the first id it could not find. The no-argument constructor leaves every field
 * null; the fields are public and not final, so they can be set afterwards.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talronor.security.tpromobile.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import util.ViewFinder;

public final class InputDialogBinding {
    public Object root;
    public Object button;
    public Object input;
    public Object inputLayout;
    public Object message;

    public InputDialogBinding(ConstraintLayout constraintLayout, View button, Object textInputEditText, ViewGroup viewGroup, Object textView) {
        this.root = constraintLayout;
        this.button = button;
        this.input = textInputEditText;
        this.inputLayout = viewGroup;
        this.message = textView;
    }

    /**
     * i is set to each id just before that id is looked up, so a null result falls through the
     * nested ifs to the throw with that id; if the button exists but editTextKeyboardInput does
     * not, the message names editTextKeyboardInput.
     */
    public static InputDialogBinding bind(View view) {
        int i = R.id.buttonAccept;
        Button button = (Button) ViewFinder.findView(view, R.id.buttonAccept);
        if (button != null) {
            i = R.id.editTextKeyboardInput;
            TextInputEditText textInputEditText = (TextInputEditText) ViewFinder.findView(view, R.id.editTextKeyboardInput);
            if (textInputEditText != null) {
                i = R.id.editTextKeyboardInputTil;
                TextInputLayout textInputLayout = (TextInputLayout) ViewFinder.findView(view, R.id.editTextKeyboardInputTil);
                if (textInputLayout != null) {
                    i = R.id.textViewKeyboardInputMessage;
                    TextView textView = (TextView) ViewFinder.findView(view, R.id.textViewKeyboardInputMessage);
                    if (textView != null) {
                        // The root is cast to ConstraintLayout only after all four lookups
                        // succeed, so a root of another type raises ClassCastException at this
                        // point.
                        return new InputDialogBinding((ConstraintLayout) view, button, textInputEditText, textInputLayout, textView);
                    }
                }
            }
        }
        // getResourceName turns the numeric id left in i into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public InputDialogBinding() {
    }
}
