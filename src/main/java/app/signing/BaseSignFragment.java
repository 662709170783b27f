/*
 * Common base for signing-step fragments. It holds title and subtitle views, three floating action
 * buttons and an optional back action. It also has a helper that reaches the sign request LiveData
 * shared across the activity.
 */
package app.signing;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.model.SignRequest;

public abstract class BaseSignFragment extends BaseFragment {

    public TextView titleView;
    public TextView subtitleView;
    public FloatingActionButton fabPrimary;
    public FloatingActionButton fabSecondary;
    public FloatingActionButton fabTertiary;
    public Runnable onBackAction;

    /**
     * When no back action has been assigned this does nothing, so callers need no null check.
     */
    public void runBackAction(){
        if (onBackAction != null){
            onBackAction.run();
        }
    }

    /**
     * Every call with the same activity gets the same SignViewModel, so all signing steps in that
     * activity see one shared request.
     */
    public static MutableLiveData<SignRequest> getSharedSignRequests(FragmentActivity activity){
        return new ViewModelProvider(activity).get(SignViewModel.class).signRequestLiveData;
    }


}
