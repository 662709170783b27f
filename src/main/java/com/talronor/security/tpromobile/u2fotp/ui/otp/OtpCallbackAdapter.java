/*
 * Turns an integer mode into two RxJava callbacks: an error consumer that reports ErrorResult
 * errors unless the mode is 1, and a mapping function that replaces every item with
 * OtpViewModel.Expired.EXPIRED.
 */
package com.talronor.security.tpromobile.u2fotp.ui.otp;

import com.talronor.security.tpromobile.operations.ErrorResult;

import app.fingerprint.ErrorReporter;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import app.model.TextHolder;

public final class OtpCallbackAdapter implements Consumer<Throwable>, Function<Object, Object> {
    public final int type;

    public OtpCallbackAdapter(int type){
        this.type = type;
    }

    @Override
    public final void accept(Throwable error) {
        switch (type) {
            case 1:
                // Errors are ignored in this mode
                break;
            default:
                // Other throwables are dropped; only ErrorResult reaches the reporter.
                if (error instanceof ErrorResult) {
                    ErrorReporter.reportIfUnknown((ErrorResult) error);
                }
                break;
        }
    }

    @Override
    public final Object apply(Object textHolder) {
        // The argument is ignored, so subscribers only ever see the EXPIRED constant.
        return OtpViewModel.Expired.EXPIRED;
    }
}
