/*
 * Hosts the PIN screens. It installs the toolbar with an up arrow, finds the navigation container,
 * then picks one of two navigation graphs from the intent's MODE extra. In init mode it may first
 * show an explanatory dialog with an animated pattern, whose negative button gets a
 * DialogClickListener built with the default preferences.
 */
package com.talronor.security.tpromobile.pin;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;

import app.pin.DialogClickListener;

import pl.droidsonroids.gif.GifImageView;

/**
 * The class Pin activity responsible for managing pin navigation
 */

public class PinActivity extends BaseActivity {

  public static final int DEFAULT_VALUE = 0;

    @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pin);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // Unused value read from the compat helper
    int compatValue = Build.VERSION.SDK_INT;
    View container;
    // On API 28 and later, requireViewById throws if the id is missing. Below that, the same check
    // is done by hand, so both paths fail with IllegalArgumentException.
    if (Build.VERSION.SDK_INT >= 28) {
      container = ActivityCompat.requireViewById(this, R.id.container);
    } else {
      container = findViewById(R.id.container);
      if (container == null) {
        throw new IllegalArgumentException("ID does not reference a View inside this Activity");
      }
    }
    NavController navController = Navigation.findNavController(container);
    if (navController == null) {
      throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131296428");
    }
    // Calling equals on the literal avoids a null dereference. Any MODE other than exactly
    // INIT_PIN_MODE, including a missing extra, selects the check-PIN graph.
    if("INIT_PIN_MODE".equals(getIntent().getStringExtra("MODE"))) {
         SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The dialog appears only while PIN_PATTERN_INFO is false or absent in the default
        // preferences.
        if (!sharedPreferences.getBoolean("PIN_PATTERN_INFO" , false)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.pin_pattern);
            alertDialog.setMessage(R.string.pin_pattern_message);
            // A null listener means OK just dismisses the dialog.
            alertDialog.setPositiveButton(R.string.action_ok, null);
            alertDialog.setNegativeButton(R.string.do_not_show_again, new DialogClickListener(0, sharedPreferences));
            GifImageView gifImageView = new GifImageView(this);
            gifImageView.setImageResource(R.drawable.pin_pattern);
            gifImageView.setPadding(20,20,20,20);
            // Shows the animated pattern as the dialog's content view
            alertDialog.setView(gifImageView);
            alertDialog.create().show();
        }

        // show() does not block, so the graph is set right away and the dialog sits over the init
        // graph's start destination.
        navController.setGraph(R.navigation.navigation_init_pin, null);
    } else {
      navController.setGraph(R.navigation.navigation_check_pin, null);
    }
  }
}
