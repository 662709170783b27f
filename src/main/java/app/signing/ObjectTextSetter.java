package app.signing;

import android.widget.TextView;

import androidx.lifecycle.Observer;

/**
 * Observer that automatically sets value of object to given TextView
 */
public final class ObjectTextSetter implements Observer {

    public final int mode;
    public final TextView textView;

    public ObjectTextSetter(TextView textView, int mode) {
        this.mode = mode;
        this.textView = textView;
    }

    /**
     * The value must be a CharSequence, otherwise the cast throws ClassCastException; mode does
     * not change the result.
     */
    @Override
    public final void onChanged(Object o) {
        // every mode shows the value as text
        switch (mode) {
            default:
                textView.setText((CharSequence) o);
                return;
        }
    }
}
