/* Stand-in for the OpenVPN engine (de.blinkt.openvpn, not served). A device tunnel cannot be made
 * here: a started profile only opens a TCP connection to its remote host and port. */
package de.blinkt.openvpn.core;

import android.app.Application;

public class ICSOpenVPNApplication extends Application {
}
