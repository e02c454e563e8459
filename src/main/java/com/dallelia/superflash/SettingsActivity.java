/*
 * Backs a settings screen: it reflects the current language in two radio buttons and mirrors two
 * boolean switches into the app-private preferences file, keyed by string resources. Its buttons
 * launch outside apps through intents. Rating and the developer's app list first try a store-app
 * URI, then fall back to a web URI through MyStartActivity. A language change rewrites the
 * resource configuration, stores the chosen code, then opens MainActivity and finishes this
 * screen. The settings field is assigned in onCreate and must be set before any listener or
 * changeLanguage runs.
 */
package com.dallelia.superflash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.Toast;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {
//    Declaring Settings Shared Preferences
    private SharedPreferences settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The preferences file is named after the package. Both switch listeners and
        // changeLanguage write to it through this field.
        settings = getSharedPreferences(getPackageName(),
                MODE_PRIVATE);

        RadioButton radioButtonEN = findViewById(R.id.radio_lang_English);
        RadioButton radioButtonAR = findViewById(R.id.radio_lang_arabic);
        Switch switchAutoFlash = findViewById(R.id.switch_auto_flash);
        Switch switchAutoUpdate = findViewById(R.id.switch_auto_update);
//        Setting Language according to locale
        String currentLang = getResources().getConfiguration().locale.getLanguage();
        // Only "en" and "ar" are matched; any other language, for example "fr", falls to default
        // and checks the English button.
        switch (currentLang){
            case "en":
                radioButtonEN.setChecked(true);
                break;
            case "ar":
                radioButtonAR.setChecked(true);
                break;
            default:
                radioButtonEN.setChecked(true);
                break;
        }
//        Getting settings from preferences and setup buttons !
        switchAutoFlash.setChecked(settings.getBoolean(getString(R.string.str_setting_auto_flash), false));
        // The saved value is applied before the listener is attached, so restoring the state does
        // not write the same value back. A missing key reads as false.
        switchAutoFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
//                Saving auto flash setting
                settings.edit().putBoolean(getString(R.string.str_setting_auto_flash), isChecked).apply();
            }
        });
        // Same order as the auto flash switch: restore first, then listen, with false as the
        // default.
        switchAutoUpdate.setChecked(settings.getBoolean(getString(R.string.str_setting_auto_update), false));
        switchAutoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
//                Saving auto update setting
                settings.edit().putBoolean(getString(R.string.str_setting_auto_update), isChecked).apply();
            }
        });
//        Back button
        ImageButton btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Calls the superclass back handling directly, closing this screen as the system
                // back key would.
                SettingsActivity.super.onBackPressed();
            }
        });
//        Upgrade to pro button
        Button btnUbgradPro = findViewById(R.id.btn_upgrade_pro);
        btnUbgradPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows a fixed message; nothing else happens on this button.
                Toast.makeText(SettingsActivity.this, "Coming Soon!", Toast.LENGTH_LONG).show();
            }
        });
//        Sharing app link to one of the sites
        Button btnShareApp = findViewById(R.id.btn_share_app);
        btnShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appShare();
            }
        });
//        Rate app and open Phone Google Play App
        Button btnRateApp = findViewById(R.id.btn_rate_app);
        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appRate();
            }
        });
//        Contact us button for feedback and suggestions
        Button btnContactUs = findViewById(R.id.btn_contact_us);
        btnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(getString(R.string.str_contact_us_url));
            }
        });
//        Button to report errors and bugs to email
        Button btnErrorReporting = findViewById(R.id.btn_error_reporting);
        btnErrorReporting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportUs();
            }
        });
//        Showing Privacy policy button link
        Button btnPrivacyPolicy = findViewById(R.id.btn_privacy_policy);
        btnPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(getString(R.string.str_privacy_policy_url));
            }
        });
//        Button to show app from same mobile developer
        Button btnOurApps = findViewById(R.id.btn_our_apps);
        btnOurApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOurApps();
            }
        });
//        Showing about app button
        Button btnAbout = findViewById(R.id.btn_about);
        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AboutUs is started on top of this screen, which stays on the back stack.
                startActivity(new Intent(SettingsActivity.this, AboutUs.class));
            }
        });
    }
//    Handles clicks on the language radio buttons
    public void onRadioButtonClicked(View view) {
//        Check which radio button was clicked
        boolean checked = ((RadioButton) view).isChecked();
        // Acts only when the clicked button ends up checked, and passes upper-case codes that
        // changeLanguage lowercases. Clicks from any other view id are ignored.
        switch(view.getId()) {
            case R.id.radio_lang_English:
                if (checked)
                    changeLanguage("EN");
                break;
            case R.id.radio_lang_arabic:
                if (checked)
                    changeLanguage("AR");
                break;
        }
    }
