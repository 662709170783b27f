package app.pin2;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.fingerprint.PinBuffer;

public final class PinViewModel extends AndroidViewModel {
    public final MutableLiveData<PinBuffer> state =
        new MutableLiveData<>();

    public final MutableLiveData<Boolean> flag =
        new MutableLiveData<>();

    public PinViewModel(Application application) {
        super(application);
        // State starts with a fresh PinBuffer so that key presses have a buffer to write into.
        state.k(new PinBuffer());
    }

    public final void clearState() {
        // The same buffer is cleared in place and then set again. Nothing happens when state holds
        // no buffer.
        PinBuffer buffer = state.d();
        if (buffer != null) {
            buffer.clear();
            state.k(buffer);
        }
    }

    public final void setFlag(boolean visible) {
        flag.k(visible);
    }
}
