/*
 * Drives the launch flow with Robolectric against the test server of PlankTestBase. On a first
 * start the splash leads to the consent screen, which stores the consent. The test then waits for
 * the config and server list, and the splash opens the main screen. A return from the background
 * goes back through the splash. Started screens are read from the intents that the
 * lastStartedIntent and lastStarted helpers return.
 */
package com.network.assis.plank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.network.assis.plank.launch.LimitActivity;
import com.network.assis.plank.launch.SplashActivity;
import com.network.assis.plank.setting.PrivacyPolicyActivity;
import com.network.assis.plank.util.SaveDataUtil;
import com.network.assis.plank.util.SharepreferenceUtil;
import com.network.assis.plank.vpn.ConnetUIActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1, app start (the README's start command); job 2, privacy consent. */
public class AppStartTest extends PlankTestBase {

    @Test
    public void job1TheLauncherFetchesThenSplashesThenOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // With no stored consent, the splash first opens LimitActivity.
        Intent consent = lastStartedIntent();
        assertEquals(LimitActivity.class.getName(), consent.getComponent().getClassName());
        LimitActivity limit = Robolectric.buildActivity(LimitActivity.class, consent).setup().get();
        // The box starts ticked, as job2 checks, so one click gives consent.
        limit.findViewById(R.id.start).performClick();
        assertTrue(SharepreferenceUtil.getBoolean("PLANK", "isRead", false));

        // The fetches run in the background, so the test polls until both the stored config and
        // the server list are present.
        waitFor("config and servers", () -> !SharepreferenceUtil.getString("PLANK", "COLLOCTIONBEAN", "").isEmpty()
                && SaveDataUtil.Companion.getListServers() != null);
        assertTrue(SharepreferenceUtil.getLong("PLANK", "SHOWAPP", 0) > 0);
        // Pausing and resuming the splash must not cut its wait short: it is still open after 2 s
        // and has opened the main screen after 4 more.
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(splash.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(ConnetUIActivity.class.getName(), lastStarted());
        assertTrue(splash.get().isFinishing());
        System.out.println("Started " + app.getPackageName() + ": consent given, config and "
                + SaveDataUtil.Companion.getListServers().size() + " servers fetched, main screen opened.");
    }

    @Test
    public void job1ComingBackFromTheBackgroundGoesThroughTheSplash() {
        ActivityController<ConnetUIActivity> main = openMainScreen();
        main.pause().stop();
        // Stopping the main screen marks the app as gone out, and starting it again sends it
        // through the splash with isTOContent set.
        assertTrue(SaveDataUtil.Companion.isOUt());
        main.start();
        Intent splash = lastStartedIntent();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("isTOContent", false));
    }

    @Test
    public void job2ConsentNeedsTheTickedBoxAndLinksThePolicy() {
        RuntimeEnvironment.getApplication();
        LimitActivity limit = Robolectric.buildActivity(LimitActivity.class).setup().get();
        CheckBox box = limit.findViewById(R.id.readbox);
        assertTrue(box.isChecked());
        // With the box unticked, the start button neither stores consent nor closes the screen.
        box.setChecked(false);
        limit.findViewById(R.id.start).performClick();
        assertFalse(SharepreferenceUtil.getBoolean("PLANK", "isRead", false));
        assertFalse(limit.isFinishing());

        // The policy link still works with the box unticked.
        limit.findViewById(R.id.policy).performClick();
        Intent policy = lastStartedIntent();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        PrivacyPolicyActivity shown = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        assertTrue(((TextView) shown.findViewById(R.id.content)).getText().toString().startsWith("Privacy Policy"));
    }
}
