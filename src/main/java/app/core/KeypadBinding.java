package app.core;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.talronor.security.tpromobile.widgets.SwipeGridLayout;

/** View binding of layout content_keypad: the ten digit keys, the back key and the swipe grid. */
public final class KeypadBinding {
    public final RelativeLayout root;
    public final Button buttonPin0;
    public final Button buttonPin1;
    public final Button buttonPin2;
    public final Button buttonPin3;
    public final Button buttonPin4;
    public final Button buttonPin5;
    public final Button buttonPin6;
    public final Button buttonPin7;
    public final Button buttonPin8;
    public final Button buttonPin9;
    public final ImageButton buttonPinBack;
    public final SwipeGridLayout gridLayout;

    public KeypadBinding(RelativeLayout root, Button buttonPin0, Button buttonPin1, Button buttonPin2, Button buttonPin3,
                         Button buttonPin4, Button buttonPin5, Button buttonPin6, Button buttonPin7, Button buttonPin8,
                         Button buttonPin9, ImageButton buttonPinBack, SwipeGridLayout gridLayout) {
        this.root = root;
        this.buttonPin0 = buttonPin0;
        this.buttonPin1 = buttonPin1;
        this.buttonPin2 = buttonPin2;
        this.buttonPin3 = buttonPin3;
        this.buttonPin4 = buttonPin4;
        this.buttonPin5 = buttonPin5;
        this.buttonPin6 = buttonPin6;
        this.buttonPin7 = buttonPin7;
        this.buttonPin8 = buttonPin8;
        this.buttonPin9 = buttonPin9;
        this.buttonPinBack = buttonPinBack;
        this.gridLayout = gridLayout;
    }
}
