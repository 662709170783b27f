package com.talronor.security.tpromobile.base;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talronor.security.tpromobile.R;

/** Base of the app's fragments: the host screen and its voice assistant button. */
public class BaseFragment extends Fragment {
    public FloatingActionButton voiceAssistantButton;

    /** Takes the host screen's voice assistant button, where the screen has one. */
    public void setupBaseView() {
        voiceAssistantButton = requireActivity().findViewById(R.id.fabVoiceAssistant);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) requireActivity();
    }
}
