/*
 * Seeds storage with one OTP token and one web token, launches the app and reads the main screen's
 * RecyclerView by laying it out and collecting every TextView's text depth-first. The static
 * helpers are also called from other test classes. The tests cover the rows shown, the
 * bottom-sheet menu's details and delete entries, and a rebuild of the main screen while that menu
 * is open. rowTexts must run before pickMenuEntry, since only laid-out rows exist as child views
 * to click.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.main_fragments.TokenMenuBottomSheetDialogFragment;
import com.talronor.security.tpromobile.main_fragments.tokeninfo.TokenInfoFragment;

import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.token.TokenDataImpl;
import com.talronor.security.tpromobile.token.WebTokenDataImpl;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import storage.TokenStorage;

/** The main screen's token list, from the app's start, over the tokens the app stored. */
@RunWith(RobolectricTestRunner.class)
public class TokenListTest {
    /** The sandbox keeps statics between tests: the view model factory would hold the last test's application. */
    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /**
     * Writes two tokens that later steps find by their texts: label "alice@bank" with issuer
     * "Bank" in state CREATED, and label "bob" with issuer "Shop" and serial "WEB-1" in state
     * ACTIVE. Each save goes through its own TokenStorage on the application context, before any
     * screen is launched.
     */
    static void saveTokens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TokenDataImpl otp = new TokenDataImpl();
        otp.setSerial("OTP-1");
        otp.setIssuer("Bank");
        otp.setLabel("alice@bank");
        otp.setAccount("alice");
        otp.setType("TOTP");
        otp.setStatus(TokenStatus.CREATED);
        WebTokenDataImpl web = new WebTokenDataImpl();
        web.setSerial("WEB-1");
        web.setIssuer("Shop");
        web.setLabel("bob");
        web.setType("draco");
        web.setUrl("http://127.0.0.1:8080");
        web.setStatus(TokenStatus.ACTIVE);
        new TokenStorage(context).save(otp);
        new TokenStorage(context).save(web);
    }

    static List<String> rowTexts(MainActivity main) {
        // Posted main-looper work, such as the list's pending updates, runs before the layout
        // pass.
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.tokenList);
        // A RecyclerView creates row views only during layout; measure(0, 0) passes unspecified
        // specs and the fixed 1080 by 1920 bounds decide how many rows are bound, so rows beyond
        // them are not read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    /** Opens the token menu of the row showing the label and picks an entry of it. */
    static void pickMenuEntry(MainActivity main, String label, int entryId) {
        RecyclerView list = main.findViewById(R.id.tokenList);
        // Every row whose texts include the label gets its menu icon clicked, so the label should
        // match exactly one row.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(label)) {
                list.getChildAt(i).findViewById(R.id.iv_menu).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // The sheet lives in the child fragment manager of the fragment in frameLayout, tagged
        // with its class name; if no row matched, this lookup yields null and the next line throws
        // a NullPointerException.
        Fragment sheet = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout)
                .getChildFragmentManager().findFragmentByTag(TokenMenuBottomSheetDialogFragment.class.getName());
        // The entry id, such as R.id.menuDetails or R.id.menuDelete, is looked up in the sheet's
        // own view.
        sheet.getView().findViewById(entryId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pre-order walk: a TextView, which includes buttons and edit fields, adds its text and is not
     * descended into; views that are neither TextViews nor groups add nothing.
     */
    static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void tokenMenuDetailsShowsTheWebTokensFields() throws Exception {
        saveTokens();
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        // Called only for its layout pass, so the row to pick exists as a child view.
        rowTexts(main);
        pickMenuEntry(main, "bob", R.id.menuDetails);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof TokenInfoFragment);
        RecyclerView info = main.findViewById(R.id.tokenInfoRecyclerView);
        info.measure(0, 0);
        info.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(info, texts);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                "bob", "http://127.0.0.1:8080", "Shop", "WEB-1", "draco", "ACTIVE", "webTokenData-1.1.0")));
    }

    @Test
    public void tokenMenuDeleteRemovesTheOtpTokenFromStorageAndList() throws Exception {
        saveTokens();
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        rowTexts(main);
        pickMenuEntry(main, "alice@bank", R.id.menuDelete);
        // The main screen goes to the background while the removal screen is shown.
        ActivityController<?> back = ReflectionHelpers.getField(Shadows.shadowOf(main), "controller");
        // The controller Robolectric built main with is taken from its shadow by reflection, so
        // the test can move main through pause and stop itself.
        back.pause().stop();
        // The delete entry started U2FAppActivity; its intent is taken from main's queue and the
        // removal screen is built from it.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        Activity remove = Robolectric.buildActivity(U2FAppActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        remove.findViewById(R.id.buttonRemove).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(remove.isFinishing());
        assertEquals(java.util.Collections.singleton("WEB-1"), new TokenStorage(main).getSerials());
        // Resuming main through the same controller lets the screen reload its rows before they
        // are read.
        back.restart().start().resume();
        List<String> texts = rowTexts(main);
        assertTrue(texts.toString(), texts.contains("bob") && !texts.contains("alice@bank"));
    }

    @Test
    public void tokenMenuOpenWhenAnActivationRebuildsTheMainScreen() throws Exception {
        saveTokens();
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        // Lays out the rows; the first bound row's menu is then opened and left open while the
        // broadcast arrives.
        rowTexts(main);
        ((RecyclerView) main.findViewById(R.id.tokenList)).getChildAt(0).findViewById(R.id.iv_menu).performClick();
        ShadowLooper.idleMainLooper();
        ActivityController<?> controller = ReflectionHelpers.getField(Shadows.shadowOf(main), "controller");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(main)
                .sendBroadcast(new Intent("CONFIRMATION_COMPLETE_ACTION"));
        ShadowLooper.idleMainLooper();
        // The broadcast recreated the screen, so the rows are read from the instance the
        // controller now holds, not from the finished main.
        List<String> texts = rowTexts((MainActivity) controller.get());
        assertTrue(texts.toString(), texts.contains("alice@bank") && texts.contains("bob"));
    }

    @Test
    public void mainScreenListsOtpAndWebTokens() throws Exception {
        saveTokens();
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        List<String> texts = rowTexts(main);
        assertTrue(texts.toString(), texts.contains("alice@bank") && texts.contains("Bank"));
        assertTrue(texts.toString(), texts.contains("bob") && texts.contains("Shop"));
        // With stored tokens, the empty-state layout is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.emptyLayout).getVisibility());
    }
}
