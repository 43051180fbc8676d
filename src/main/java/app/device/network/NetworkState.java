/*
 * Mutable result of a network check; its defaults mean nothing detected until NetworkUtils fills
 * the fields.
 */
package app.device.network;

public class NetworkState {
    public boolean proxy = false;
    public String bssid = "";
    public String operator = "";
    public int telephonyType = -1;
    public NetworkType type = NetworkType.UN_DETECT;
}
