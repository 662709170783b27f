package databinding;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View binding of the registration progress panel: the server's domain being paired and the
 * progress bar that fades in while the registration runs.
 */
public final class RegistrationProgressBinding {

    public final TextView domainText;
    public final ProgressBar progressBar;

    public RegistrationProgressBinding(TextView domainText, ProgressBar progressBar) {
        this.domainText = domainText;
        this.progressBar = progressBar;
    }
}
