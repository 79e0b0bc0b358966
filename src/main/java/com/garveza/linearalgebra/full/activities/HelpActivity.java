/*
 * Shows the help screen from its layout and titles the action bar with the help string; it holds
 * no state and no other logic.
 */
package com.garveza.linearalgebra.full.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garveza.linearalgebra.full.R;

public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setTitle(getString(R.string.help_button));
    }
}
