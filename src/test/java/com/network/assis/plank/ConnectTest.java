/*
 * Drives connecting from the main screen end to end. openMainScreen goes through the splash to
 * ConnetUIActivity, and connect taps the button and grants the VPN permission. The stub server
 * records each VPN handshake and each server-info report as a text line. Tests advance the main
 * looper by simulated seconds or minutes. They then assert on the selected server in SaveDataUtil,
 * the connect button's text, the last started activity and the recorded reports. Shared state sits
 * in static singletons, which the base class resets between tests.
 */
package com.network.assis.plank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.network.assis.plank.modle.PlankEvent;
import com.network.assis.plank.network.ColloctionBean;
import com.network.assis.plank.network.VpnListBean;
import com.network.assis.plank.util.AppDataUtil;
import com.network.assis.plank.util.SaveDataUtil;
import com.network.assis.plank.util.SharepreferenceUtil;
import com.network.assis.plank.vpn.ConnetUIActivity;
import com.network.assis.plank.vpn.VpnDissConnetedActivity;
import com.network.assis.plank.vpn.VpnFailedActivity;
import com.network.assis.plank.vpn.VpnListActivity;
import com.network.assis.plank.vpn.VpnSuccessctivity;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;

/** Jobs 5 best server, 6 connect, 7 disconnect and 8 session limit, from the main screen. */
public class ConnectTest extends PlankTestBase {

    /**
     * Returns the first listed server whose short country code matches; get throws if none
     * matches, so the country must be in the stub list.
     */
    private static VpnListBean.ListServersDTO server(String country) {
        return SaveDataUtil.Companion.getListServers().stream().filter(s -> country.equals(s.couShort)).findFirst().get();
    }

    /**
     * Waits for a record with the given linkStatus and returns the first one. In these tests 0
     * goes with a successful connect and 1 with a timed-out tactic.
     */
    private static String serverInfoReport(int linkStatus) {
        waitFor("server-info report", () -> server.records().stream().anyMatch(r -> r.contains("\"linkStatus\":" + linkStatus)));
        return server.records().stream().filter(r -> r.contains("\"linkStatus\":" + linkStatus)).findFirst().get();
    }

