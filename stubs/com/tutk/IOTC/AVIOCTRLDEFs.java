// Stand-in for the camera SDK's request types and builders, in its own numbering:
// a set request is its get request + 2, and each answer's type is its request's + 1.
package com.tutk.IOTC;

public class AVIOCTRLDEFs {
	public static final int IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ = 0x300, IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ = 0x302,
			IOTYPE_USER_IPCAM_GETWIFI_REQ = 0x304, IOTYPE_USER_IPCAM_SETWIFI_REQ = 0x306,
			IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ = 0x308, IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ = 0x30A,
			IOTYPE_USER_IPCAM_GETRECORD_REQ = 0x30C, IOTYPE_USER_IPCAM_SETRECORD_REQ = 0x30E,
			IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ = 0x310, IOTYPE_USER_IPCAM_SET_TIMEZONE_REQ = 0x312,
			IOTYPE_USER_IPCAM_DEVINFO_REQ = 0x314, IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ = 0x318,
			IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ = 0x31C, IOTYPE_USER_IPCAM_SETPASSWORD_REQ = 0x320;

	public static class SMsgAVIoctrlGetReq {
		public static byte[] parseContent() {
			return new byte[0];
		}
	}

	public static class SMsgAVIoctrlDeviceInfoReq extends SMsgAVIoctrlGetReq {
	}

	public static class SMsgAVIoctrlGetSupportStreamReq extends SMsgAVIoctrlGetReq {
	}

	public static class SMsgAVIoctrlGetAudioOutFormatReq extends SMsgAVIoctrlGetReq {
	}

	public static class SMsgAVIoctrlSetReq {
		public static byte[] parseContent(String value) {
			return value.getBytes();
		}
	}

	public static class SMsgAVIoctrlSetPasswdReq {
		public static byte[] parseContent(String oldPassword, String newPassword) {
			return (oldPassword + "\n" + newPassword).getBytes();
		}
	}
}
