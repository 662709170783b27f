/*
 * Runs one of three background jobs chosen by kind, reading its inputs from the untyped first,
 * second and third fields. Kinds 0 and 2 are queued by AuthenticationViewModel.populate and
 * download a circular avatar, posting it with postValue because they run off the main thread.
 * Every other kind passes a SecureMessageProvider and a List to a CompletionAction.
 */
package app.signing;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;

import addtoken.SecureMessageProvider;
import app.callback.CompletionAction;
import app.fingerprint.CircleImageLoader;

import com.talronor.security.tpromobile.data.AuthenticationRequestData;

import java.io.IOException;
import java.util.List;

/**
 * Runnable whose kind selects the background work to run
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Each cast holds only for the argument order its caller uses with that kind; a kind
        // paired with other arguments throws ClassCastException here.
        switch (this.kind) {
            case 0: {
                AuthenticationViewModel model = (AuthenticationViewModel) this.first;
                AuthenticationRequestData data = (AuthenticationRequestData) this.third;
                try {
                    MutableLiveData<Drawable> avatar = model.avatarLiveData;
                    Resources resources = model.getApplication().getResources();
                    String applicationAvatarUrl = data.getApplicationAvatarUrl();
                    // Kind 0 reads the application avatar URL and posts into avatarLiveData, which
                    // SignInFragment shows in serviceImageView.
                    avatar.postValue(CircleImageLoader.loadCircularBitmap(resources, applicationAvatarUrl));
                } catch (IOException e) {
                    // the avatar is left unset when it cannot be loaded
                }
                return;
            }
            case 2: {
                // The requester's avatar, shown in the user image of the sign-in screen.
                AuthenticationViewModel model = (AuthenticationViewModel) this.first;
                AuthenticationRequestData data = (AuthenticationRequestData) this.third;
                try {
                    model.applicationAvatarLiveData.postValue(CircleImageLoader.loadCircularBitmap(
                            model.getApplication().getResources(), data.getRequesterAvatarUrl()));
                } catch (IOException e) {
                    // the avatar is left unset when it cannot be loaded
                }
                return;
            }
            default: {
                SecureMessageProvider provider = (SecureMessageProvider) this.first;
                CompletionAction action = (CompletionAction) this.second;
                List list = (List) this.third;
                // No exception handling here: anything onSuccess throws leaves run and reaches the
                // thread that executes this task.
                action.onSuccess(provider, list);
                return;
            }
        }
    }
}
