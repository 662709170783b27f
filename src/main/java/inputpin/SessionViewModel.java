package inputpin;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.fingerprint.ChallengeList;

public final class SessionViewModel extends AndroidViewModel {

    public final eb.a_2<ChallengeList> challenges;

    public SessionViewModel(Application application) {

        super(application);
        ChallengeList challengeList = new ChallengeList();
        challenges = new eb.a_2<>(challengeList);
    }

    @Override
    public void onCleared() {
        // The shared challenge list is emptied when the model is cleared.
        challenges.j().clear();
    }
}
