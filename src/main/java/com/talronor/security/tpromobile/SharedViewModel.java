package com.talronor.security.tpromobile;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/** The token a screen's fragments work on: its serial, and its label shown as the title. */
public final class SharedViewModel extends AndroidViewModel {
    public final MutableLiveData<String> tokenId = new MutableLiveData<>();
    public final MutableLiveData<String> liveString = new MutableLiveData<>();

    public SharedViewModel(Application application) {
        super(application);
    }
}
