package app.hooks;

import android.content.Intent;

import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.base.BaseFragment;

/** What an activity asks of a navigation entry: the intent to start, the fragment to show. */
public interface ActivityHook {
    Intent createIntent(BaseActivity activity);

    BaseFragment createTokenInfoFragment();
}
