/*
 * Checks both directions of RequestPinContract: a token-migration request becomes an intent for
 * PinActivity, and the activity's result becomes the PIN hash bytes, or empty data on cancel.
 */
package com.talronor.security.tpromobile.pin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.talronor.security.tpromobile.result_contracts.RequestPinContract;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android runtime, so the application Context and Intent extras work in a
 * plain JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPinContractTest {

    @Test
    public void migrationOpensPinScreenInVerifyModeAndReturnsTheHash() {
        Context context = RuntimeEnvironment.getApplication();
        RequestPinContract contract = new RequestPinContract();
        Intent intent = contract.createIntent(context, new RequestPinParams(
                RequestPinParams.TokenType.LEGACY_TOKEN, "SN1", RequestPinParams.PinMode.MIGRATE_TOKEN));
        assertEquals(PinActivity.class.getName(), intent.getComponent().getClassName());
        // A MIGRATE_TOKEN request is expected to open the screen in verify mode, with the
        // migration carried by the action instead.
        assertEquals("VERIFY_PIN_MODE", intent.getStringExtra("MODE"));
        assertEquals("ACTION_MIGRATE", intent.getAction());
        // A LEGACY_TOKEN token type travels as a boolean extra set to true.
        assertTrue(intent.getBooleanExtra("LEGACY_TOKEN", false));

        byte[] hash = {1, 2, 3};
        assertArrayEquals(hash, contract.parseResult(Activity.RESULT_OK, new Intent().putExtra("PASSWORD_HASH", hash)).getData());
        // A cancel with a null intent must yield data of length zero rather than failing.
        assertEquals(0, contract.parseResult(Activity.RESULT_CANCELED, null).getLength());
    }
}