    @Test
    public void job5MainScreenShowsTheBestServerOfTheAdvancedCountry() {
        ConnetUIActivity main = openMainScreen().get();
        // The selection follows the config's advancedCountry, which is "US" in the stub config.
        VpnListBean.ListServersDTO selected = SaveDataUtil.Companion.getSeletServers();
        assertEquals("US", selected.couShort);
        assertEquals(selected.alisaName, ((TextView) main.findViewById(R.id.sever_head_tv)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.server_head_iv)).getDrawable()).getBitmap());
    }

    @Test
    public void job5BestServerIsPickedAmongThoseUnderOnePointTwoTimesTheBestPing() {
        ConnetUIActivity main = openMainScreen().get();
        List<VpnListBean.ListServersDTO> servers = SaveDataUtil.Companion.getListServers();
        // DE's 100 ms is the best ping, so the bound is 1.2 × 100 = 120. The other servers sit
        // exactly at 120, and the DE assertion below shows that they fall outside the pool.
        servers.forEach(s -> s.pingMs = 120);
        server("DE").pingMs = 100;
        // advancedCountry is still "US" in the config, and the country rule wins over ping.
        main.getMastVpn();
        assertEquals("US", SaveDataUtil.Companion.getSeletServers().couShort);

        ColloctionBean config = AppDataUtil.Companion.getColloctionBean();
        // Storing a config without advancedCountry makes getMastVpn use the ping rule, which must
        // pick DE and show its alias in the header.
        config.advancedCountry = null;
        SharepreferenceUtil.putString("PLANK", "COLLOCTIONBEAN", new Gson().toJson(config));
        main.getMastVpn();
        assertEquals("DE", SaveDataUtil.Companion.getSeletServers().couShort);
        assertEquals("Germany - Frankfurt", ((TextView) main.findViewById(R.id.sever_head_tv)).getText().toString());
    }

    @Test
    public void job6ConnectAsksForThePermissionThenConnectsReportsAndOpensTheReport() {
        ConnetUIActivity main = openMainScreen().get();
        // ownerPort looks like "tcp:17011,udp:17012"; the number after the colon in the first
        // entry is the port expected in the handshake and the report.
        String port = SaveDataUtil.Companion.getSeletServers().ownerPort.split(",")[0].split(":")[1];
        main.findViewById(R.id.connect_layout).performClick();
        // The first tap starts the permission activity with request code 7598, and nothing
        // connects until its result comes back.
        assertEquals(7598, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertFalse(SaveDataUtil.Companion.isConnetedVpn());

        connect(main);
        assertTrue(server.records().contains("VPN " + SaveDataUtil.Companion.getSeletServers().proxIp + ":" + port));
        // Reports follow a few seconds after connecting, so simulated time is advanced before
        // looking for them. After 4 more seconds, the button reads "Connected" and the success
        // screen is the last one started.
        idleSeconds(4);
        assertTrue(serverInfoReport(0).contains("\"point\":" + port));
        idleSeconds(4);
        assertEquals("Connected", ((TextView) main.findViewById(R.id.connect_layout)).getText().toString());
        assertEquals(VpnSuccessctivity.class.getName(), lastStarted());
    }

    @Test
    public void job6EveryTacticTimesOutAndIsReportedThenTheFailedScreenOpens() {
        ConnetUIActivity main = openMainScreen().get();
        // A null prepare result means the permission is already granted, so posting PlankEvent(0)
        // connects without the permission screen.
        ShadowVpnService.setPrepareResult(null);
        SaveDataUtil.Companion.setSeletServers(server("JP"));
        EventBus.getDefault().post(new PlankEvent(0));
        // JP's ports in the stub data are 17041 and 17042; 25 simulated seconds give every tactic
        // time to time out.
        idleSeconds(25);
        assertTrue(serverInfoReport(1).contains("\"point\":17041"));
        // The udp tactic is reported as its own failure with protocolTypes 2, so both tactics run
        // before the failed screen opens.
        assertTrue(server.records().stream().anyMatch(r -> r.contains("\"point\":17042,\"protocolTypes\":2,\"linkStatus\":1")));
        assertEquals(VpnFailedActivity.class.getName(), lastStarted());
        // After the failure, the connecting flag is cleared and the button shows "Connect" again.
        assertFalse(SaveDataUtil.Companion.getVpnConneting());
        assertEquals("Connect", ((TextView) main.findViewById(R.id.connect_layout)).getText().toString());
    }

    @Test
    public void job6AServerWithoutAPortForATacticsProtocolConnectsWithTheNextTactic() {
        ConnetUIActivity main = openMainScreen().get();
        VpnListBean.ListServersDTO selected = SaveDataUtil.Companion.getSeletServers();
        // Keeping only the second ownerPort entry leaves no port for the first tactic's protocol,
        // so the handshake must use the remaining port.
        selected.ownerPort = selected.ownerPort.split(",")[1];
        connect(main);
        assertTrue(server.records().contains("VPN " + selected.proxIp + ":" + selected.ownerPort.split(":")[1]));
    }

    @Test
    public void job6AfterTheMainScreenIsRecreatedTheConnectionIsReportedOnce() {
        ActivityController<ConnetUIActivity> controller = openMainScreen();
        controller.recreate();
        connect(controller.get());
        idleSeconds(4);
        serverInfoReport(0);
        // After recreate there must be exactly one linkStatus 0 record, so the destroyed instance
        // must not report as well.
        assertEquals(1, server.records().stream().filter(r -> r.contains("\"linkStatus\":0")).count());
    }

    @Test
    public void job6ForceConnectDialogConnectsOnceAndIsNotShownAgain() {
        ConnetUIActivity main = openMainScreen().get();
        // The force-connect dialog is up when the main screen first opens; with the permission
        // pre-granted, tapping it connects directly and stores forceConnetDialog as false.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ShadowVpnService.setPrepareResult(null);
        dialog.findViewById(R.id.force_layout).performClick();
        waitFor("connected", () -> SaveDataUtil.Companion.isConnetedVpn());
        assertFalse(SharepreferenceUtil.getBoolean("PLANK", "forceConnetDialog", true));

        ShadowAlertDialog.reset();
        // A fresh main screen built after the reset must show no dialog, because the stored flag
        // is now false.
        Robolectric.buildActivity(ConnetUIActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void job7DisconnectStopsTheTunnelAndReconnectConnectsAgain() {
        ConnetUIActivity main = openMainScreen().get();
        connect(main);
        // Eight simulated seconds let the reports and screen change after connecting finish before
        // the disconnect dialog is used.
        idleSeconds(8);
        main.findViewById(R.id.connect_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // "Later" only dismisses the dialog and leaves the tunnel up.
        dialog.findViewById(R.id.Later).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SaveDataUtil.Companion.isConnetedVpn());

        main.findViewById(R.id.connect_layout).performClick();
        // "Disconnect" stops the tunnel; after 2 seconds the button reads "Connect" and the
        // disconnect report screen is the last one started.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Disconnect).performClick();
        idleSeconds(2);
        assertFalse(SaveDataUtil.Companion.isConnetedVpn());
        assertEquals("Connect", ((TextView) main.findViewById(R.id.connect_layout)).getText().toString());
        assertEquals(VpnDissConnetedActivity.class.getName(), lastStarted());

        VpnDissConnetedActivity report = Robolectric.buildActivity(VpnDissConnetedActivity.class).setup().get();
        // Reconnect finishes the report screen, and the connection is then made again.
        report.findViewById(R.id.reconnect_layout).performClick();
        assertTrue(report.isFinishing());
        idleSeconds(1);
        waitFor("connected again", () -> SaveDataUtil.Companion.isConnetedVpn());
    }

    @Test
    public void job7ChangeServersFromTheDisconnectDialogOpensTheList() {
        ConnetUIActivity main = openMainScreen().get();
        connect(main);
        idleSeconds(8);
        main.findViewById(R.id.connect_layout).performClick();
        // Changing servers opens the list without disconnecting.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.change_servers).performClick();
        assertEquals(VpnListActivity.class.getName(), lastStarted());
        assertTrue(SaveDataUtil.Companion.isConnetedVpn());
    }

    @Test
    public void job8TheConnectionEndsWhenMaxContimeRunsOut() {
        ActivityController<ConnetUIActivity> controller = openMainScreen();
        ConnetUIActivity main = controller.get();
        connect(main);
        idleSeconds(8);
        // Clears earlier started activities, so lastStarted below sees only what the timeout
        // opens.
        shadowOf(main).clearNextStartedActivities();
        // The limit falls in the last simulated minute: the tunnel is still up at 29 minutes and
        // down once the 30th has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertTrue(SaveDataUtil.Companion.isConnetedVpn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        idleSeconds(1);
        assertFalse(SaveDataUtil.Companion.isConnetedVpn());
        assertEquals(VpnDissConnetedActivity.class.getName(), lastStarted());

        // Again with the connection report in front: the main screen comes back not connected.
        main.findViewById(R.id.connect_layout).performClick();
        waitFor("connected again", () -> SaveDataUtil.Companion.isConnetedVpn());
        idleSeconds(8);
        // The main screen is paused and stopped while the success report is in front, so the
        // timeout runs with it in the background.
        controller.pause();
        ActivityController<VpnSuccessctivity> report = Robolectric.buildActivity(VpnSuccessctivity.class, lastStartedIntent()).setup();
        controller.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        idleSeconds(1);
        assertFalse(SaveDataUtil.Companion.isConnetedVpn());
        report.pause().stop().destroy();
        controller.restart().resume();
        // After restart, the main screen must show "Connect" even though the timeout happened
        // while it was stopped.
        assertEquals("Connect", ((TextView) main.findViewById(R.id.connect_layout)).getText().toString());
    }
}
