/*
 * Shows secure message drafts for one token. It sets the toolbar as the action bar with an up
 * button. On first creation it places a drafts fragment into the content frame, passing on the
 * token serial read from the launching intent.
 */
package com.talronor.security.tpromobile.main_fragments.secure_message_drafts;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;

import app.securemessage.drafts.MessageDraftsFragment;

public class MessageDraftsActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_drafts);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Add fragment with secure message drafts.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            String tokenSerial = getIntent().getStringExtra("TOKEN_SERIAL");
            Fragment fragment = new MessageDraftsFragment();
            Bundle arguments = new Bundle();
            // The same key serves for the intent extra and the fragment argument; a missing extra
            // puts null into the arguments.
            arguments.putSerializable("TOKEN_SERIAL", tokenSerial);
            fragment.setArguments(arguments);
            transaction.replace(R.id.contentFrame, fragment, null);
            transaction.commit();
        }
    }

}
