/*
 * Lets the user add a camera to the app. On start and on refresh it searches the LAN on a worker
 * thread and posts the found UID/IP pairs back to the UI thread into a selectable list. The add
 * button opens a dialog prefilled with the selected UID, or with a scanned QR code. That dialog's
 * OK button validates the entry, rejects UIDs already in app.CameraList, stores the device in the
 * database and registers it for push on a worker thread. If the factory default password was
 * typed, a second dialog can connect to the camera as app.selectedCamera. Once its session reports
 * result 2 through receiveSessionInfo and the handler, it opens ChangePasswordActivity.
 */
package com.belnevel.P2PPyle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.st_LanSearchInfo;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AddCameraActivity extends Activity implements IRegisterIOTCListener {
	private Handler myHandler;

	private ListView listView;
	private List<SearchResult> camList;
	private AddDeviceAdapter adapter;

	private Button refreshBt, addDeviceBt, qrcodeBt;
	private TextView titleText, camCountText;
	/**
	 * Request code sent with the CaptureActivity intent and matched again in onActivityResult.
	 */
	private final int REQUEST_CODE_GETUID_BY_SCAN_BARCODE = 0;
	/**
	 * Row id returned by the last successful addDevice call; isChangePwdDlg passes it into the
	 * DeviceInfo it builds, so addCamera must run first.
	 */
	private long db_id;
	private static final String ZXING_DOWNLOAD_URL = "http://push.iotcplatform.com/release/BarcodeScanner.apk";
	IVTCameraApp app = null;

	/**
	 * One LAN search hit, with trimmed UID and IP strings; the port is taken by the constructor
	 * but not stored.
	 */
	public class SearchResult {
		public String UID;
		public String IP;

		public SearchResult(String uid, String ip, int port) {
			UID = uid;
			IP = ip;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_device_layout);

		app = (IVTCameraApp) getApplication();
		initView();
		// The handler must exist before startSearch, because the search thread posts its results
		// through it.
		myHandler = new Handler();
		startSearch();
	}

	private void initView() {

		titleText = (TextView) findViewById(R.id.bm_title_text);
		refreshBt = (Button) findViewById(R.id.bm_right_bt);
		camCountText = (TextView) findViewById(R.id.bm_caream_count);
		listView = (ListView) findViewById(R.id.bm_caream_list);
		addDeviceBt = (Button) findViewById(R.id.bm_add_device_bt);
		qrcodeBt = (Button) findViewById(R.id.bm_qrcode_bt);
		camList = new ArrayList<SearchResult>();
		adapter = new AddDeviceAdapter(this, camList);
		listView.setAdapter(adapter);
		camCountText.setText(getString(R.string.bm_sacn_caream_count) + "("
				+ camList.size() + ")");
		titleText.setText(R.string.txtAddCamera);
		refreshBt.setOnClickListener(btnSearchOnClickListener);
		listView.setOnItemClickListener(itemClickListener);
		addDeviceBt.setOnClickListener(addDeviceClickListener);
		qrcodeBt.setOnClickListener(qrcodeClickListener);

	}

	/**
	 * Index into camList of the tapped row, or -1 when nothing is selected; it is reset on refresh
	 * and when a search finds nothing.
	 */
	private int item = -1;

	private View.OnClickListener addDeviceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no row selected the dialog opens with an empty UID field for manual entry.
			if (item != -1) {
				addCameraDlg(camList.get(item).UID);
			} else
				addCameraDlg("");
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			item = position;
			// The adapter is told too, so it can mark the chosen row.
			adapter.setChoiceItem(position);
		}
	};

	private View.OnClickListener qrcodeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			intent.setClass(AddCameraActivity.this, CaptureActivity.class);
			startActivityForResult(intent, REQUEST_CODE_GETUID_BY_SCAN_BARCODE);

		}

	};
	/**
	 * Checks whether any installed app handles the external scan intent; only when none does, it
	 * offers to download a scanner APK on a worker thread and hand it to the installer.
	 */
	private View.OnClickListener btnScanClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");

			// No external barcode scanner installed: offer to download one
			if (AddCameraActivity.this.getPackageManager()
					.queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
				AlertDialog.Builder downloadDialog = new AlertDialog.Builder(
						AddCameraActivity.this);
				downloadDialog.setIcon(android.R.drawable.ic_dialog_alert);
				downloadDialog.setTitle(getText(R.string.tips_warning));
				downloadDialog.setMessage(getText(R.string.tips_no_barcode_scanner));
				downloadDialog.setPositiveButton(getText(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								new Thread(new Runnable() {
									public void run() {
										if (isSDCardValid()) {
											try {
												startDownload(ZXING_DOWNLOAD_URL);
											} catch (Exception e) {
											}

										} else {
											Toast.makeText(
													AddCameraActivity.this,
													getText(
															R.string.tips_no_sdcard)
															.toString(),
													Toast.LENGTH_SHORT).show();
										}
									}
								}).start();

							}
						});
				downloadDialog.setNegativeButton(getText(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				downloadDialog.show();

			}
		}
	};

	private void addCameraDlg(String strUid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.dialog));
		final View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.add_device_diloag_layout, null);
		final EditText uid = (EditText) textEntryView
				.findViewById(R.id.etUserUID);
		uid.setText(strUid);

		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.txtAddCamera);
		builder.setView(textEntryView);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText name = (EditText) textEntryView
								.findViewById(R.id.etUserName);
						EditText pwd = (EditText) textEntryView
								.findViewById(R.id.etPassWord);
						// addCamera runs before the password check, so db_id is already set when
						// isChangePwdDlg builds its DeviceInfo.
						addCamera(uid.getText().toString(), name.getText()
								.toString(), pwd.getText().toString(),
								0);
						// Default factory password: offer to change it
						if (pwd.getText().toString().equals("pylecam"))
							isChangePwdDlg(name.getText().toString(), uid.getText().toString());
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

		AlertDialog dialog = builder.create();
		dialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
		dialog.show();
	}

	/**
	 * On Yes it builds a fresh MyCamera and DeviceInfo with the admin account and the default
	 * password. It registers this activity as IOTC listener before connecting, so the session
	 * result reaches receiveSessionInfo. Then it starts the default AV channel and requests device
	 * info, supported streams and the audio output format.
	 */
	private void isChangePwdDlg(final String name, final String uid) {

		AlertDialog dialog = new AlertDialog.Builder(this).create();

		dialog.setTitle("IsChangePassword");
		dialog.setMessage("Your currect password is a default set by the manufacturer, to protect your privacy and security, pls change immediately\ufffd\ufffdClick\ufffd\ufffdNo\ufffd\ufffd for using default password, Click\ufffd\ufffdYes\ufffd\ufffd to change now");
		dialog.setButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				app.selectedCamera = new MyCamera(name, uid, "admin", "pylecam");
				app.selectedDevice = new DeviceInfo(db_id, app.selectedCamera
						.getUUID(), name, uid, "admin", "pylecam", null, 3, 0,
						null, 0, 0, null, 0);

				app.selectedCamera.registerIOTCListener(AddCameraActivity.this);
				app.selectedCamera.connect(uid);
				app.selectedCamera.start(Camera.DEFAULT_AV_CHANNEL, "admin",
						"pylecam");
				app.selectedCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
						AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ,
						AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
				app.selectedCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
						AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ,
						AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq
								.parseContent());
				app.selectedCamera
						.sendIOCtrl(
								Camera.DEFAULT_AV_CHANNEL,
								AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ,
								AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq
										.parseContent());

			}
		});
		dialog.setButton2("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	private void addCamera(String UID, String name, String passwd,
			int nDeviceType) {
		// The new row is always stored with channel 0 and not registered.
		int channel = 0;
		int isRegister = 0;
		// Checks run in this order and stop at the first failure: name empty, UID empty, UID not
		// exactly 20 characters, password empty; for example, a 19-character UID shows the
		// UID-character alert.
		if (name.length() == 0)
			Utils.showAlert(this, getText(R.string.tips_warning),
					getText(R.string.tips_camera_name), getText(R.string.ok));
		else if (UID.length() == 0)
			Utils.showAlert(this, getText(R.string.tips_warning),
					getText(R.string.tips_dev_uid), getText(R.string.ok));
		else if (UID.length() != 20)
			Utils.showAlert(this, getText(R.string.tips_warning),
					getText(R.string.tips_dev_uid_character),
					getText(R.string.ok));
		else if (passwd.length() == 0)
			Utils.showAlert(this, getText(R.string.tips_warning),
					getText(R.string.tips_dev_security_code),
					getText(R.string.ok));
		else {
			boolean duplicate = false;
			// UIDs are compared ignoring case, so a lower-case copy of an existing UID is still
			// rejected.
			for (MyCamera camera : app.CameraList) {
				if (UID.equalsIgnoreCase(camera.getUID())) {
					duplicate = true;
					break;
				}
			}
			if (duplicate) {
				Utils.showAlert(this, getText(R.string.tips_warning),
						getText(R.string.tips_add_camera_duplicated),
						getText(R.string.ok));
				return;
			}

			DatabaseManager mDBManager = new DatabaseManager(this);
			long lRet = mDBManager.addDevice(name, UID, "", "", "admin",
					passwd, 3, channel, isRegister, nDeviceType, "", 0);
			// The camera is added to the in-memory list only when the database insert did not
			// return -1.
			if (lRet != -1) {
				db_id = lRet;
				app.CameraList.add(new MyCamera(name, UID, "admin", passwd));
				Toast.makeText(this,
						getText(R.string.tips_add_camera_ok).toString(),
						Toast.LENGTH_SHORT).show();
				// Push registration runs off the UI thread.
				new Thread(new Runnable() {
					public void run() {
						registerCamera(UID);
					}
				}).start();
			}
		}
	}

	private boolean isSDCardValid() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Does nothing for URLs that are not network URLs. Otherwise it copies the HTTP response into
	 * a new temp file in the external storage root, 1024 bytes at a time, then starts its install.
	 */
	private void startDownload(String sUrl) throws Exception {
		InputStream is;
		if (URLUtil.isNetworkUrl(sUrl)) {
			URL myURL = new URL(sUrl);
			HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
			is = conn.getInputStream();
		} else {
			return;
		}
		if (is != null) {
			BufferedInputStream bis = new BufferedInputStream(is);
			File myTempFile = File.createTempFile("BarcodeScanner", ".apk",
					Environment.getExternalStorageDirectory());
			FileOutputStream fos = new FileOutputStream(myTempFile);
			byte[] buf = new byte[1024];
			int count = 0;

			// read returns -1 at end of stream, which ends the loop.
			while ((count = bis.read(buf)) > 0) {
				fos.write(buf, 0, count);
			}

			try {
				fos.flush();
				fos.close();
			} catch (Exception ef) {
			}

			startInstall(myTempFile);
		}

	}

	/**
	 * Opens the downloaded file with ACTION_VIEW and the Android package MIME type, so the system
	 * installer handles it.
	 */
	private void startInstall(File tempFile) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(tempFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Runs the blocking LAN search; a null or empty response gives an empty list, not null.
	 */
	private List<SearchResult> getSearchResult() {
		List<SearchResult> found = new ArrayList<SearchResult>();

		st_LanSearchInfo[] arrResp = Camera.SearchLAN();
		if (arrResp != null && arrResp.length > 0)

			for (st_LanSearchInfo resp : arrResp) {
				found.add(new SearchResult((new String(resp.UID)).trim(),
						(new String(resp.IP)).trim(), resp.port));

			}

		return found;
	}

	/**
	 * Called on the UI thread with a new list that replaces camList. The selected index is kept
	 * unless the new list is empty, so after a refresh started by the button it stays -1 because
	 * that button resets it first.
	 */
	private synchronized void updateAdapter(List<SearchResult> found) {
		camList = found;
		camCountText.setText(getString(R.string.bm_sacn_caream_count) + "("
				+ camList.size() + ")");
		if (camList != null) {
			if (camList.size() == 0)
				item = -1;
			adapter.setList(camList, item);
		}

	}

	private View.OnClickListener btnSearchOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			item = -1;
			startSearch();
		}
	};

	/**
	 * The search blocks, so it runs on its own thread; only the view update is posted back to the
	 * UI thread through myHandler.
	 */
	private void startSearch() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final List<SearchResult> found = getSearchResult();
				myHandler.post(new Runnable() {

					@Override
					public void run() {
						updateAdapter(found);
					}

				});
			}

		}).start();
	}

	/**
	 * If no registration id is stored yet, it requests a registration and reads the id again
	 * before sending it with the UID to the server.
	 */
	private void registerCamera(String UID) {
		String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			regId = GCMRegistrar.getRegistrationId(this);
		}
		ServerUtilities.register(this, regId, 2, UID);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent intent) {
		if (requestCode == REQUEST_CODE_GETUID_BY_SCAN_BARCODE) {
			if (resultCode == Activity.RESULT_OK) {
				// The scanned text arrives in the SCAN_RESULT extra and prefills the add dialog's
				// UID field.
				String uid = intent.getStringExtra("SCAN_RESULT");
				addCameraDlg(uid);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Always removes this listener. It disconnects the selected camera only when the activity
		// is really finishing, not when it is recreated.
		if (app.selectedCamera != null) {
			app.selectedCamera.unregisterIOTCListener(this);
			if (isFinishing())
				app.selectedCamera.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

		// Callbacks for any other camera are ignored. The result code becomes the message's what,
		// and the camera's UUID goes along in the bundle.
		if (camera == app.selectedCamera) {
			Bundle bundle = new Bundle();
			bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
			Message msg = handler.obtainMessage();
			msg.what = resultCode;
			msg.setData(bundle);

			handler.sendMessage(msg);
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Result 2 opens ChangePasswordActivity only if the session or the default channel is
			// connected. Results 4, 5, 6 and 8 show a connect-failed toast, and all other codes
			// are ignored.
			switch (msg.what) {
			case 2:
				Intent intent;
				if (app.selectedCamera != null
						&& (app.selectedCamera.isSessionConnected() || app.selectedCamera
								.isChannelConnected(Camera.DEFAULT_AV_CHANNEL)))
					intent = new Intent(AddCameraActivity.this,
							ChangePasswordActivity.class);
				else
					break;

				startActivity(intent);
				break;

			case 4:
			case 5:
			case 6:
			case 8:
				Toast.makeText(AddCameraActivity.this, "Sorry,connect failed",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
