/*
 * Observer that writes each LiveData value into one TextView, with mode choosing the cast.
 */
package app.signing;

import android.widget.TextView;

import androidx.lifecycle.Observer;

/**
 * Observer that automatically sets value to given TextView
 */
public final class TextViewSetter implements Observer {

    public final int mode;
    public final TextView textView;

    public TextViewSetter(TextView textView, int mode) {
        this.mode = mode;
        this.textView = textView;
    }

    @Override
    public final void onChanged(Object o) {
        CharSequence text;
        switch (mode) {
            case 0:
            case 1:
                text = (CharSequence) o;
                break;
            default:
                // Any mode other than 0 and 1 needs a String and throws ClassCastException for
                // other CharSequence values.
                text = (String) o;
                break;
        }
        textView.setText(text);
    }
}
