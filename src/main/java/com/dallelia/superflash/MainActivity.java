/*
 * Sets up the launch screen: it first applies the language code saved in shared preferences to the
 * app's resources, then inflates the layout and wires the settings button. The preference file and
 * key are the same ones the settings screen writes.
 */
package com.dallelia.superflash;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        Applying the language saved by SettingsActivity, the way its changeLanguage does
        String lang = getSharedPreferences(getPackageName(), MODE_PRIVATE)
                .getString(getString(R.string.locale_lang), null);
        // With no saved code, the device locale is kept untouched.
        if (lang != null) {
            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale(lang);
            // This must come before setContentView, so the layout's strings resolve in the saved
            // language rather than the device's.
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        setContentView(R.layout.activity_main);
//        Settings button
        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens settings on top of this screen without finishing it.
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
    }
}
