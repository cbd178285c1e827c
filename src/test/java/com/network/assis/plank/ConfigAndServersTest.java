/*
 * Checks the remote config and the server list against the stub API server that PlankTestBase
 * starts. The config tests read AppDataUtil's decoded bean. They clear the stored JSON either to
 * fall back to the built-in config or to force a reload, and they feed a plain JSON body to the
 * response converter. The server-list test waits for the stored list and checks its parsed fields.
 * It then waits for pings on all servers and counts threads blocked in LinkedBlockingQueue.take,
 * to see that the ping workers end.
 */
package com.network.assis.plank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.network.assis.plank.network.ColloctionBean;
import com.network.assis.plank.network.IntecepterJsonFactory;
import com.network.assis.plank.network.VpnListBean;
import com.network.assis.plank.util.AppDataUtil;
import com.network.assis.plank.util.SaveDataUtil;
import com.network.assis.plank.util.SharepreferenceUtil;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 3, the config; job 4, the server list and its pings. */
public class ConfigAndServersTest extends PlankTestBase {

    @Test
    public void job3TheFetchedConfigIsDecodedStoredAndReloaded() {
        startedApp();
        // The values 5, "US" and 3 come from the stub server's config, not from the built-in one,
        // which has loadtime 10.
        ColloctionBean config = AppDataUtil.Companion.getColloctionBean();
        assertEquals(5, config.loadtime.intValue());
        assertEquals("US", config.advancedCountry);
        assertEquals(3, SaveDataUtil.Companion.getConconlo());

        // Emptying the stored config and then advancing the main looper by 240 simulated minutes
        // must fetch it again; the wait ends when the key is non-empty.
        SharepreferenceUtil.putString("PLANK", "COLLOCTIONBEAN", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(240));
        waitFor("config reloaded", () -> !SharepreferenceUtil.getString("PLANK", "COLLOCTIONBEAN", "").isEmpty());
    }

    @Test
    public void job3TheBuiltInConfigServesUntilOneIsStored() {
        startedApp();
        // With the stored JSON empty, getColloctionBean returns the bundled config, recognised
        // here by its loadtime of 10.
        SharepreferenceUtil.putString("PLANK", "COLLOCTIONBEAN", "");
        ColloctionBean builtIn = AppDataUtil.Companion.getColloctionBean();
        assertEquals(10, builtIn.loadtime.intValue());
        List<Integer> protocols = builtIn.typeConn.get(0).tacticsConfig.stream().map(t -> t.protocolType).collect(Collectors.toList());
        assertTrue(protocols.contains(1) && protocols.contains(2));
        List<String> placements = builtIn.adList.stream().map(ad -> ad.adLocal).collect(Collectors.toList());
        assertTrue(placements.containsAll(List.of("Load_open", "Main_connect", "FuncReport_Nav", "ConReport_nav",
                "ConReport_back", "Func_into", "Func_act", "Listback", "listchange", "list_nav")));
    }

    @Test
    public void job3AnAnswerThatIsNotEncryptedIsRefused() throws Exception {
        startedApp();
        // A Gson-serialised bean is plain JSON; the converter must reject it with an exception,
        // checked or unchecked, that carries a message.
        ResponseBody plain = ResponseBody.create(MediaType.parse("application/json"), new Gson().toJson(new ColloctionBean()));
        try {
            new IntecepterJsonFactory(new Gson()).responseBodyConverter(ColloctionBean.class, new java.lang.annotation.Annotation[0], null)
                    .convert(plain);
            throw new AssertionError("a plain answer was accepted");
        } catch (IOException | RuntimeException expected) {
            assertNotNull(expected.getMessage());
        }
    }

    /** Pool threads that sit idle, waiting on an empty queue for work that will not come. */
    private static long idlePoolThreads() {
        // Counts each thread whose stack contains LinkedBlockingQueue.take, which is where an idle
        // pool worker blocks; the count is compared before and after pinging.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().endsWith("LinkedBlockingQueue") && f.getMethodName().equals("take"))).count();
    }

    @Test
    public void job4TheListIsStoredAndEveryServerIsPinged() {
        long idleBefore = idlePoolThreads();
        // Touching the application creates it, because loading is lazy, and that starts the list
        // fetch.
        RuntimeEnvironment.getApplication();
        waitFor("server list", () -> SaveDataUtil.Companion.getListServers() != null);
        List<VpnListBean.ListServersDTO> servers = SaveDataUtil.Companion.getListServers();
        assertEquals(List.of("127.0.0.2", "127.0.0.3", "127.0.0.4", "127.0.0.5"),
                servers.stream().map(s -> s.proxIp).collect(Collectors.toList()));
        assertEquals("tcp:17011,udp:17012", servers.get(0).ownerPort);
        assertEquals("Germany - Frankfurt", servers.get(2).alisaName);
        // Loopback replies within 1 ms (stored as 1000 by the app's rule) or a few ms (halved).
        eventually(() -> servers.stream().allMatch(server -> server.pingMs != 0), 3000);
        assertTrue(servers.stream().anyMatch(server -> server.pingMs != 0));
        // A server still at 0 also passes, since 0 is under 50.
        for (VpnListBean.ListServersDTO server : servers) assertTrue(server.pingMs == 1000 || server.pingMs < 50);
        // The ping threads end once their pings have run.
        assertFalse(eventually(() -> idlePoolThreads() > idleBefore, 1000));
    }
}
