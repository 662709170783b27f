package com.talronor.security.tpromobile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talronor.security.tpromobile.databinding.ActivityMainBinding;

/** The main screen: the toolbar, the token list's container and the add button. */
public class MainActivity extends AppCompatActivity {
    public static int DEFAULT_FLAG;

    public ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        setSupportActionBar((Toolbar) binding.toolbar);
    }
}
