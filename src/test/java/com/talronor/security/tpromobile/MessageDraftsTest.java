/*
 * Follows a web token from the main list to its drafts screen and on to one message. The tokens
 * saved by TokenListTest feed the list; the row containing the token's label opens
 * MessageDraftsActivity with the token's serial, whose list shows one draft and opens
 * SecureMessageActivity with that draft's message id.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.fcm.securemessage.SecureMessageActivity;
import com.talronor.security.tpromobile.main_fragments.secure_message_drafts.MessageDraftsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The secure message drafts of a web token, opened from its row on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageDraftsTest {
    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @Test
    public void webTokensMessageIconListsTheProvidersDraftsAndOpensOne() throws Exception {
        TokenListTest.saveTokens();
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        RecyclerView tokens = main.findViewById(R.id.tokenList);
        TokenListTest.rowTexts(main);
        View webRow = null;
        // The last matching row is kept; if none matches, webRow stays null and the click fails
        // with a NullPointerException.
        for (int i = 0; i < tokens.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            TokenListTest.collect(tokens.getChildAt(i), texts);
            if (texts.contains("bob")) {
                webRow = tokens.getChildAt(i);
            }
        }
        webRow.findViewById(R.id.secureMessageNotification).performClick();
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MessageDraftsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("WEB-1", open.getStringExtra("TOKEN_SERIAL"));

        MessageDraftsActivity drafts = Robolectric.buildActivity(MessageDraftsActivity.class, open).setup().get();
        // The provider hands its list over after half a second.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        RecyclerView list = drafts.findViewById(R.id.recyclerView);
        // Measuring and laying out on a 1080 by 1920 area makes the RecyclerView bind its rows,
        // since nothing draws in the test.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        List<String> texts = new ArrayList<>();
        TokenListTest.collect(list.getChildAt(0), texts);
        assertTrue(texts.toString(), texts.contains("Notification title") && texts.contains("Notification body"));

        // Clicking the draft's info area starts the message screen for that draft.
        list.getChildAt(0).findViewById(R.id.infoLayout).performClick();
        Intent message = Shadows.shadowOf(drafts).getNextStartedActivity();
        assertEquals(SecureMessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("8e9c19fe-7b53-47c6-a927-2a5afdfd98a9", message.getStringExtra("messageId"));
    }
}
