/*
 * Presents queued input prompts one at a time through resultPrompt, a single LiveData the UI can
 * observe. showNextPrompt detaches the active prompt, clears any held PinBuffer, takes the head of
 * the queue and forwards that prompt's values to resultPrompt. The constructor shows the first
 * prompt immediately.
 */
package app.validation;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.fingerprint.PinBuffer;

import com.talronor.security.tpromobile.data.InputPrompt;

import java.util.List;

/**
 * ViewModel that shows the queued input prompts one after another.
 */
public final class ValidationViewModel extends AndroidViewModel {
    /**
     * Prompts are taken from the front, and the list passed in is changed, so it must support
     * remove.
     */
    public final List<MediatorLiveData<InputPrompt>> promptQueue;
    public final MediatorLiveData<InputPrompt> resultPrompt = new MediatorLiveData<>();

    public final LiveData<Bundle> bundles;
    public MediatorLiveData<InputPrompt> activePrompt = null;
    public LiveData<PinBuffer> dataSource = null;

    public ValidationViewModel(Application application, List<MediatorLiveData<InputPrompt>> promptQueue, LiveData<Bundle> bundles) {
        super(application);
        this.promptQueue = promptQueue;
        this.bundles = bundles;

        showNextPrompt();
    }

    /**
     * Detaches the current prompt and forwards the next queued one, if any.
     */
    public final void showNextPrompt() {
        if (activePrompt != null) {
            resultPrompt.removeSource(activePrompt);
        }
        // The buffer is cleared before switching so that input does not carry over to the next
        // prompt.
        if (dataSource != null && dataSource.getValue() != null) dataSource.getValue().clear();
        // When the queue is empty, the old prompt stays detached and resultPrompt keeps its last
        // value.
        if (!promptQueue.isEmpty()) {
            final MediatorLiveData<InputPrompt> prompt = promptQueue.remove(0);
            activePrompt = prompt;
            dataSource = this.dataSource;
            if (activePrompt != null && dataSource != null)
                activePrompt.addSource(this.dataSource, source -> showNextPrompt());
            // Each value the active prompt emits is copied unchanged into resultPrompt.
            resultPrompt.addSource(activePrompt, resultPrompt::setValue);
        }
    }
}
