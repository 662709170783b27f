/*
 * An observer selected by an integer type. For type 0 it casts the observed value to Bundle. For
 * every type, the value has no further effect.
 */
package app.validation;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.talronor.security.tpromobile.auth.validators.ValidatorActivity;

/**
 * {@link Observer} implementation whose callbacks ignore the observed value.
 */
public final class ValidatorObserver implements Observer {
    public final int type;

    public ValidatorObserver(int type) {
        this.type = type;
    }

    @Override
    public final void onChanged(Object peek) {
        switch (type) {
            case 0:
                // A value that is not a Bundle throws ClassCastException here.
                Bundle result = (Bundle) peek;
                int defaultValue = ValidatorActivity.DEFAULT_VALUE;
                break;
            default:
                break;
        }
    }
}
