/*
 * Checks the server list screen. openList opens VpnListActivity from the main screen's list button
 * and lays out its RecyclerView at 1000×3000, so every row has a view holder; row fetches a row's
 * view by adapter position. Tests set pings on the stored servers before opening the list, bind an
 * ad row into two new adapter holders in turn, and pick a different server while connected to see
 * the confirmation and the reconnect.
 */
package com.network.assis.plank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.network.assis.plank.network.MulltitulRecycleviewBean;
import com.network.assis.plank.network.VpnListBean;
import com.network.assis.plank.util.SaveDataUtil;
import com.network.assis.plank.vpn.ConnetUIActivity;
import com.network.assis.plank.vpn.ServerListAdapter;
import com.network.assis.plank.vpn.VpnListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 9, the server list. */
public class ServerListTest extends PlankTestBase {

    private static VpnListActivity openList(ConnetUIActivity main) {
        main.findViewById(R.id.server_list_layout).performClick();
        assertEquals(VpnListActivity.class.getName(), lastStarted());
        // Built without the started intent, so the activity reads its rows from the shared state
        // in SaveDataUtil.
        VpnListActivity list = Robolectric.buildActivity(VpnListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.server_list_recyclerview);
        // Without measure and layout, the RecyclerView creates no holders and
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        return list;
    }

    private static View row(VpnListActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.server_list_recyclerview);
        // Throws NullPointerException when the position has no laid-out holder.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int pingColour(View row) {
        return ((TextView) row.findViewById(R.id.vpn_ping)).getCurrentTextColor();
    }

    @Test
    public void job9RowsAreSortedByPingColouredByBandAndTheSelectedOneIsMarked() {
        ConnetUIActivity main = openMainScreen().get();
        List<VpnListBean.ListServersDTO> servers = SaveDataUtil.Companion.getListServers();
        // Pings are assigned in list order; sorted ascending they are 80, 100, 250 and 1000, which
        // fixes the text of rows 0 to 3.
        long[] pings = {250, 80, 1000, 100};
        for (int i = 0; i < servers.size(); i++) servers.get(i).pingMs = pings[i];
        VpnListActivity list = openList(main);

        assertEquals("80ms", ((TextView) row(list, 0).findViewById(R.id.vpn_ping)).getText().toString());
        assertEquals("100ms", ((TextView) row(list, 1).findViewById(R.id.vpn_ping)).getText().toString());
        assertEquals("250ms", ((TextView) row(list, 2).findViewById(R.id.vpn_ping)).getText().toString());
        // Row 1 at 100 ms must be green, row 2 at 250 ms yellow and row 3 at 1000 ms red, so the
        // band limits lie between these values.
        assertEquals(ContextCompat.getColor(list, R.color.vpn_grenn), pingColour(row(list, 1)));
        assertEquals(ContextCompat.getColor(list, R.color.vpn_yellow), pingColour(row(list, 2)));
        assertEquals(ContextCompat.getColor(list, R.color.vpn_red), pingColour(row(list, 3)));
        String selected = SaveDataUtil.Companion.getSeletServers().alisaName;
        // The row whose title equals the selected server's alias gets icon_select, and every other
        // row gets icon_nor.
        for (int i = 0; i < servers.size(); i++) {
            View row = row(list, i);
            boolean isSelected = selected.equals(((TextView) row.findViewById(R.id.vpn_title)).getText().toString());
            assertEquals(isSelected ? R.mipmap.icon_select : R.mipmap.icon_nor,
                    shadowOf(row.findViewById(R.id.right_icon).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void job9AnAdRowBoundInANewHolderTakesItsAdFromTheOldOne() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        VpnListBean.ListServersDTO ad = new VpnListBean.ListServersDTO();
        // An ad row is a ListServersDTO carrying its own adView, wrapped in a row bean of layout
        // type 1.
        ad.adView = new View(screen);
        MulltitulRecycleviewBean row = new MulltitulRecycleviewBean();
        row.setLayoutType(1);
        row.setListServersDTO(ad);
        ServerListAdapter adapter = new ServerListAdapter(new ArrayList<>(List.of(row)));
        RecyclerView rows = new RecyclerView(screen);
        rows.setLayoutManager(new LinearLayoutManager(screen));
        rows.setAdapter(adapter);
        // Binding position 0 into a first holder puts the ad view in that holder's layout. Binding
        // it into a second holder must move the view there, since a view has only one parent.
        adapter.bindViewHolder(adapter.createViewHolder(rows, 1), 0);
        BaseViewHolder second = adapter.createViewHolder(rows, 1);
        adapter.bindViewHolder(second, 0);
        assertSame(second.getView(R.id.list_ad_layout), ad.adView.getParent());
    }

    @Test
    public void job9PickingAServerWhileConnectedAsksThenReconnectsWithIt() {
        ConnetUIActivity main = openMainScreen().get();
        connect(main);
        idleSeconds(8);
        VpnListActivity list = openList(main);
        String current = SaveDataUtil.Companion.getSeletServers().proxIp;
        int other = 0;
        while (!((TextView) row(list, other).findViewById(R.id.vpn_title)).getText().toString().startsWith("Germany")) other++;
        row(list, other).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // Records are cleared just before confirming, so the first record afterwards is the new
        // handshake.
        server.records().clear();
        confirm.findViewById(R.id.Sure).performClick();
        assertTrue(list.isFinishing());
        idleSeconds(2);
        waitFor("reconnected", () -> SaveDataUtil.Companion.isConnetedVpn() && !server.records().isEmpty());
        assertNotEquals(current, SaveDataUtil.Companion.getSeletServers().proxIp);
        assertTrue(server.records().get(0).startsWith("VPN 127.0.0.4:"));
        assertEquals(SaveDataUtil.Companion.getSeletServers().alisaName,
                ((TextView) main.findViewById(R.id.sever_head_tv)).getText().toString());
    }
}