//    Change language according to string value
    public void changeLanguage(String lang) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Only the language part of the current locale is compared, so a region such as en_GB
        // still counts as "en".
        String currentLang = getResources().getConfiguration().locale.getLanguage();
        String requestedLang = lang.toLowerCase();
        // Lowercasing makes "AR" equal "ar". If Arabic is already active, nothing happens: no
        // toast, no restart.
        if (!requestedLang.equals(currentLang)) {
            // The switch uses the original upper-case code, so only "EN" and "AR" show a toast.
            // Any other code skips the toast but is still applied as a locale below.
            switch (lang) {
                case "EN":
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_setup_lang_english), Toast.LENGTH_LONG).show();
                    break;
                case "AR":
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_setup_lang_arabic), Toast.LENGTH_LONG).show();
                    break;
            }
            // The app-wide resources are updated in place, so strings loaded after this line use
            // the new language.
            conf.locale = new Locale(requestedLang);
            res.updateConfiguration(conf, dm);
//        Saving locale language setting
            settings.edit().putString(getString(R.string.locale_lang), lang.toLowerCase()).apply();
            super.onRestart();
            // Opening MainActivity and finishing this screen makes the next screens load their
            // text under the new locale.
            Intent refresh = new Intent(this, MainActivity.class);
            startActivity(refresh);
            finish();
        }
    }
//    App rating and sharing options
//    Rate app functionality
    private void appRate() {
        try {
            Intent in = new Intent(Intent.ACTION_VIEW);
            // The store-app URI is the market URL resource followed by the package name. The same
            // Intent is reused, and only its data changes for the fallback.
            in.setData(Uri.parse(getString(R.string.str_app_market_url)+getPackageName()));
            if (!MyStartActivity(in)) {
                in.setData(Uri.parse(getString(R.string.str_app_url)+getPackageName()));
                // Reached only when no app handles the web URL either; a toast then reports that
                // the store app is missing.
                if (!MyStartActivity(in)) {

                    Toast.makeText(getApplicationContext(), getString(R.string.txt_google_play_app_not_installed), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any other exception, including one passed through by MyStartActivity, is logged and
            // not shown to the user.
            e.printStackTrace();
        }
    }
//    Show apps from the same developer
    private void showOurApps() {
        try {
            Intent in = new Intent(Intent.ACTION_VIEW);
            // Follows the same two-step market-then-web fallback as appRate, but with fixed URLs
            // that carry no package name.
            in.setData(Uri.parse(getString(R.string.str_our_apps_market_url)));
            if (!MyStartActivity(in)) {
                in.setData(Uri.parse(getString(R.string.str_our_apps_url)));
                if (!MyStartActivity(in)) {

                    Toast.makeText(getApplicationContext(), getString(R.string.txt_google_play_app_not_installed), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//    Sharing app option
    private void appShare() {
//        Sharing the app playstore link with other apps installed on phone
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The shared text is the share message, a newline, then the store web URL with the package
        // name appended.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.txt_share_app_text) + "\n" +
                getString(R.string.str_app_url)+ getPackageName());
        // The chooser makes the system show an app picker every time, even when a default sharing
        // app exists.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.btn_app_share)));
        // This screen closes right after the picker is launched.
        finish();
    }
//    Sending an error report by mail to support
    private void reportUs() {
        try {
            // Flag 0 requests only the basic package info; versionName is read from it below.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            // Three leading blank lines leave room for the user's text above the version name and
            // the SDK_INT API level, which is an integer such as 28.
            String strMessage = "\n\n\n"+getString(R.string.txt_enter_your_phone)+"\n" +
                    getString(R.string.txt_version)+ pInfo.versionName+ "\n"+ getString(R.string.txt_android_version)+ Build.VERSION.SDK_INT;
            String[] TO = {getString(R.string.txt_support_email)};
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The selector limits resolution to apps that handle mailto: SENDTO, while the
            // ACTION_SEND intent still carries the extras.
            emailIntent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
            emailIntent.setType("text/plain");
            // EXTRA_EMAIL expects a String array, hence the one-element TO array.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txt_error_reporting_subject));
            emailIntent.putExtra(Intent.EXTRA_TEXT, strMessage);
            startActivity(Intent.createChooser(emailIntent, getString(R.string.txt_messaging)));
            finish();
        } catch (ActivityNotFoundException e) {
            // Shown when no app can take the email intent.
            Toast.makeText(getApplicationContext(), getString(R.string.txt_no_email_client), Toast.LENGTH_SHORT).show();
        }catch (PackageManager.NameNotFoundException e){
            // A missing own package is only logged, and no report is sent.
            e.printStackTrace();
        }
    }
//    Starts the activity, returns false if no app can handle the intent
    private boolean MyStartActivity(Intent aIntent) {
        // Only ActivityNotFoundException becomes false. Any other exception reaches the caller,
        // where appRate and showOurApps catch it.
        try
        {
            // Returns true as soon as the start call returns without throwing.
            startActivity(aIntent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }
//    Open Link in browser
    private void openLink(String url){
        // Unlike MyStartActivity, nothing here catches ActivityNotFoundException when no app can
        // open the URL.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
