/*
 * Holds one saved camera as getDevices builds it, keeping from the constructor's arguments DBID,
 * NickName, UID, the view account and password, EventNotification and ChannelIndex.
 */
package com.belnevel.P2PPyle;

import android.graphics.Bitmap;

public class DeviceInfo {
	public long DBID;
	public String NickName, UID, View_Account, View_Password;
	public int EventNotification, ChannelIndex;

	public DeviceInfo(long DBID, String UUID, String NickName, String UID, String View_Account, String View_Password,
			String Status, int EventNotification, int ChannelIndex, Bitmap Snapshot, int IsRegister, int DeviceType,
			String Extra, int ExtraFlag) {
		this.DBID = DBID;
		this.NickName = NickName;
		this.UID = UID;
		this.View_Account = View_Account;
		this.View_Password = View_Password;
		this.EventNotification = EventNotification;
		this.ChannelIndex = ChannelIndex;
	}
}
