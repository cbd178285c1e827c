package com.network.assis.plank;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.network.assis.plank.googleAd.Ad_Load_Open;
import com.network.assis.plank.googleAd.Ad_Load_Open_For_Int;
import com.network.assis.plank.googleAd.Ad_Main_connect;
import com.network.assis.plank.googleAd.Ad_Nav_ConReport;
import com.network.assis.plank.googleAd.Ad_Nav_FuncReport;
import com.network.assis.plank.googleAd.NavTwoMange;
import com.network.assis.plank.launch.SplashActivity;
import com.network.assis.plank.network.VpnListBean;
import com.network.assis.plank.util.PlankVpn;
import com.network.assis.plank.util.SaveDataUtil;
import com.network.assis.plank.util.SharepreferenceUtil;
import com.network.assis.plank.vpn.ConnetUIActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowVpnService;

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
        for (Class<?> slot : new Class<?>[]{Ad_Load_Open.class, Ad_Load_Open_For_Int.class, Ad_Main_connect.class,
                Ad_Nav_ConReport.class, Ad_Nav_FuncReport.class, NavTwoMange.class}) {
            forgetLoadedAds(slot.getMethod("getInstance").invoke(null));
        }
    }

    /** Drops what an ad slot (a process-wide singleton) holds from an earlier test. */
    private static void forgetLoadedAds(Object slot) throws IllegalAccessException {
        for (Field field : slot.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            if (field.getType().getName().startsWith("com.google.android.gms.ads")) field.set(slot, null);
            else if (field.getType() == boolean.class && field.getName().toLowerCase().contains("loading")) field.set(slot, false);
            else if (field.getName().equals("loadPlankIdPosition")) field.set(slot, 0);
        }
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

    /** The app as after its first start: consent given, config and pinged server list stored. */
    protected static Application startedApp() {
        Application app = RuntimeEnvironment.getApplication();
        SharepreferenceUtil.putBoolean("PLANK", "isRead", true);
        waitFor("config and servers", () -> !SharepreferenceUtil.getString("PLANK", "COLLOCTIONBEAN", "").isEmpty()
                && SaveDataUtil.Companion.getListServers() != null);
        List<VpnListBean.ListServersDTO> servers = SaveDataUtil.Companion.getListServers();
        eventually(() -> servers.stream().allMatch(server -> server.pingMs != 0), 3000);
        // A loopback reply of 1 ms halves to 0, which the app's rule takes for the best ping and
        // then keeps no server: this test network answers as a remote one does instead.
        servers.stream().filter(server -> server.pingMs == 0).forEach(server -> server.pingMs = 1000);
        return app;
    }

    /** The app's main screen, opened by its launcher after the splash, as a user reaches it. */
    protected static ActivityController<ConnetUIActivity> openMainScreen() {
        Application app = startedApp();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        splash.pause();
        Intent main = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        ActivityController<ConnetUIActivity> controller = Robolectric.buildActivity(ConnetUIActivity.class, main).setup();
        splash.stop().destroy();
        return controller;
    }

    /** Runs the main looper for the given simulated seconds, giving other threads time too. */
    protected static void idleSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps connect on the main screen, grants the VPN permission as the system would, and connects. */
    protected static void connect(ConnetUIActivity main) {
        main.findViewById(R.id.connect_layout).performClick();
        Intent permission = shadowOf(main).getNextStartedActivityForResult().intent;
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(permission, Activity.RESULT_OK, null);
        waitFor("connected", () -> SaveDataUtil.Companion.isConnetedVpn());
    }

    /** The intent of the activity that the app started last, or null. */
    protected static Intent lastStartedIntent() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class name of the activity that the app started last, or null. */
    protected static String lastStarted() {
        Intent last = lastStartedIntent();
        return last == null ? null : last.getComponent().getClassName();
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        if (!eventually(condition, 15000)) fail("timed out waiting for " + what);
    }

    protected static boolean eventually(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
