package handlers;

import androidx.core.util.Consumer;

import com.talronor.security.tpromobile.operations.ErrorResult;

import app.otp.OtpOperation;

/** Hands the failure of an OTP operation (new or legacy key) to the consumer. */
public final class OtpErrorHandler implements OtpOperation.OtpFailureCallback {
    public final Consumer consumer;

    public OtpErrorHandler(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onError(OtpOperation operation, ErrorResult error) {
        consumer.accept(error);
    }
}
