package handlers;

import androidx.core.util.Consumer;

import app.model.TextHolder;
import app.otp.OtpOperation;

/** Hands the computed code of an OTP operation (new or legacy key) to the consumer. */
public final class OtpResultHandler implements OtpOperation.OtpSuccessCallback {
    public final Consumer consumer;

    public OtpResultHandler(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onSuccess(OtpOperation operation, TextHolder code) {
        consumer.accept(code);
    }
}
