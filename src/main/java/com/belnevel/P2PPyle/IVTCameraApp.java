/*
 * Shares between screens the camera list that MainActivity fills and the camera and saved device
 * that a tap selects.
 */
package com.belnevel.P2PPyle;

import android.app.Application;

import java.util.*;

public class IVTCameraApp extends Application {
	public List<MyCamera> CameraList = new ArrayList<MyCamera>();
	public MyCamera selectedCamera;
	public DeviceInfo selectedDevice;
}
