/*
 * Sends an amount, currency and IBAN to the validator screen as intent extras. It rebuilds a
 * ValidationRequest from the same three extra keys when that screen replies.
 */
package app.contracts;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talronor.security.tpromobile.auth.validators.ValidatorActivity;

import java.math.BigDecimal;
import java.util.Currency;

import contract.ResultContract;

public final class ValidatorContract extends ResultContract<ValidationRequest, ValidationRequest> {
    @Override
    public Intent createIntent(@NonNull final ComponentActivity context, @NonNull final ValidationRequest validationRequest) {
        // BigDecimal and Currency are stored as Serializable extras. This is why parseResult reads
        // them back with getSerializableExtra and a cast.
        return new Intent(context, ValidatorActivity.class)
            .putExtra("EXTRA_VALIDATE_AMOUNT", validationRequest.amount)
            .putExtra("EXTRA_VALIDATE_CURRENCY", validationRequest.currency)
            .putExtra("EXTRA_VALIDATE_IBAN", validationRequest.iban);
    }

    @Override
    public ValidationRequest parseResult(@Nullable final Intent result, final int resultCode) {
        ValidationRequest validationRequest = null;

        // Any result other than OK, or a null intent, returns null, so callers must treat null as
        // not validated. Extras missing from a non-null OK reply come back as null fields inside
        // the request instead.
        if (resultCode == Activity.RESULT_OK && result != null) {
            final BigDecimal amount = (BigDecimal) result.getSerializableExtra("EXTRA_VALIDATE_AMOUNT");
            final Currency currency = (Currency) result.getSerializableExtra("EXTRA_VALIDATE_CURRENCY");
            final String iban = result.getStringExtra("EXTRA_VALIDATE_IBAN");

            validationRequest = new ValidationRequest(amount, currency, iban);
        }

        return validationRequest;
    }
}
