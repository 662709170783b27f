/*
 * One View.OnClickListener whose mode, fixed at construction, picks what a click does with the
 * untyped first and second values. Mode 0 saves a sign request's Base64 content to a file and
 * offers it to another app, mode 1 reports a dialog checkbox, modes 2 and 3 forward the click to
 * another listener, modes 4 and 5 vibrate and raise a flag on a fragment's model, mode 6 saves a
 * token, and any other mode removes an OTP token.
 */
package app.signing;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataOTP;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.pin.ui.InputPinFragment;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import app.core.ListItemBinding;
import databinding.ListItemAuthenticationBinding;
import app.database.DispatchRunnable;
import storage.TokenStorage;
import app.ixbetec.OtpRemoveFragment;
import app.ixbetec.OtpViewModel2;
import app.ixbetec.U2fRemoveWebFragment;
import inputpin.InputDataFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Click listener shared by several screens; the mode selects the action
 */
public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final Object first;
    public final Object second;

    public ClickHandler(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                // Mode 0 expects an AuthFileFragment and the SignRequest whose content it opens;
                // nothing happens while getContext returns null.
                Fragment fragment = (AuthFileFragment) this.first;
                SignRequest signRequest = (SignRequest) second;
                Context context = fragment.getContext();
                if (context != null) {
                    File filesDir = context.getFilesDir();
                    File directory = new File(filesDir, "requests_contents");
                    if (!directory.exists()) {
                        directory.mkdir();
                    }
                    String signId = signRequest.getSignId();
                    String fileName;
                    // A null sign id ends the click with no file written, though the directory may
                    // already have been created above.
                    if (signId == null) {
                        return;
                    } else {
                        if (signId.indexOf(0) >= 0) {
                            throw new IllegalArgumentException("Null byte present in file/path name. There are no known legitimate use cases for such data, but several injection attacks may use it");
                        }
                        // keep only the part after the last '/' or '\'
                        fileName = signId.substring(Math.max(signId.lastIndexOf(47), signId.lastIndexOf(92)) + 1);
                    }
                    File file = new File(directory, fileName);
                    // try-with-resources closes the stream whether or not the chooser starts; a
                    // second click with the same sign id overwrites the file.
                    try (FileOutputStream stream = new FileOutputStream(file)) {
                        String dataForSigning = signRequest.getDataForSigning();
                        stream.write(new org.apache.commons.codec.binary.Base64().decode(dataForSigning.getBytes()));
                        String mimeType = signRequest.getMimeType();
                        // The file is shared through the FileProvider authority named in
                        // R.string.provider_authority, so the receiving app reads it through a
                        // content URI.
                        Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.provider_authority), file);
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(uri, mimeType);
                        // grant read access to the opened file
                        intent.addFlags(1);
                        fragment.startActivity(
                                Intent.createChooser(intent, context.getString(R.string.authorization_external_app)),
                                null);
                    } catch (ActivityNotFoundException | IOException e) {
                    }
                }
                return;
            }
            case 1: {
                io.reactivex.rxjava3.functions.Consumer consumer = (io.reactivex.rxjava3.functions.Consumer) first;
                Dialog dialog = (Dialog) second;
                dialog.dismiss();
                try {
                    // The checked state goes to the consumer as a Boolean; Consumer.accept may
                    // throw any Throwable, and here it is swallowed.
                    consumer.accept(((CheckBox) dialog.findViewById(R.id.checkbox)).isChecked());
                } catch (Throwable e) {
                }
                return;
            }
            case 2: {
                View.OnClickListener listener = (View.OnClickListener) this.first;
                ListItemAuthenticationBinding binding = (ListItemAuthenticationBinding) second;
                // Modes 2 and 3 hand the other listener the binding's root view rather than the
                // clicked view v.
                listener.onClick((RelativeLayout) binding.root);
                return;
            }
            case 3: {
                View.OnClickListener listener = (View.OnClickListener) this.first;
                ListItemBinding binding = (ListItemBinding) second;
                listener.onClick(binding.getRoot());
                return;
            }
            case 4: {
                InputDataFragment fragment = (InputDataFragment) first;
                Vibrator vibrator = (Vibrator) second;
                // Modes 4 and 5 give a 20 ms vibration before setting the flag on the fragment's
                // model.
                vibrator.vibrate(20L);
                fragment.challengeModel.setFlag(true);
                return;
            }
            case 5: {
                InputPinFragment fragment = (InputPinFragment) first;
                Vibrator vibrator = (Vibrator) second;
                vibrator.vibrate(20L);
                fragment.pinStateModel.setFlag(true);
                return;
            }
            case 6: {
                U2fRemoveWebFragment fragment = (U2fRemoveWebFragment) first;
                TokenData token = (TokenData) second;
                fragment.viewModel.saveToken(token);
                return;
            }
            default: {
                OtpRemoveFragment fragment = (OtpRemoveFragment) first;
                AppData appData = (AppDataOTP) second;
                OtpViewModel2 viewModel = fragment.viewModel;
                // Entries that are not AppDataTokenWrapper are removed by a DispatchRunnable on
                // RxJava's io scheduler; wrappers are removed here synchronously, on the click's
                // thread.
                if (!(appData instanceof AppDataTokenWrapper)) {
                    io.reactivex.rxjava3.schedulers.Schedulers.io().scheduleDirect(new DispatchRunnable(2, viewModel, appData));
                } else {
                    TokenStorage storage = new TokenStorage(viewModel.getApplication());
                    try {
                        // Removal is keyed by the token serial; the issuer is posted to message
                        // only after a successful removal, and a serial missing from storage ends
                        // the click with nothing posted.
                        storage.remove(((AppDataTokenWrapper) appData).getTokenData().getSerial());
                        viewModel.message.postValue(appData.getIssuer());
                    } catch (ErrorElementNotFoundInStorage e) {
                    }
                }
                return;
            }
        }
    }
}
