/*
 * Shows a warning dialog before an OTP is copied, unless the user has already set the "don't show
 * again" preference.
 */
package app.otp3;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;

import androidx.preference.PreferenceManager;

import com.talronor.security.tpromobile.DispatchClickListener;
import com.talronor.security.tpromobile.R;

import app.database.CallbackHandler;

import io.reactivex.rxjava3.functions.Consumer;

import app.signing.ClickHandler;

public final class CopyOtpWarning {
    public static void showCopyOtpWarning(final Context ctx, final Consumer OnAccept, final CallbackHandler OnCancel) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // When the flag is set, the method returns before any dialog or listener is created.
        // Neither OnAccept nor OnCancel is invoked in that case.
        if (prefs.getBoolean(ctx.getString(R.string.prefs_copy_otp_dont_show_again), false)) {
            return;
        }

        final Dialog dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.copy_otp_warning_dialog);

        final Button btnAccept = dialog.findViewById(R.id.btnAccept);
        // Accept is wired to OnAccept and Cancel to OnCancel. Each listener also receives the
        // dialog.
        btnAccept.setOnClickListener(new ClickHandler(1, OnAccept, dialog));

        final Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new DispatchClickListener(1, OnCancel, dialog));

        dialog.show();
    }
}
