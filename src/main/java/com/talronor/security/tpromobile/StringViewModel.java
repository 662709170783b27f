/*
 * Holds one string in a MutableLiveData created without a value, so observers see null until a
 * value is set or posted.
 */
package com.talronor.security.tpromobile;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public final class StringViewModel extends AndroidViewModel {

    public final androidx.lifecycle.MutableLiveData<String> liveString;

    public StringViewModel(Application application) {
        super(application);
        liveString = new androidx.lifecycle.MutableLiveData<>();
    }
}
