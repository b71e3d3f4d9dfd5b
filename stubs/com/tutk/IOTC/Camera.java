// Stand-in for the camera SDK's Camera (a device, not rebuilt): it acts as the cameras of the iotc.lan file,
// one a line: "UID IP port password", and keeps their passwords and values.
package com.tutk.IOTC;

import android.os.*;

import java.nio.file.*;
import java.util.*;

public class Camera {
	public static final int DEFAULT_AV_CHANNEL = 0;
	private static final Map<String, String[]> devices = new HashMap<String, String[]>();
	private static final Map<String, byte[]> values = new HashMap<String, byte[]>();
	private final List<IRegisterIOTCListener> listeners = new ArrayList<IRegisterIOTCListener>();
	private final List<Object[]> requests = new ArrayList<Object[]>();
	private String[] device; // UID, IP, port, password
	private boolean channelConnected;

	private static synchronized List<String[]> lan() {
		List<String[]> found = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("iotc.lan")))) {
				String[] fields = line.trim().split("\\s+");
				if (fields.length == 4)
					found.add(devices.computeIfAbsent(fields[0], uid -> fields));
			}
		} catch (Exception e) {
			// no LAN file: no camera is found
		}
		return found;
	}

	public static st_LanSearchInfo[] SearchLAN() {
		return lan().stream().map(d -> {
			st_LanSearchInfo info = new st_LanSearchInfo();
			info.UID = d[0].getBytes();
			info.IP = d[1].getBytes();
			info.port = Integer.parseInt(d[2]);
			return info;
		}).toArray(st_LanSearchInfo[]::new);
	}

	public void registerIOTCListener(IRegisterIOTCListener listener) {
		listeners.add(listener);
	}

	public void unregisterIOTCListener(IRegisterIOTCListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Here connect looks the UID up in the LAN file and tells listeners at once, on the calling
	 * thread; the SDK's Camera connects on a thread of its own and reports afterwards.
	 */
	public void connect(String uid) {
		device = null;
		for (String[] d : lan())
			if (d[0].equals(uid))
				device = d;
		for (IRegisterIOTCListener l : listeners)
			l.receiveSessionInfo(this, device != null ? 2 : 4);
	}

	// The channel comes up after the session, as a real camera's does, and only with its password.
	public void start(int avChannel, String account, String password) {
		new Handler(Looper.getMainLooper()).post(() -> {
			channelConnected = device != null && device[3].equals(password);
			answerRequests();
		});
	}

	public void sendIOCtrl(int avChannel, int type, byte[] data) {
		requests.add(new Object[] { type, data });
		answerRequests();
	}

	// Requests wait for the channel; each is answered with its type + 1.
	private void answerRequests() {
		while (channelConnected && !requests.isEmpty()) {
			int type = (Integer) requests.get(0)[0];
			byte[] data = (byte[]) requests.remove(0)[1];
			String[] passwords = new String(data).split("\n");
			byte[] answer = values.getOrDefault(device[0] + type, new byte[0]);
			if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ && passwords[0].equals(device[3]))
				device[3] = passwords[1];
			else if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ)
				answer = (device[0] + " " + device[1] + " " + device[2]).getBytes();
			else if (type % 4 == 2) // a set request, for the get request type - 2
				values.put(device[0] + (type - 2), data);
			for (IRegisterIOTCListener l : listeners)
				l.receiveIOCtrlData(this, DEFAULT_AV_CHANNEL, type + 1, answer);
		}
	}

	public boolean isSessionConnected() {
		return device != null;
	}

	public boolean isChannelConnected(int avChannel) {
		return channelConnected;
	}

	public void disconnect() {
		device = null;
		channelConnected = false;
		requests.clear();
	}
}
