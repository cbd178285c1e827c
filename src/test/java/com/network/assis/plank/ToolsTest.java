/*
 * Robolectric tests for the start-up IP lookup and the four tools on the main screen. runTool
 * waits for the lookup stored in SaveDataUtil.localLocation, taps a tile, checks that
 * FunctionActivity is started with the tool's type (1 security, 2 booster, 3 IP location, 4
 * network test), and builds that activity from the same intent. Each test then idles simulated
 * time so the tool can finish, and checks the activity it starts or the values it shows.
 */
package com.network.assis.plank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.network.assis.plank.function.BoostResultActivity;
import com.network.assis.plank.function.FunctionActivity;
import com.network.assis.plank.function.NetworkTestResult;
import com.network.assis.plank.function.SecurityActivity;
import com.network.assis.plank.util.SaveDataUtil;
import com.network.assis.plank.vpn.ConnetUIActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job 10, IP location; job 11, the tools, each opened from the main screen. */
public class ToolsTest extends PlankTestBase {

    /** Taps a tool on the main screen and runs it until it opens its result (or shows it). */
    private static ActivityController<FunctionActivity> runTool(int tileId, int type) {
        ActivityController<ConnetUIActivity> main = openMainScreen();
        // The security and IP tools show this lookup's IP, so the tap waits until the start-up
        // lookup has stored it.
        waitFor("local IP location", () -> SaveDataUtil.localLocation != null);
        main.get().findViewById(tileId).performClick();
        // The tile is expected to have started FunctionActivity within one second of idle time.
        idleSeconds(1);
        Intent tool = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FunctionActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(type, tool.getIntExtra("type", 0));
        // The main screen is paused and stopped, as it would be behind the started tool; the tool
        // is built from the recorded intent so it gets the same type extra.
        main.pause().stop();
        return Robolectric.buildActivity(FunctionActivity.class, tool).setup();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void job10TheLookupOfThisDeviceIsStoredAtStart() {
        openMainScreen();
        waitFor("local IP location", () -> SaveDataUtil.localLocation != null);
        assertEquals("127.0.0.1", SaveDataUtil.localLocation.plankIp);
        assertEquals("San Jose", SaveDataUtil.localLocation.plankCity);
        assertEquals("CA", SaveDataUtil.localLocation.plankRegion);
    }

    @Test
    public void job11SecurityShowsTheWifiDetails() {
        Application app = RuntimeEnvironment.getApplication();
        // Android requires location permission before an app can read the connected network's name
        // and the scan results.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("02:00:00:aa:bb:cc");
        // The test expects an RSSI of -55 to show as 45% and a link speed of 144 to show as
        // 144Mbps.
        shadowOf(info).setRssi(-55);
        shadowOf(info).setLinkSpeed(144);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult scan = new ScanResult();
        scan.SSID = "HomeNet";
        // From this capability string, only WPA2 is expected on the result screen.
        scan.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));

        ActivityController<FunctionActivity> tool = runTool(R.id.security, 1);
        // Four seconds of idle time let the tool finish, close itself and start its result screen.
        idleSeconds(4);
        assertTrue(tool.get().isFinishing());
        Intent result = shadowOf(tool.get()).getNextStartedActivity();
        assertEquals(SecurityActivity.class.getName(), result.getComponent().getClassName());
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class, result).setup().get();
        assertEquals("HomeNet", text(security, R.id.wifi_name));
        assertEquals("WPA2", text(security, R.id.security));
        assertEquals("02:00:00:aa:bb:cc", text(security, R.id.mac_address));
        assertEquals("45%", text(security, R.id.singnal_strength));
        assertEquals("144Mbps", text(security, R.id.connection));
        assertEquals("127.0.0.1", text(security, R.id.ip_name));
    }

    @Test
    public void job11BoosterOpensItsResult() {
        ActivityController<FunctionActivity> tool = runTool(R.id.booster, 2);
        idleSeconds(4);
        assertEquals(BoostResultActivity.class.getName(), shadowOf(tool.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tool.get().isFinishing());
    }

    @Test
    public void job11IpLocationShowsTheLookup() {
        ActivityController<FunctionActivity> tool = runTool(R.id.ip_layout, 3);
        idleSeconds(4);
        // The lookup arrives asynchronously and the city view may not exist yet, so the loop
        // checks both before the fields are read.
        waitFor("IP location shown", () -> tool.get().findViewById(R.id.city) != null
                && "San Jose".equals(text(tool.get(), R.id.city)));
        assertEquals("127.0.0.1", text(tool.get(), R.id.ip_name));
        assertEquals("United States", text(tool.get(), R.id.country));
        assertEquals("37.3394", text(tool.get(), R.id.latitude));
        assertEquals("-121.895", text(tool.get(), R.id.longitude));
    }

    @Test
    public void job11NetworkTestMeasuresTheSpeeds() {
        // The baseline is set before the tool is set up so that its first reading sees it; the
        // rise comes after setup but before idling, so it falls inside the measuring window.
        ShadowTrafficStats.setTotalRxBytes(1_000_000);
        ShadowTrafficStats.setTotalTxBytes(500_000);
        ActivityController<FunctionActivity> tool = runTool(R.id.net_test, 4);
        ShadowTrafficStats.setTotalRxBytes(1_000_000 + 3 * 600 * 1024);
        ShadowTrafficStats.setTotalTxBytes(500_000 + 3 * 200 * 1024);
        idleSeconds(4);
        // 600 = 3 * 600 * 1024 bytes received / 1024 / 3, and 200 is derived the same way for sent
        // bytes, so the test expects kilobytes per second over three seconds.
        assertEquals(600, SaveDataUtil.Companion.getDownSpeed());
        assertEquals(200, SaveDataUtil.Companion.getUpSpeed());
        Intent result = shadowOf(tool.get()).getNextStartedActivity();
        assertEquals(NetworkTestResult.class.getName(), result.getComponent().getClassName());
        NetworkTestResult shown = Robolectric.buildActivity(NetworkTestResult.class, result).setup().get();
        assertEquals("600kb/s", text(shown, R.id.net_peed));
    }
}
