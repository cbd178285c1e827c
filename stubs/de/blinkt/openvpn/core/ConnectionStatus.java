/* Stand-in for the OpenVPN engine (de.blinkt.openvpn, not served). A device tunnel cannot be made
 * here: a started profile only opens a TCP connection to its remote host and port. */
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NOTCONNECTED
}
