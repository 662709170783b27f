/*
 * Turns a RequestPinParams into an Intent for PinActivity and turns that activity's result back
 * into SecureData. The serial, a legacy-token flag and a mode string go out as extras, and the
 * password hash comes back under PASSWORD_HASH.
 */
package com.talronor.security.tpromobile.result_contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.pin.PinActivity;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams.PinMode;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams.TokenType;

public final class RequestPinContract extends ActivityResultContract<RequestPinParams, SecureData> {
    @Override
    public final Intent createIntent(Context activity, RequestPinParams o) {
        RequestPinParams input = (RequestPinParams) o;
        Intent intent = new Intent(activity, PinActivity.class)
            .putExtra("EXTRA_TOKEN_SERIAL", input.tokenSerial)
            .putExtra("LEGACY_TOKEN", TokenType.LEGACY_TOKEN == input.tokenType)
        ;

        // Migration opens the PIN screen in verify mode and marks the migration through the intent
        // action ACTION_MIGRATE, not through a mode of its own.
        if (input.pinMode == PinMode.MIGRATE_TOKEN) {
            intent.putExtra("MODE", PinMode.VERIFY_PIN.getName())
                .setAction(input.pinMode.getName())
            ;
        } else {
            intent.putExtra("MODE", input.pinMode.getName());
        }

        return intent;
    }

    @Override
    public final SecureData parseResult(int resultCode, Intent data) {
        // A result other than OK, or extras that lack PASSWORD_HASH, yields SecureData over an
        // empty array instead of null.
        return resultCode == Activity.RESULT_OK && data.getExtras() != null && data.getExtras().getByteArray("PASSWORD_HASH") != null
            ? SecureData.copyOf(data.getExtras().getByteArray("PASSWORD_HASH"))
            : new SecureData(new byte[0])
            ;
    }
}
