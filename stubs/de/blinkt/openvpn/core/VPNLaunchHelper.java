/* Stand-in for the OpenVPN engine (de.blinkt.openvpn, not served). A device tunnel cannot be made
 * here: a started profile only opens a TCP connection to its remote host and port. */
package de.blinkt.openvpn.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class VPNLaunchHelper {
    private static final int CONNECT_TIMEOUT_MS = 2000;
    private static final long RETRY_DELAY_MS = 1000;
    private static Tunnel current;

    /** Starts the profile, stopping any running one: CONNECTING, then CONNECTED once its remote answers. */
    public static synchronized void startOpenVpn(VpnProfile profile, Context context) {
        stopOpenVpn();
        current = new Tunnel(profile);
        // The context goes unused and no VpnService is started, unlike the OpenVPN engine, which
        // launches its service through the context.
        new Thread(current, "openvpn-" + profile.mName).start();
    }

    public static synchronized void stopOpenVpn() {
        if (current != null) {
            current.stop();
            current = null;
        }
    }

    private static class Tunnel implements Runnable {
        private final VpnProfile profile;
        private volatile boolean stopped;
        private volatile Socket socket;

        Tunnel(VpnProfile profile) {
            this.profile = profile;
        }

        /** Reports only while this tunnel is the running one, so a stopped one stays silent. */
        private synchronized void report(String state, ConnectionStatus level) {
            if (!stopped) VpnStatus.updateStateString(state, profile.mServerName + ":" + profile.mServerPort, level);
        }

        synchronized void stop() {
            if (stopped) return;
            VpnStatus.updateStateString("DISCONNECTED", "stopped", ConnectionStatus.LEVEL_NOTCONNECTED);
            stopped = true;
            closeSocket();
        }

        private void closeSocket() {
            try {
                if (socket != null) socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            report("CONNECTING", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            while (!stopped && !connect()) {
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (stopped) return;
            report("CONNECTED", ConnectionStatus.LEVEL_CONNECTED);
            long in = 0;
            byte[] buffer = new byte[4096];
            try (InputStream input = socket.getInputStream()) {
                int read;
                while ((read = input.read(buffer)) > 0) {
                    in += read;
                    VpnStatus.updateByteCount(in, 0, read, 0);
                }
            } catch (IOException ignored) {
            }
            report("DISCONNECTED", ConnectionStatus.LEVEL_NOTCONNECTED);
            stopped = true;
            closeSocket();
        }

        private boolean connect() {
            Socket attempt = new Socket();
            socket = attempt;
            try {
                attempt.connect(new InetSocketAddress(profile.mServerName, Integer.parseInt(profile.mServerPort)), CONNECT_TIMEOUT_MS);
                return true;
            } catch (IOException | NumberFormatException e) {
                closeSocket();
                return false;
            }
        }
    }
}
