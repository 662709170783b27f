/*
 * Adapts a MutableLiveData to the Repository callback. Kind 0 sets an Integer with setValue, which
 * needs the main thread; any other kind posts a String with postValue, which any thread may call.
 */
package com.talronor.security.tpromobile;

import consumer.Repository;

public final class LiveDataSetter implements Repository {
    public final int kind;

    public final androidx.lifecycle.MutableLiveData liveData;

    public LiveDataSetter(androidx.lifecycle.MutableLiveData liveData, int i2) {
        this.kind = i2;
        this.liveData = liveData;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                this.liveData.setValue((Integer) obj);
                return;
            default:
                this.liveData.postValue((String) obj);
                return;
        }
    }
}
