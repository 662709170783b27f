/*
 * Handles secure data returned as an activity result, and status text pushed into an AuthActivity.
 * Non-empty SecureData disables the activity's actions, shows a status line, and stores on the
 * activity a new EC FingerprintActivator built from the view model's web token. It then passes the
 * data, wrapped in an AuthFragment, to the view model's signResult handler. As a Consumer, it only
 * shows the banner with a TextHolder's text.
 */
package app.signing;

import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;

import auth.AuthFragment;
import auth.AuthCallbackHandler;
import app.fingerprint.FingerprintActivator;
import app.model.TextHolder;

import io.reactivex.rxjava3.functions.Consumer;

public final class SecureDataHandler implements androidx.activity.result.ActivityResultCallback, Consumer {
  public final AuthActivity activity;

  public SecureDataHandler(AuthActivity authActivity) {
    this.activity = authActivity;
  }

  @Override
  public final void accept(Object value) {
    AuthActivity authActivity = this.activity;
    TextHolder textHolder = (TextHolder) value;
    ((RelativeLayout) authActivity.binding.statusView.statusLayout).setVisibility(0);
    ((TextSwitcher) authActivity.binding.statusView.statusText).setText(textHolder.value);
  }

  @Override
  public final void onActivityResult(Object value) {
    SecureData secureData = (SecureData) value;
    AuthActivity authActivity = this.activity;
    // Zero-length data is ignored: the activity is left as it was and no activator is created.
    if (secureData.getLength() != 0) {
      authActivity.disableActions();
      ((RelativeLayout) authActivity.binding.statusView.statusLayout).setVisibility(0);
      ((TextSwitcher) authActivity.binding.statusView.statusText).setText(authActivity.getResources().getStringArray(R.array.ocra_status)[2]);
      // AuthResultHandler runs this stored activator before its finish callback.
      authActivity.fingerprintActivator = new FingerprintActivator(authActivity, authActivity.signViewModel.webToken, KeyParameters.KeyType.EC, secureData);
      AuthCallbackHandler listener = authActivity.signViewModel.signResult;
      // Without a signResult handler, the activator is still set.
      if (listener != null) {
        listener.handle(new AuthFragment(secureData));
      }
    }
  }
}
