// Stand-in for the camera SDK's listener; its calls default to do nothing.
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {
	default void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	default void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
	}

	default void receiveSessionInfo(Camera camera, int resultCode) {
	}

	default void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	default void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
	}
}
