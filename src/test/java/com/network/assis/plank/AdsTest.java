/*
 * Checks the ad layer with Robolectric against the test server of PlankTestBase. The test
 * registers itself on EventBus and records the type of each PlankEvent in events, so the hand-off
 * order after an ad can be asserted. logged checks what the ad code wrote under the plank_aaa_bbb
 * tag. Timed steps advance through idleSeconds or waitFor so that loads can finish.
 */
package com.network.assis.plank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenAd;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.network.assis.plank.function.BoostResultActivity;
import com.network.assis.plank.googleAd.Ad_Main_connect;
import com.network.assis.plank.googleAd.AdmobManage;
import com.network.assis.plank.googleAd.IntoOneManage;
import com.network.assis.plank.googleAd.IntoThreeManage;
import com.network.assis.plank.googleAd.IntoTwoManage;
import com.network.assis.plank.googleAd.NavTwoMange;
import com.network.assis.plank.googleAd.OpenOneManage;
import com.network.assis.plank.googleAd.OpenThreeManage;
import com.network.assis.plank.googleAd.OpenTwoManage;
import com.network.assis.plank.modle.PlankEvent;
import com.network.assis.plank.util.SaveDataUtil;
import com.network.assis.plank.util.SharepreferenceUtil;
import com.network.assis.plank.vpn.ConnetUIActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 14, the ad placements; job 15, ad revenue. */
public class AdsTest extends PlankTestBase {
    private final List<Integer> events = new ArrayList<>();

    /**
     * EventBus's default POSTING mode runs this on the posting thread, so a direct post is
     * recorded before the posting call returns.
     */
    @Subscribe
    public void onMessageEvent(PlankEvent event) {
        events.add(event.type);
    }

