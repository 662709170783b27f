/*
 * Holds the serial of the token whose details are shown, rejecting null at construction, and lists
 * the field kinds the info screen can show.
 */
package com.talronor.security.tpromobile.main_fragments.tokeninfo;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import java.util.Objects;

public final class TokenInfoViewModel extends AndroidViewModel {

    public final String serial;

    public TokenInfoViewModel(Application application, String serial) {
        super(application);
        this.serial = Objects.requireNonNull(serial, "Token serial cannot be null");
    }

    public enum TokenInfoValueType {
        LABEL, URL, ISSUER, ACCOUNT, SERIAL, TYPE, STATUS, VERSION
    }
}
