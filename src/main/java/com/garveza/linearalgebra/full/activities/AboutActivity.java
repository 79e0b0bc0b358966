/*
 * Builds the about screen from the activity_about layout, titles its action bar with the info
 * string and fills the version text view with the build's version name through a format string.
 */
package com.garveza.linearalgebra.full.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garveza.linearalgebra.BuildConfig;
import com.garveza.linearalgebra.full.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setTitle(R.string.action_info);
        TextView version = findViewById(R.id.version_textview);
        version.setText(getString(R.string.version, BuildConfig.VERSION_NAME));
    }
}
