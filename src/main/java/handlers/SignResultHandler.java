package handlers;

import androidx.core.util.Consumer;

import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import java.nio.charset.StandardCharsets;

import app.model.TextHolder;
import app.sign.SignOperation;

/**
 * The OCRA response of a signed request: its signature holds the response code's UTF-8 bytes,
 * handed to the consumer as the code to show.
 */
public final class SignResultHandler implements SignOperation.ResultCallback {
    public final SignParams params;
    public final Consumer consumer;

    public SignResultHandler(SignParams params, Consumer consumer) {
        this.params = params;
        this.consumer = consumer;
    }

    @Override
    public void onSuccess(SignOperation operation, SignResult result) {
        consumer.accept(new TextHolder(new String(result.getSignature(), StandardCharsets.UTF_8)));
    }
}