    private static boolean logged(String text) {
        // Substring match over every message logged under the tag so far.
        return ShadowLog.getLogsForTag("plank_aaa_bbb").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void job14SwitchesAndWeightsComeFromTheConfig() {
        openMainScreen();
        // These flags come from the config the test server serves when the main screen opens.
        assertTrue(AdmobManage.Func_into);
        assertFalse(AdmobManage.Func_act);
        assertFalse(AdmobManage.listchange);
        assertTrue(logged("Load_open_For_Int开始拉取广告 id:open_int_a"));
        Ad_Main_connect.getInstance().loadAd();
        idleSeconds(1);
        // The log names the id and weight picked from the config for this slot.
        assertTrue(logged("Main_connect开始拉取广告 id:connect_b 权重=4"));
        assertTrue(Ad_Main_connect.getInstance().isAdAvailable());

        EventBus.getDefault().register(this);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AdmobManage.showIntoAdForFunctionFinish(screen, 4);
        assertEquals(List.of(4), events);
        AdmobManage.showIntoAdForFunctionInto(screen, 3);
        // With Func_into true, the loaded Main_connect ad is shown first, so event 3 arrives only
        // after idling; event 4 from the finish call was recorded at once.
        assertTrue(events.size() == 1 && logged("Main_connect广告展示成功"));
        idleSeconds(1);
        assertEquals(List.of(4, 3), events);
    }

    @Test
    public void job14NativeAdClicksStopLoadingAtTheCap() {
        openMainScreen();
        BoostResultActivity first = Robolectric.buildActivity(BoostResultActivity.class).setup().get();
        FrameLayout container = first.findViewById(R.id.ad_container);
        assertEquals(1, container.getChildCount());
        // Clicks on the ad view and on its title are both counted, which puts 2 in NAV_Click.
        container.getChildAt(0).performClick();
        container.getChildAt(0).findViewById(R.id.tv_ad_top_titile).performClick();
        assertEquals(2, SharepreferenceUtil.getInt("PLANK", "NAV_Click", 0));
        idleSeconds(1);

        BoostResultActivity second = Robolectric.buildActivity(BoostResultActivity.class).setup().get();
        // The second screen still gets an ad, but the third gets none and logs the cap message.
        // The cap therefore blocks later loads rather than removing an ad already loaded.
        assertEquals(1, ((FrameLayout) second.findViewById(R.id.ad_container)).getChildCount());
        idleSeconds(1);
        BoostResultActivity third = Robolectric.buildActivity(BoostResultActivity.class).setup().get();
        assertEquals(0, ((FrameLayout) third.findViewById(R.id.ad_container)).getChildCount());
        assertTrue(logged("超过点击次数"));
    }

    @Test
    public void job14SlotManagersLoadShowAndHandOn() {
        startedApp();
        EventBus.getDefault().register(this);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The slot managers are started here by hand on a plain Activity, each with its own id,
        // and one second of idling lets all seven loads complete.
        IntoOneManage.getInstance().initIntoOneAd(screen, "into_1");
        IntoTwoManage.getInstance().initIntoOneAd(screen, "into_2");
        IntoThreeManage.getInstance().initIntoOneAd(screen, "into_3");
        OpenOneManage.getInstance().initOpenAd(screen, "open_1");
        OpenTwoManage.getInstance().initOpenAd(screen, "open_2");
        OpenThreeManage.getInstance().initOpenAd(screen, "open_3");
        NavTwoMange.getInstance().initNavAd(screen, "nav_2");
        idleSeconds(1);
        // Each show returns true and passes its number on as the event type; the events come after
        // idling, in call order.
        assertTrue(IntoOneManage.getInstance().showAd(screen, 11));
        assertTrue(IntoTwoManage.getInstance().showAd(screen, 12));
        assertTrue(IntoThreeManage.getInstance().showAd(screen, 13));
        assertTrue(OpenOneManage.getInstance().showAdIfAvailable(screen, 14));
        assertTrue(OpenTwoManage.getInstance().showAdIfAvailable(screen, 15));
        assertTrue(OpenThreeManage.getInstance().showAdIfAvailable(screen, 16));
        idleSeconds(1);
        assertEquals(List.of(11, 12, 13, 14, 15, 16), events);

        FrameLayout container = new FrameLayout(screen);
        // One child in a plain container shows that the native slot adds its view to whatever
        // container it is given.
        NavTwoMange.getInstance().showAd(container, false);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void job15RevenueOfAnAdLoadedOverTheVpnIsPosted() throws Exception {
        ConnetUIActivity main = openMainScreen().get();
        connect(main);
        // Eight seconds cover the connection and a Main_connect load over the VPN.
        idleSeconds(8);
        // The loaded ad is private, so it is read by reflection under its field name.
        Field loaded = Ad_Main_connect.class.getDeclaredField("palnkinterstitialAd");
        loaded.setAccessible(true);
        FullScreenAd ad = (FullScreenAd) loaded.get(Ad_Main_connect.getInstance());
        assertTrue(Ad_Main_connect.getInstance().isVpnPlankAd);
        // Disconnecting first means the paid event arrives after the VPN is down, and the report
        // must still name the server in use when the ad loaded.
        main.findViewById(R.id.connect_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Disconnect).performClick();
        // 1,500,000 micros is 1.5 USD.
        ad.getOnPaidEventListener().onPaidEvent(new AdValue(1, "USD", 1_500_000));
        waitFor("ad-revenue report", () -> server.records().stream().anyMatch(r -> r.startsWith("/aai5")));
        String record = server.records().stream().filter(r -> r.startsWith("/aai5")).findFirst().get();
        // A record is the path, a space, then the JSON body; the first entry of its values array
        // is checked.
        JsonObject value = JsonParser.parseString(record.substring(record.indexOf(' ') + 1)).getAsJsonObject()
                .getAsJsonArray("values").get(0).getAsJsonObject();
        // remoteIp is the selected server's address, not the device's.
        assertEquals(SaveDataUtil.Companion.getSeletServers().proxIp, value.get("remoteIp").getAsString());
        assertEquals("connect_b", value.get("adid").getAsString());
        assertEquals("USD", value.get("currency").getAsString());
        assertEquals(1_500_000, value.get("vmicros").getAsLong());
        assertEquals("int", value.get("format").getAsString());
    }
}
