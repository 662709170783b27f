package com.talronor.security.tpromobile.u2f;

import android.app.Application;

import com.talronor.security.tpromobile.db.AppDataTokenWrapper;

/**
 * What provisioning a token on U2FAppActivity needs once the PIN is entered: the application
 * (its token storage and database) and the token whose data is stored.
 */
public final class U2fSession {

    public final Application application;
    public final AppDataTokenWrapper tokenSource;

    public U2fSession(Application application, AppDataTokenWrapper tokenSource) {
        this.application = application;
        this.tokenSource = tokenSource;
    }
}
