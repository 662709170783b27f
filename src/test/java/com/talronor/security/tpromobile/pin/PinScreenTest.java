/*
 * Exercises PinActivity the way its callers reach it: a Caller activity launches it through
 * RequestPinContract, the test builds the started intent into a real PinActivity, drives its
 * keypad by clicks or touch events, and delivers the screen's result back so the contract's parser
 * fills Caller.result. open keeps the launch intent in request, which receiveResult needs to match
 * the result to the launcher. The tests cover setting a PIN with confirmation and the security
 * image, refusal of a mismatch and of a short PIN, swipe entry with and without batched samples,
 * and going back to the first entry.
 */
package com.talronor.security.tpromobile.pin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.result_contracts.RequestPinContract;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The PIN screen as its callers use it: launched through RequestPinContract, its result handed back. */
@RunWith(RobolectricTestRunner.class)
public class PinScreenTest {

    /** A caller that registers the contract the way the app's screens do. */
    public static class Caller extends AppCompatActivity {
        /**
         * Null until a result is delivered; then it holds what the contract parsed out of the PIN
         * screen's result.
         */
        SecureData result;
        ActivityResultLauncher<RequestPinParams> launcher;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so AppCompat finds the theme attributes it requires.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // Registering in onCreate, before the activity starts, is what the activity result API
            // requires.
            launcher = registerForActivityResult(new RequestPinContract(), data -> result = data);
        }
    }

    /**
     * The intent of the last launch; receiveResult matches a result to its launcher through it.
     */
    private Intent request;

    private PinActivity open(Caller caller, RequestPinParams.PinMode mode) {
        caller.launcher.launch(new RequestPinParams(RequestPinParams.TokenType.NEW_TOKEN_TYPE, "SN1", mode));
        // Robolectric only records the launch; its intent is built into a real PIN screen below.
        request = Shadows.shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PinActivity.class, request).setup().get();
    }

    private static void type(PinActivity pin, String digits) {
        // Index i holds digit i's key, so c - '0' picks the key for each digit; any other
        // character would index out of range.
        int[] keys = {R.id.buttonPin0, R.id.buttonPin1, R.id.buttonPin2, R.id.buttonPin3, R.id.buttonPin4,
                R.id.buttonPin5, R.id.buttonPin6, R.id.buttonPin7, R.id.buttonPin8, R.id.buttonPin9};
        for (char c : digits.toCharArray()) {
            pin.findViewById(keys[c - '0']).performClick();
        }
        // Accept submits the typed digits; idling lets the screen's posted work finish.
        pin.findViewById(R.id.buttonAccept).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String message(PinActivity pin) {
        return ((TextView) pin.findViewById(R.id.textViewKeyboardInputMessage)).getText().toString();
    }

    @Test
    public void newPinIsConfirmedAndItsHashReturned() throws Exception {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        PinActivity pin = open(caller, RequestPinParams.PinMode.INIT_PIN);
        // The keypad grid is present, so the on-screen keypad is shown.
        assertNotNull(pin.findViewById(R.id.gridLayout));
        type(pin, "2468");
        // The first entry sets the PIN, the second confirms it.
        type(pin, "2468");
        // The image is picked by the PIN's Damm check digit: 7 for 2468, row 7 of the table.
        assertEquals(pin.getString(R.string.pin_agra), ((TextView) pin.findViewById(R.id.textImageDescription)).getText().toString());
        // Accepting the security image ends setup and sets the screen's result.
        pin.findViewById(R.id.securityImageAcceptButton).performClick();
        ShadowActivity shadow = Shadows.shadowOf(pin);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Shadows.shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        // The contract hands back the SHA-512 digest of the digits, not the digits.
        assertArrayEquals(MessageDigest.getInstance("SHA-512").digest("2468".getBytes()), caller.result.getData());
    }

    @Test
    public void mismatchedConfirmationIsRefused() {
        PinActivity pin = open(Robolectric.buildActivity(Caller.class).setup().get(), RequestPinParams.PinMode.INIT_PIN);
        type(pin, "2468");
        type(pin, "1357");
        assertEquals(pin.getString(R.string.message_confirm_pin_failed), message(pin));
        // No security image button exists in the layout after a mismatch.
        assertNull(pin.findViewById(R.id.securityImageAcceptButton));
    }

    @Test
    public void tooShortPinIsRefused() {
        PinActivity pin = open(Robolectric.buildActivity(Caller.class).setup().get(), RequestPinParams.PinMode.VERIFY_PIN);
        pin.findViewById(R.id.buttonPin1).performClick();
        pin.findViewById(R.id.buttonPinBack).performClick(); // back takes the last digit away
        // With the 1 removed, the PIN submitted is only the three digits 246.
        type(pin, "246");
        assertEquals(pin.getString(R.string.message_pin_too_short), message(pin));
        assertNull(pin.findViewById(R.id.securityImageAcceptButton));
    }

    /** Lifts the finger on the last key, accepts the security image and checks that the caller got the PIN 2468. */
    private void liftAndExpect2468(Caller caller, PinActivity pin, ViewGroup grid, Rect key) throws Exception {
        // The up event on the last key ends the gesture; its time 9 keeps it after every earlier
        // event.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, key.centerX(), key.centerY(), 0));
        ShadowLooper.idleMainLooper();
        pin.findViewById(R.id.securityImageAcceptButton).performClick();
        Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(pin).getResultCode(), Shadows.shadowOf(pin).getResultIntent());
        assertArrayEquals(MessageDigest.getInstance("SHA-512").digest("2468".getBytes()), caller.result.getData());
    }

    @Test
    public void swipeAcrossTheKeysEntersThePin() throws Exception {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        PinActivity pin = open(caller, RequestPinParams.PinMode.VERIFY_PIN);
        ViewGroup grid = pin.findViewById(R.id.gridLayout);
        // The path ends on 8 twice, and the expected PIN 2468 shows a key is entered only once
        // however many samples land on it.
        int[] path = {R.id.buttonPin2, R.id.buttonPin4, R.id.buttonPin6, R.id.buttonPin8, R.id.buttonPin8};
        Rect key = new Rect();
        pin.findViewById(path[0]).getHitRect(key);
        // Hit rects of the keys give points at each key's centre for the touch events.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, key.centerX(), key.centerY(), 0));
        for (int i = 1; i < path.length; i++) {
            // Each move carries the previous key as a batched sample, as a finger's motion does.
            MotionEvent move = MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, key.centerX(), key.centerY(), 0);
            // The rect moves to the next key only after the move event took its main position from
            // the previous key.
            pin.findViewById(path[i]).getHitRect(key);
            // addBatch makes the new key's centre the current position and moves the previous
            // key's into the event's history, so the grid must read historical samples too.
            move.addBatch(i, key.centerX(), key.centerY(), 1, 1, 0);
            grid.dispatchTouchEvent(move);
        }
        // key now holds the last key's rect, where the finger is lifted.
        liftAndExpect2468(caller, pin, grid, key);
    }

    @Test
    public void swipeWhoseMovesCarryNoBatchedSamplesEntersThePin() throws Exception {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        PinActivity pin = open(caller, RequestPinParams.PinMode.VERIFY_PIN);
        ViewGroup grid = pin.findViewById(R.id.gridLayout);
        Rect key = new Rect();
        pin.findViewById(R.id.buttonPin2).getHitRect(key);
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, key.centerX(), key.centerY(), 0));
        // Past the swipe threshold, still on the first key; then one sample per key, none batched.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, key.centerX(), key.centerY() + 20, 0));
        int[] path = {R.id.buttonPin4, R.id.buttonPin6, R.id.buttonPin8};
        for (int i = 0; i < path.length; i++) {
            pin.findViewById(path[i]).getHitRect(key);
            // Each move lands on the next key's centre with no history; times 2, 3 and 4 keep the
            // events in order after the first move.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 2 + i, MotionEvent.ACTION_MOVE, key.centerX(), key.centerY(), 0));
        }
        liftAndExpect2468(caller, pin, grid, key);
    }

    @Test
    public void backToTheFirstEntryShowsTheTypedDigitsAgain() {
        PinActivity pin = open(Robolectric.buildActivity(Caller.class).setup().get(), RequestPinParams.PinMode.INIT_PIN);
        type(pin, "2468");
        // Back on the confirmation step returns to the first entry rather than closing the screen.
        pin.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        TextInputLayout field = pin.findViewById(R.id.editTextKeyboardInputTil);
        // The hint is again the one for entering the PIN.
        assertEquals(pin.getString(R.string.pin_hint_enter), field.getHint().toString());
        pin.findViewById(R.id.buttonPin1).performClick();
        ShadowLooper.idleMainLooper();
        // The one digit typed after going back shows as a single masking bullet.
        assertEquals("\u2022", field.getEditText().getText().toString());
    }
}
