/*
 * Holds the sign request fed in by the fragment, and a draft LiveData derived from it by
 * AuthUtils.transformLiveData with an AppCallbacks(7) mapping.
 */
package app.signing;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.auth2.AuthUtils;
import app.database.AppCallbacks;

import com.talronor.security.tpromobile.model.SignRequest;

public final class SignRequestViewModel extends AndroidViewModel {

    public final MutableLiveData<SignRequest> signRequests;
    public final MediatorLiveData draft;

    public SignRequestViewModel(Application application){
        super(application);
        signRequests = new MutableLiveData<>();
        // signRequests must be assigned before this line, because it is passed as the source of
        // the derived draft.
        draft = AuthUtils.transformLiveData(signRequests, new AppCallbacks(7));
    }

}
