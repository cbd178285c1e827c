package com.network.assis.plank;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.network.assis.plank.util.PlankVpn;
import com.network.assis.plank.util.SaveDataUtil;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import plankapi.PlankApiServer;

/**
 * Starts the stub API server before the app is created (the app is created lazily, on its first
 * use in a test) and points the app at it; resets the state that outlives one test in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class PlankTestBase {
    protected static PlankApiServer server;

    @Before
    public void startServerAndResetState() throws Exception {
        if (server == null) {
            server = new PlankApiServer(Paths.get("stubs/data"));
            int port = server.start(0);
            System.setProperty("plank.api", "http://127.0.0.1:" + port + "/");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        server.records().clear();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // The device's id (a real device answers it from Settings.Secure).
        Settings.System.putString(null, "android_id", "5a1f0c3e9b7d2468");
        SaveDataUtil.Companion.setShowAd(false);
        SaveDataUtil.Companion.setOUt(false);
        SaveDataUtil.Companion.setConnetedVpn(false);
        SaveDataUtil.Companion.setVpnConneting(false);
        SaveDataUtil.Companion.setListServers(null);
        SaveDataUtil.Companion.setSeletServers(null);
        SaveDataUtil.localLocation = null;
        SaveDataUtil.mastServers = null;
    }

    @After
    public void stopVpnAndForgetSubscribers() throws Exception {
        PlankVpn.Companion.getInstance().stopPlankVpn();
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
        Field listeners = PlankVpn.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(PlankVpn.Companion.getInstance())).clear();
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
