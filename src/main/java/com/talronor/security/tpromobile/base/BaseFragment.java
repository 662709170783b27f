package com.talronor.security.tpromobile.base;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talronor.security.tpromobile.R;

/** Base of the app's fragments: the host screen and its voice assistant button. */
public class BaseFragment extends Fragment {
    public FloatingActionButton voiceAssistantButton;
    /** The host screen handed over by p0, held weakly. */
    public java.lang.ref.WeakReference<BaseActivity> m0;

    /** Takes the host screen's voice assistant button, where the screen has one. */
    public void setupBaseView() {
        voiceAssistantButton = requireActivity().findViewById(R.id.fabVoiceAssistant);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) requireActivity();
    }

    /** Keeps the host screen without keeping it reachable. */
    public void p0(BaseActivity activity) {
        m0 = new java.lang.ref.WeakReference<>(activity);
    }

    /** The host screen when it supplies launch options for the screens it starts, else null. */
    public LaunchOptionsProvider getHostActivity() {
        return getActivity() instanceof LaunchOptionsProvider ? (LaunchOptionsProvider) getActivity() : null;
    }
}
