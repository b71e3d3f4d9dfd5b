// Stand-in for the camera SDK's LAN search answer: one camera found on the LAN.
package com.tutk.IOTC;

public class st_LanSearchInfo {
	public byte[] UID;
	public byte[] IP;
	public int port;
}
