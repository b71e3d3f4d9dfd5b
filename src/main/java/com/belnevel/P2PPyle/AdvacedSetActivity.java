/*
 * Shows and edits one setting of the camera selected in IVTCameraApp. The from extra picks a row
 * of SECTIONS, onCreate registers this screen as the camera's listener and sends that row's get
 * request, and the answer arrives in receiveIOCtrlData, which fills the text field. Save sends the
 * edited text with the row's set request and closes the screen, and onDestroy removes the listener
 * again.
 */
package com.belnevel.P2PPyle;

import static com.tutk.IOTC.AVIOCTRLDEFs.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import com.tutk.IOTC.*;

public class AdvacedSetActivity extends Activity implements IRegisterIOTCListener {
	// "from" 1 to 6: the section's title, the request that reads its value and the one that sets it
	private static final int[][] SECTIONS = {
			{ R.string.txtVideoSetting, IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ, IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ },
			{ R.string.txtWiFiSetting, IOTYPE_USER_IPCAM_GETWIFI_REQ, IOTYPE_USER_IPCAM_SETWIFI_REQ },
			{ R.string.txtEventSetting, IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ, IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ },
			{ R.string.txtRecordingMode, IOTYPE_USER_IPCAM_GETRECORD_REQ, IOTYPE_USER_IPCAM_SETRECORD_REQ },
			{ R.string.txtTimeMode, IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ, IOTYPE_USER_IPCAM_SET_TIMEZONE_REQ },
			{ R.string.txtDeviceInfo, IOTYPE_USER_IPCAM_DEVINFO_REQ, 0 } };
	private MyCamera camera;
	private int[] section;
	private EditText valueText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		camera = ((IVTCameraApp) getApplication()).selectedCamera;
		// A missing extra gives 0, the case handled just below; a value above 6 or below 0 throws
		// at SECTIONS[from - 1].
		int from = getIntent().getIntExtra("from", 0);
		if (camera == null || from == 0) {
			if (camera != null)
				startActivity(new Intent(this, ChangePasswordActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.advanced_set);
		section = SECTIONS[from - 1];
		((TextView) findViewById(R.id.bm_title_text)).setText(section[0]);
		valueText = (EditText) findViewById(R.id.bm_value);
		Button back = (Button) findViewById(R.id.bm_left_bt);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(v -> finish());
		Button save = (Button) findViewById(R.id.bm_right_bt);
		// The device info row has set code 0, so it shows no Save button.
		save.setVisibility(section[2] != 0 ? View.VISIBLE : View.GONE);
		save.setOnClickListener(v -> {
			camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, section[2],
					SMsgAVIoctrlSetReq.parseContent(valueText.getText().toString()));
			// The screen closes without waiting for an answer to the set request.
			finish();
		});
		// Registering before the get request is sent lets an answer that is delivered straight
		// away still reach receiveIOCtrlData.
		camera.registerIOTCListener(this);
		camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, section[1], SMsgAVIoctrlGetReq.parseContent());
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		if (avIOCtrlMsgType == section[1] + 1) // the answer to the get request
			runOnUiThread(() -> valueText.setText(new String(data)));
	}

	@Override
	protected void onDestroy() {
		if (camera != null)
			camera.unregisterIOTCListener(this);
		super.onDestroy();
	}
}
