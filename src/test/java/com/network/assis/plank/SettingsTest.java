/*
 * Robolectric tests that reach the settings screen through the main screen's leftToRight button
 * and check what its share, rate and about entries start, plus the upgrade dialog the main screen
 * shows. Started activities are only recorded, so each step asserts the recorded intent and then
 * builds the next activity itself. storeUpgrade rewrites the upgrade part of the stored app
 * config, and it must run before the click or the activity setup that is meant to read it.
 */
package com.network.assis.plank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.network.assis.plank.network.ColloctionBean;
import com.network.assis.plank.setting.AboutUsActivity;
import com.network.assis.plank.setting.PrivacyPolicyActivity;
import com.network.assis.plank.setting.SettingActivity;
import com.network.assis.plank.util.AppDataUtil;
import com.network.assis.plank.util.SharepreferenceUtil;
import com.network.assis.plank.vpn.ConnetUIActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 12, settings; job 13, the update prompt. */
public class SettingsTest extends PlankTestBase {

    private static SettingActivity openSettings() {
        ConnetUIActivity main = openMainScreen().get();
        main.findViewById(R.id.leftToRight).performClick();
        assertEquals(SettingActivity.class.getName(), lastStarted());
        // The click only records the start, so a fresh SettingActivity is built and set up here
        // instead of being taken from the main screen.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void storeUpgrade(int startVersion, boolean isForceUpdate) {
        // Starting from the current config keeps its other fields; the whole bean is written back
        // as JSON under the PLANK file's COLLOCTIONBEAN key, where the tests expect the app to
        // read it.
        ColloctionBean config = AppDataUtil.Companion.getColloctionBean();
        config.upgrade.startVersion = startVersion;
        config.upgrade.isForceUpdate = isForceUpdate;
        SharepreferenceUtil.putString("PLANK", "COLLOCTIONBEAN", new Gson().toJson(config));
    }

    private static void assertOpensTheStore(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.network.assis.plank", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    private static void rate(SettingActivity settings, int star) {
        settings.findViewById(R.id.rate_layout).performClick();
        // The star and OK buttons belong to the rating dialog, which is the latest alert dialog
        // after the tap, so each call works on the dialog it just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(star).performClick();
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void job12ShareAndRate() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.share_layout).performClick();
        Intent share = lastStartedIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.network.assis.plank", share.getStringExtra(Intent.EXTRA_TEXT));

        // Two stars only thank the user and start nothing, while three stars open the store
        // listing.
        rate(settings, R.id.rate2);
        assertEquals("hanks for your support, we will continue to work hard.", ShadowToast.getTextOfLatestToast());
        assertNull(lastStartedIntent());
        rate(settings, R.id.rate3);
        assertOpensTheStore(lastStartedIntent());
    }

    @Test
    public void job12AboutChecksForAnUpdateAndShowsThePolicy() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.about_layout).performClick();
        assertEquals(AboutUsActivity.class.getName(), lastStartedIntent().getComponent().getClassName());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // With no upgrade stored yet, the check is expected to find nothing newer.
        about.findViewById(R.id.check_update).performClick();
        assertEquals("The current version is the latest version.", ShadowToast.getTextOfLatestToast());

        // A start version of 6 is expected to count as newer than the app, so the same button now
        // opens the store.
        storeUpgrade(6, false);
        about.findViewById(R.id.check_update).performClick();
        assertOpensTheStore(lastStartedIntent());

        about.findViewById(R.id.policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), lastStartedIntent().getComponent().getClassName());
    }

    @Test
    public void job13AnUpdateAboveTheAppCodeIsOffered() {
        startedApp();
        // This is stored before the main screen is built, so the upgrade check made during its
        // setup sees it; a forced update is expected to hide the cancel button.
        storeUpgrade(6, true);
        Robolectric.buildActivity(ConnetUIActivity.class).setup();
        AlertDialog update = null;
        // The main screen can show more than one alert dialog, so the upgrade dialog is picked by
        // its upgrade button; if no dialog has one, update stays null and the next line throws.
        for (android.app.Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.upgrade) != null) update = (AlertDialog) dialog;
        }
        assertEquals("New version", ((TextView) update.findViewById(R.id.title)).getText().toString());
        assertEquals("Version 1.0.5 connects faster.", ((TextView) update.findViewById(R.id.content)).getText().toString());
        assertEquals(View.GONE, update.findViewById(R.id.update_cancer).getVisibility());
        update.findViewById(R.id.upgrade).performClick();
        assertOpensTheStore(lastStartedIntent());
    }
}
