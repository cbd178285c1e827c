package com.network.assis.plank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.network.assis.plank.launch.LimitActivity;
import com.network.assis.plank.launch.SplashActivity;
import com.network.assis.plank.util.SaveDataUtil;
import com.network.assis.plank.util.SharepreferenceUtil;
import com.network.assis.plank.vpn.ConnetUIActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 1, app start; job 2, privacy consent. */
public class AppStartTest extends PlankTestBase {

    @Test
    public void appStartFetchesConfigAndServersAndOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(LimitActivity.class.getName(), consent.getComponent().getClassName());
        LimitActivity limit = Robolectric.buildActivity(LimitActivity.class, consent).setup().get();
        limit.findViewById(R.id.start).performClick();
        assertTrue(SharepreferenceUtil.getBoolean("PLANK", "isRead", false));

        waitFor("config and servers", () -> !SharepreferenceUtil.getString("PLANK", "COLLOCTIONBEAN", "").isEmpty()
                && SaveDataUtil.Companion.getListServers() != null);
        assertTrue(SharepreferenceUtil.getLong("PLANK", "SHOWAPP", 0) > 0);
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        Intent main = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) main = next;
        assertNotNull(main);
        assertEquals(ConnetUIActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
