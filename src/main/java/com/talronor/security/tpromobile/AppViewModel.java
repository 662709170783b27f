/*
 * An AndroidViewModel with no state of its own beyond the Application it is given.
 */
package com.talronor.security.tpromobile;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public final class AppViewModel extends AndroidViewModel
{
    public AppViewModel(Application application)
    {
        super(application);
    }
}
