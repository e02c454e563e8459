/*
 * Robolectric tests that drive the real activities and check what they leave behind: shared
 * preferences, toasts, finishing state, and the intents they start. A test opens a settings
 * screen, clicks a view by id, then reads the next started intent from the activity's shadow. Some
 * intents are fed back into a freshly built activity to check the screen they lead to. Where a
 * test sets checkActivities(true), starts that no installed activity can handle fail instead of
 * being recorded, which exercises the fallback paths.
 */
package com.dallelia.superflash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same file and mode MainActivity reads, so values committed here are seen by the
     * activities under test.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    private SettingsActivity settings;

    /**
     * Builds and runs the activity through its setup lifecycle and stores it in settings, so the
     * helpers below always act on the latest instance.
     */
    private SettingsActivity open() {
        return settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
    }

    private boolean checked(int id) {
        return ((CompoundButton) settings.findViewById(id)).isChecked();
    }

    private Intent started() {
        // Takes the next recorded start off the shadow's queue, so each call returns a different
        // intent, or null once none is left.
        return shadowOf(settings).getNextStartedActivity();
    }

    private Intent startedTo(Class<?> activity) {
        Intent in = started();
        // Checks only the target class name, then returns the intent so a test can replay it into
        // the activity it names.
        assertEquals(activity.getName(), in.getComponent().getClassName());
        return in;
    }

    private String str(int id) {
        return app.getString(id);
    }

    private void assertView(int button, String url) {
        open();
        click(button);
        Intent in = started();
        assertEquals(Intent.ACTION_VIEW, in.getAction());
        assertEquals(url, in.getDataString());
    }

    private Intent chosen(int title) {
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(str(title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The settings screen finishes once it has launched a chooser.
        assertTrue(settings.isFinishing());
        // Unwraps the intent the chooser offers, so the caller can check the real request.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertSwitchSaved(int id, int key) {
        open();
        // The switch starts off and the click turns it on; the value is stored under the key
        // string's text, not under its resource id.
        click(id);
        assertTrue(prefs.getBoolean(str(key), false));
        // A second, fresh instance must restore the checked state from preferences.
        open();
        assertTrue(checked(id));
    }

    @Test
    public void mainOpensSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainAppliesSavedLanguage() {
        // commit writes synchronously, so the value is stored before onCreate reads it.
        prefs.edit().putString(str(R.string.locale_lang), "ar").commit();
        assertArabic(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private void assertArabic(MainActivity main) {
        assertEquals("ar", main.getResources().getConfiguration().locale.getLanguage());
        // Checking a resolved string as well as the locale proves the configuration changed before
        // the layout was inflated.
        assertEquals("سوبر فلاش", ((TextView) main.findViewById(R.id.txt_app_name)).getText().toString());
    }

    @Test
    public void openShowsLanguageAndSavedSwitches() {
        prefs.edit().putBoolean(str(R.string.str_setting_auto_flash), true).commit();
        open();
        assertTrue(checked(R.id.radio_lang_English));
        assertTrue(checked(R.id.switch_auto_flash));
        // Only auto flash was saved, so auto update falls back to off.
        assertFalse(checked(R.id.switch_auto_update));
        // No language is saved in this test, so the checked radio follows the resource qualifiers
        // rather than preferences.
        RuntimeEnvironment.setQualifiers("ar");
        open();
        assertTrue(checked(R.id.radio_lang_arabic));
    }

    @Test
    public void autoFlashIsSaved() {
        assertSwitchSaved(R.id.switch_auto_flash, R.string.str_setting_auto_flash);
    }

    @Test
    public void autoUpdateIsSaved() {
        assertSwitchSaved(R.id.switch_auto_update, R.string.str_setting_auto_update);
    }

    @Test
    public void backCloses() {
        open();
        click(R.id.btn_back);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void upgradeSaysComingSoon() {
        open();
        click(R.id.btn_upgrade_pro);
        assertEquals("Coming Soon!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsStoreLink() {
        open();
        click(R.id.btn_share_app);
        Intent send = chosen(R.string.btn_app_share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(str(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the share text and a newline, then the store web URL with the package name
        // appended.
        assertEquals(str(R.string.txt_share_app_text) + "\n" + str(R.string.str_app_url) + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensStoreApp() {
        // Without checkActivities, any start is recorded, so this covers only the first-choice
        // store link.
        assertView(R.id.btn_rate_app, str(R.string.str_app_market_url) + app.getPackageName());
    }

    @Test
    public void ourAppsOpensStoreApp() {
        assertView(R.id.btn_our_apps, str(R.string.str_our_apps_market_url));
    }

    @Test
    public void storeLinksFallBackToWebThenToast() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int[][] cases = {{R.id.btn_rate_app, R.string.str_app_url}, {R.id.btn_our_apps, R.string.str_our_apps_url}};
        for (int[] c : cases) {
            open();
            click(c[0]);
            // Neither the store link nor the web link resolves, so nothing is recorded and a toast
            // is shown instead.
            assertNull(started());
            assertEquals(str(R.string.txt_google_play_app_not_installed), ShadowToast.getTextOfLatestToast());
            // Only the rate link has the package name appended; the other apps link is used as it
            // is.
            String web = str(c[1]) + (c[0] == R.id.btn_rate_app ? app.getPackageName() : "");
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            // A browser is registered for exactly this web URI, so on the next click the store
            // link still fails but the web link resolves.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
            // This clicks the same instance again; the earlier failed attempt left it open.
            click(c[0]);
            assertEquals(web, started().getDataString());
        }
    }

    @Test
    public void contactUsOpensPage() {
        assertView(R.id.btn_contact_us, str(R.string.str_contact_us_url));
    }

    @Test
    public void privacyPolicyOpensPage() {
        assertView(R.id.btn_privacy_policy, str(R.string.str_privacy_policy_url));
    }

    @Test
    public void errorReportIsMailed() {
        open();
        click(R.id.btn_error_reporting);
        Intent mail = chosen(R.string.txt_messaging);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mailto selector limits the choice to mail apps, while ACTION_SEND still carries the
        // extras.
        assertEquals("mailto", mail.getSelector().getScheme());
        assertArrayEquals(new String[]{str(R.string.txt_support_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(str(R.string.txt_error_reporting_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Three blank lines leave room for the user's text, followed by the phone prompt, version
        // 1.0 and the platform API level; on API 28, for example, the body ends with the label
        // followed by 28.
        assertEquals("\n\n\n" + str(R.string.txt_enter_your_phone) + "\n" + str(R.string.txt_version) + "1.0\n"
                + str(R.string.txt_android_version) + Build.VERSION.SDK_INT, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void errorReportWithoutMailAppToastsAndStays() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open();
        click(R.id.btn_error_reporting);
        assertEquals(str(R.string.txt_no_email_client), ShadowToast.getTextOfLatestToast());
        // A failed launch leaves the settings screen open, unlike the successful case checked
        // through chosen.
        assertFalse(settings.isFinishing());
    }

    @Test
    public void aboutOpensAboutUs() {
        open();
        click(R.id.btn_about);
        // The intent settings started is replayed into AboutUs, so the screen reached is the one
        // the click targets.
        AboutUs about = Robolectric.buildActivity(AboutUs.class, startedTo(AboutUs.class)).setup().get();
        assertEquals(str(R.string.txt_about), ((TextView) about.findViewById(R.id.txt_about)).getText().toString());
    }

    @Test
    public void arabicSwitchesLanguageAndRestartsMain() {
        open();
        click(R.id.radio_lang_arabic);
        assertEquals("Switching to Arabic", ShadowToast.getTextOfLatestToast());
        assertEquals("ar", prefs.getString(str(R.string.locale_lang), null));
        assertTrue(settings.isFinishing());
        // The restarted main screen must show Arabic from the saved preference alone.
        assertArabic(Robolectric.buildActivity(MainActivity.class, startedTo(MainActivity.class)).setup().get());
    }

    @Test
    public void currentLanguageDoesNothing() {
        open();
        // English is already the current language here, so clicking it must not toast, save,
        // restart or finish.
        click(R.id.radio_lang_English);
        assertNull(ShadowToast.getLatestToast());
        assertNull(started());
        assertFalse(prefs.contains(str(R.string.locale_lang)));
        assertFalse(settings.isFinishing());
    }
}
