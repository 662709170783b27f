/*
 * Activity-scoped holder of the challenge buffer, published through a BehaviorSubject seeded with
 * an empty PinBuffer so a subscriber gets a value on subscribing. When the view model is cleared,
 * the buffer itself is cleared.
 */
package inputpin;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.fingerprint.PinBuffer;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

public final class SessionViewModel extends AndroidViewModel {

    public final BehaviorSubject<PinBuffer> challenges;

    public SessionViewModel(Application application) {

        super(application);
        PinBuffer challengeList = new PinBuffer();
        challenges = BehaviorSubject.createDefault(challengeList);
    }

    @Override
    public void onCleared() {
        challenges.getValue().clear();
    }
}
