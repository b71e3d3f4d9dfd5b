/*
 * Lists the saved cameras and opens the settings of the one tapped. onResume rebuilds
 * app.CameraList from the database whenever the screen shows, one MyCamera per row in the same
 * order, so one position indexes both devices and CameraList. A tap stores both as the selection,
 * connects and starts the camera's channel, then opens AdvacedSetClassifyActivity.
 */
package com.belnevel.P2PPyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import com.tutk.IOTC.Camera;

import java.util.List;

public class MainActivity extends Activity {
	private IVTCameraApp app;
	private List<DeviceInfo> devices;
	private ArrayAdapter<MyCamera> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		app = (IVTCameraApp) getApplication();
		((TextView) findViewById(R.id.bm_title_text)).setText(R.string.app_name);
		Button addBt = (Button) findViewById(R.id.bm_right_bt);
		addBt.setVisibility(View.VISIBLE);
		addBt.setText(R.string.txtAddCamera);
		addBt.setOnClickListener(v -> startActivity(new Intent(this, AddCameraActivity.class)));
		ListView listView = (ListView) findViewById(R.id.bm_caream_list);
		// The adapter shows app.CameraList itself, so onResume only needs notifyDataSetChanged;
		// rows show MyCamera's name and UID.
		adapter = new ArrayAdapter<MyCamera>(this, android.R.layout.simple_list_item_1, app.CameraList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// devices is set by onResume, which runs before any tap can arrive.
			app.selectedDevice = devices.get(position);
			app.selectedCamera = app.CameraList.get(position);
			app.selectedCamera.connect(app.selectedDevice.UID);
			app.selectedCamera.start(Camera.DEFAULT_AV_CHANNEL, app.selectedDevice.View_Account,
					app.selectedDevice.View_Password);
			startActivity(new Intent(this, AdvacedSetClassifyActivity.class));
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		devices = new DatabaseManager(this).getDevices();
		app.CameraList.clear();
		for (DeviceInfo device : devices)
			app.CameraList.add(new MyCamera(device.NickName, device.UID, device.View_Account, device.View_Password));
		adapter.notifyDataSetChanged();
	}
}
