/*
 * Lets the user rename the selected device and change its password. It reads app.selectedDevice
 * and app.selectedCamera, which must be set before launch because onCreate reads the nickname at
 * once. On save it sends the set-password request to the camera, rewrites the database row,
 * disconnects and clears both selections, finishes, and broadcasts the "change_password" action.
 */
package com.belnevel.P2PPyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

public class ChangePasswordActivity extends Activity {
	private Button mBack;
	private Button mOkBt;
	private EditText nickNameText;
	private EditText oldPwText;
	private EditText confirmNewPwText;
	private EditText newPwText;
	private LinearLayout mChangePwd;
	private IVTCameraApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);

		app = (IVTCameraApp) getApplication();
		mChangePwd = (LinearLayout) findViewById(R.id.bm_change_password);
		mChangePwd.setVisibility(View.VISIBLE);
		nickNameText = (EditText) findViewById(R.id.camera_name);
		oldPwText = (EditText) findViewById(R.id.edtOldPassword);
		newPwText = (EditText) findViewById(R.id.edtNewPassword);
		nickNameText.setText(app.selectedDevice.NickName);
		confirmNewPwText = (EditText) findViewById(R.id.edtConfirmPassword);
		mOkBt = (Button) findViewById(R.id.bm_right_bt);
		mOkBt.setVisibility(View.VISIBLE);
		mOkBt.setText(R.string.save);
		mOkBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changePassword();
			}
		});

		mBack = (Button) findViewById(R.id.bm_left_bt);
		mBack.setVisibility(View.VISIBLE);
		mBack.setText(R.string.bm_back_text);
		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void changePassword() {
		String nickName = nickNameText.getText().toString();
		String oldPwd = oldPwText.getText().toString();
		String newPwd = newPwText.getText().toString();
		String confirmPwd = confirmNewPwText.getText().toString();
		// Checks stop at the first failure: empty nickname, any empty password field, old password
		// not matching the stored one, then new and confirm not equal.
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(this,
					getText(R.string.tips_camera_name_not_empty).toString(),
					Toast.LENGTH_SHORT).show();
		} else if (oldPwd.length() == 0 || newPwd.length() == 0
				|| confirmPwd.length() == 0) {
			Toast.makeText(this,
					getText(R.string.tips_all_field_can_not_empty).toString(),
					Toast.LENGTH_SHORT).show();
		} else if (!oldPwd.equals(app.selectedDevice.View_Password)) {
			Toast.makeText(this,
					getText(R.string.tips_old_password_is_wrong).toString(),
					Toast.LENGTH_SHORT).show();
		} else if (!newPwd.equals(confirmPwd)) {
			Toast.makeText(
					this,
					getText(R.string.tips_new_passwords_do_not_match)
							.toString(), Toast.LENGTH_SHORT).show();
		} else {
			// Without a connected camera object only the stored record changes; the camera itself
			// is not told.
			if (app.selectedCamera != null) {
				app.selectedCamera.setPassword(confirmPwd);
				app.selectedCamera
						.sendIOCtrl(
								Camera.DEFAULT_AV_CHANNEL,
								AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ,
								AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq
										.parseContent(oldPwd, newPwd));
			}
			app.selectedDevice.NickName = nickName;
			
			app.selectedDevice.View_Password = confirmPwd;
			DatabaseManager mDBManager = new DatabaseManager(this);
			// The row is found by DBID and rewritten with the new nickname and password while
			// keeping account, notification and channel; both URL-like fields are cleared.
			mDBManager.updateDeviceInfoByDBID(app.selectedDevice.DBID,
					app.selectedDevice.UID, nickName, "", "",
					app.selectedDevice.View_Account, newPwd,
					app.selectedDevice.EventNotification,
					app.selectedDevice.ChannelIndex, 0, "", 0);
			if (app.selectedCamera != null)
				app.selectedCamera.disconnect();
			// Both selections are cleared, so other screens must not expect them after a password
			// change.
			app.selectedCamera = null;
			app.selectedDevice = null;
			Intent intent=new Intent();
			intent.setAction("change_password");
			finish();
			sendBroadcast(intent);
		}
	}
}
