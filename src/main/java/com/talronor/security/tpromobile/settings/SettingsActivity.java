/*
 * Hosts the settings screen. The activity sets up its toolbar and voice assistant and puts a
 * SettingsFragment into the content frame. The fragment inflates the preference XML, shows each
 * list preference's chosen entry as its summary, and on every resume fills in the app version and
 * drops the developer options entry. While resumed it listens for shared preference changes,
 * refreshing a changed list summary and attaching a click callback for the changed key; onPause
 * stops the listening.
 */
package com.talronor.security.tpromobile.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.j0_2;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistantController;

import app.authorization.CallbackAdapter;
import toolbar.ToolbarBinding;

public class SettingsActivity extends BaseActivity implements BaseActivity.TextProvider {
    public static final int DEFAULT_VALUE = 0;

    /** Reads the settings' messages aloud (the voice assistant switch's welcome message). */
    public VoiceAssistantController voiceAssistant;

    @Override
    public final String getVoiceMessage() {
        // The same string also becomes the toolbar title in onCreate.
        return getResources().getString(R.string.message_voice_assistant_settings_main);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        voiceAssistant = new VoiceAssistantController(this);

        j0_2 binding = j0_2.j(getLayoutInflater());
        setContentView(binding.i());

        // The toolbar is taken from the ToolbarBinding held in binding.d and made the support
        // action bar, so getSupportActionBar below returns it.
        setSupportActionBar((Toolbar) ((ToolbarBinding) binding.d).toolbar);
        // The screen's text (TextProvider, first named getToolbarTitle) is the toolbar's title.
        setTitle(getVoiceMessage());

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager dispatcher = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = dispatcher.beginTransaction();
        // Every onCreate, including one after recreation, replaces whatever sits in contentFrame
        // with a new SettingsFragment.
        fragmentTransaction.replace(R.id.contentFrame, new SettingsFragment(), null);
        fragmentTransaction.commit();
    }


    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        public static final int DEFAULT_FLAG = 0;
        public SettingsActivity parentActivity;

        @Override
        public final void onAttach(Context context) {
            super.onAttach(context);

            // The cast requires the host to be a SettingsActivity; under any other host, attaching
            // fails with ClassCastException.
            parentActivity = (SettingsActivity) context;
        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            if (getPreferenceManager() == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }

            // Inflating with the current screen as root merges the XML into that screen when one
            // exists; the swap below runs only when a different screen object comes back, and it
            // detaches the old one first.
            PreferenceScreen prefScreen = getPreferenceManager().inflateFromResource(getContext(), R.xml.preferences, getPreferenceScreen());
            PreferenceScreen oldScreen = getPreferenceScreen();
            boolean result = false;
            if (prefScreen != oldScreen) {
                if (oldScreen != null) {
                    oldScreen.onDetached();
                }
                setPreferenceScreen(prefScreen);
                result = true;
            }

            // Sets the list summaries once at creation; later changes go through
            // onSharedPreferenceChanged.
            updateListPreferenceSummaries(getPreferenceScreen());
        }

        @Override
        public final void onResume() {
            super.onResume();
            try {
                PackageManager pm = parentActivity.getPackageManager();
                // Flag 0 asks for the basic package info, which includes versionName; if the
                // lookup fails, the version summary keeps whatever it showed before.
                PackageInfo pi = pm.getPackageInfo(parentActivity.getPackageName(), 0);
                findPreference(getString(R.string.prefs_version)).setSummary(pi.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // do nothing
            }
            // Takes the developer options entry off the screen
            Preference preference = findPreference(getString(R.string.prefs_sec_developer_options_key));
            // After the first resume the entry is already gone, so findPreference returns null and
            // the removal is skipped.
            if (preference != null) {
                getPreferenceScreen().removePreference(preference);
            }

            // Registering here and unregistering in onPause keeps the listener active only while
            // the fragment is resumed; each resume registers it again.
            PreferenceManager manager = getPreferenceManager();
            (manager != null ? manager.getSharedPreferences() : null).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void onPause() {
            super.onPause();

            PreferenceManager manager = getPreferenceManager();
            (manager != null ? manager.getSharedPreferences() : null).unregisterOnSharedPreferenceChangeListener(this);
        }


        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Preference preference = findPreference(key);
            // For a list preference, the summary becomes the entry that matches the new value,
            // consistent with what updateListPreferenceSummaries showed at creation.
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                preference.setSummary(listPreference.getEntry());
            }
            // Every change installs a fresh PreferenceListener for this key, replacing the earlier
            // one; keys with no preference on this screen are skipped.
            if (preference != null) {
                preference.setOnPreferenceClickListener(new CallbackAdapter(2, this, key));
            }
        }

        /**
         * Walks groups depth first: a ListPreference inside a category inside the screen is
         * reached after two recursive calls, and other preference types are left alone. getEntry
         * is null when the value matches no entry, which leaves the summary null.
         */
        public static void updateListPreferenceSummaries(Preference prefs) {
            if (prefs instanceof PreferenceGroup) {
                PreferenceGroup pGrp = (PreferenceGroup) prefs;
                for (int i = 0; i < pGrp.getPreferenceCount(); i++) {
                    updateListPreferenceSummaries(pGrp.getPreference(i));
                }
            } else if (prefs instanceof ListPreference) {
                ListPreference lp = (ListPreference) prefs;
                prefs.setSummary(lp.getEntry());
            }
        }
    }
}
