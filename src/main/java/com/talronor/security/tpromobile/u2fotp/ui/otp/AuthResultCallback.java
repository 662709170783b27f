package com.talronor.security.tpromobile.u2fotp.ui.otp;

import androidx.activity.result.ActivityResultCallback;

import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;

import auth.AuthCallbackHandler;
import auth.AuthFragment;

/**
 * The OTP screen's two results: the PIN screen's hash goes to the pending authentication of the
 * view model (an empty result, the PIN screen left without a PIN, changes nothing); an expiry
 * event of the code on screen shows it as expired.
 */
public final class AuthResultCallback implements ActivityResultCallback, io.reactivex.rxjava3.functions.Consumer {
    public final OtpFragment fragment;

    public AuthResultCallback(OtpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object o) {
        SecureData secureData = (SecureData) o;
        AuthCallbackHandler handler = fragment.viewModel.authHandler;
        if (secureData.getLength() != 0 && handler != null) {
            handler.handle(new AuthFragment(secureData));
        }
    }

    @Override
    public final void accept(Object o) {
        fragment.showExpired();
    }
}
