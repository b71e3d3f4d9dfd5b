/*
 * Runs the app's screens under Robolectric against the Camera class that reads iotc.lan and
 * against a local push server. setUp writes a LAN file of three cameras and points iotc.lan at it.
 * It then starts an HTTP server on a free port that queues every request body, and points
 * push.server at it. next builds the screen that another one last started, ok fills and confirms
 * the newest dialog, and add presses a screen's add button first.
 */
package com.belnevel.P2PPyle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.google.android.gcm.GCMRegistrar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.tutk.IOTC.Camera;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.concurrent.*;
import java.util.function.IntFunction;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Each UID has the 20 characters the add screen requires; A, B and D are lines of the LAN
	 * file.
	 */
	static final String A = "AAAAAAAAAAAAAAAAAAA1", B = "BBBBBBBBBBBBBBBBBBB2", D = "DDDDDDDDDDDDDDDDDDD4";
	final BlockingQueue<String> registrations = new LinkedBlockingQueue<String>();
	final IVTCameraApp app = (IVTCameraApp) RuntimeEnvironment.getApplication();
	HttpServer pushServer;

	@Before
	public void setUp() throws Exception {
		// Each line is UID, IP, port and password, the form Camera reads from iotc.lan; A and D
		// share one password, and B has another.
		System.setProperty("iotc.lan", Files.writeString(Files.createTempFile("lan", null),
				A + " 127.0.0.11 1 pylecam\n" + B + " 127.0.0.12 1 secret\n" + D + " 127.0.0.14 1 pylecam").toString());
		pushServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pushServer.createContext("/", exchange -> {
			registrations.add(new String(exchange.getRequestBody().readAllBytes()));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		pushServer.start();
		System.setProperty("push.server", "http://127.0.0.1:" + pushServer.getAddress().getPort());
	}

	@After
	public void tearDown() {
		pushServer.stop(0);
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so each start is seen once; when
		// nothing was started it gives null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	static void type(IntFunction<View> views, int[] ids, String... texts) {
		// Stops at the shorter array, so an expected message placed after the fields is never
		// typed; a null text leaves that field unchanged.
		for (int i = 0; i < ids.length && i < texts.length; i++)
			if (texts[i] != null)
				((EditText) views.apply(ids[i])).setText(texts[i]);
	}

	// Fills the latest dialog (UID, name, password; null skips one) and presses OK or Yes.
	static AlertDialog ok(String... fields) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		type(dialog::findViewById, new int[] { R.id.etUserUID, R.id.etUserName, R.id.etPassWord }, fields);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	static AlertDialog add(Activity activity, String... fields) {
		activity.findViewById(R.id.bm_add_device_bt).performClick();
		return ok(fields);
	}

	DeviceInfo saved() {
		return new DatabaseManager(app).getDevices().get(0);
	}

	AdvacedSetClassifyActivity openFromLauncher() {
		// B's view password matches its LAN line, so the channel started on a tap comes up.
		new DatabaseManager(app).addDevice("Garage", B, "", "", "admin", "secret", 3, 0, 0, 0, "", 0);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView list = main.findViewById(R.id.bm_caream_list);
		assertEquals("Garage\n" + B, list.getAdapter().getItem(0).toString());
		list.performItemClick(null, 0, 0);
		assertEquals(B, app.selectedCamera.getUID());
		return next(main, AdvacedSetClassifyActivity.class);
	}

	@Test
	public void addsTheChosenLanCamera() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.bm_right_bt).performClick();
		AddCameraActivity activity;
		View count;
		// lan() is a static synchronized method, so holding the Camera class lock keeps the search
		// out of the file until the zero count has been checked.
		synchronized (Camera.class) { // holds the LAN search; the screen shows first
			activity = next(main, AddCameraActivity.class);
			assertEquals("Cameras on the LAN(0)", text(count = activity.findViewById(R.id.bm_caream_count)));
		}
		// Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper so the count
		// posted by the search gets shown.
		for (int i = 0; i < 100 && text(count).endsWith("(0)"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Cameras on the LAN(3)", text(count));
		((ListView) activity.findViewById(R.id.bm_caream_list)).performItemClick(null, 1, 1);
		// Row 1 is B, the second line; since no UID is typed, the dialog's UID field shows that
		// choosing the row filled it in.
		assertEquals(B, text(add(activity, null, "Porch", "secret").findViewById(R.id.etUserUID)));
		assertEquals("Camera added", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addWarnsAndSavesNothingOnABadEntry() {
		AddCameraActivity activity = Robolectric.setupActivity(AddCameraActivity.class);
		// Adding A first makes the last entry a duplicate, even though that entry's UID is in
		// lower case.
		add(activity, A, "Porch", "secret");
		// Each entry is UID, name, password and the expected alert: no name, a 19-character UID,
		// no password, and A again.
		String[][] entries = { { A, "", "pw", "Enter the camera name" },
				{ A.substring(1), "Cam", "pw", "A UID has 20 characters" }, { B, "Cam", "", "Enter the password" },
				{ A.toLowerCase(), "Cam", "pw", "This camera is added already" } };
		for (String[] entry : entries) {
			add(activity, entry);
			assertEquals(entry[3], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		assertEquals(1, new DatabaseManager(app).getDevices().size());
	}

	void scan(AddCameraActivity activity, BitMatrix frame) throws Exception {
		Path png = Files.createTempFile("frame", ".png");
		MatrixToImageWriter.writeToPath(frame, "PNG", png);
		System.setProperty("camera.frame", png.toString());
		activity.findViewById(R.id.bm_qrcode_bt).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ShadowActivity capture = shadowOf(Robolectric.buildActivity(CaptureActivity.class, intent).setup().get());
		shadowOf(activity).receiveResult(intent, capture.getResultCode(), capture.getResultIntent());
	}

	@Test
	public void addsTheCameraOfAScannedQrCode() throws Exception {
		AddCameraActivity activity = Robolectric.setupActivity(AddCameraActivity.class);
		scan(activity, new QRCodeWriter().encode(D, BarcodeFormat.QR_CODE, 200, 200));
		// The UID field is left as the scan filled it, so the saved UID can only come from the
		// code.
		AlertDialog dialog = ok(null, "Door", "secret");
		assertEquals(D, saved().UID);
		scan(activity, new BitMatrix(200)); // no code in the picture
		// The same dialog is still the latest, so a failed scan opens no new one.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void addedCamerasAreRegisteredForPush() throws Exception {
		add(Robolectric.setupActivity(AddCameraActivity.class), A, "Porch", "secret");
		// poll waits up to 10 seconds and gives null when nothing came, which fails the
		// comparison.
		String sent = registrations.poll(10, TimeUnit.SECONDS);
		assertEquals("regid=" + GCMRegistrar.getRegistrationId(app) + "&uid=" + A + "&type=2", sent);
	}

	// Adds the camera with pylecam and answers "Yes" to changing it
	ChangePasswordActivity changeDefault(String uid) {
		AddCameraActivity activity = Robolectric.setupActivity(AddCameraActivity.class);
		add(activity, uid, "Hall", "pylecam");
		ok();
		return next(activity, ChangePasswordActivity.class);
	}

	static void changePassword(Activity activity, String... fields) {
		type(activity::findViewById, new int[] { R.id.camera_name, R.id.edtOldPassword, R.id.edtNewPassword,
				R.id.edtConfirmPassword }, fields);
		activity.findViewById(R.id.bm_right_bt).performClick();
	}

	@Test
	public void changesTheDefaultPasswordOnTheCameraAndInTheDatabase() {
		ChangePasswordActivity change = changeDefault(D);
		assertEquals("Hall", text(change.findViewById(R.id.camera_name)));
		changePassword(change, "Hallway", "pylecam", "secret9", "secret9");
		assertTrue(change.isFinishing());
		// A fresh Camera shows that the device itself changed: Camera keeps each UID's line in a
		// static map, so every instance sees the new password.
		Camera camera = new Camera();
		camera.connect(D);
		camera.start(Camera.DEFAULT_AV_CHANNEL, "admin", "secret9");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(camera.isChannelConnected(Camera.DEFAULT_AV_CHANNEL));
		assertEquals("Hallway secret9", saved().NickName + " " + saved().View_Password);
	}

	@Test
	public void passwordChangeRefusesBadEntriesAndAnUnreachableCamera() {
		ChangePasswordActivity change = changeDefault(A);
		// Each entry is the four fields, then the expected toast: new passwords that differ in
		// case, an old one in the wrong case, and an empty new one.
		String[][] entries = { { "Hall", "pylecam", "a1", "A1", "New passwords differ" },
				{ "Hall", "PYLECAM", "a1", "a1", "Wrong old password" },
				{ "Hall", "pylecam", "", "a1", "Fill in all fields" } };
		for (String[] entry : entries) {
			changePassword(change, entry);
			assertEquals(entry[4], ShadowToast.getTextOfLatestToast());
		}
		add(Robolectric.setupActivity(AddCameraActivity.class), "EEEEEEEEEEEEEEEEEEE5", "Away", "pylecam");
		ok();
		assertEquals("Sorry,connect failed", ShadowToast.getTextOfLatestToast());
	}

	AdvacedSetActivity open(AdvacedSetClassifyActivity classify, int row) {
		classify.findViewById(row).performClick();
		return next(classify, AdvacedSetActivity.class);
	}

	@Test
	public void advancedSettingsShowAndSetTheSelectedCamerasValues() {
		AdvacedSetClassifyActivity classify = openFromLauncher();
		AdvacedSetActivity video = open(classify, R.id.txtVideoRow);
		((EditText) video.findViewById(R.id.bm_value)).setText("3");
		video.findViewById(R.id.bm_right_bt).performClick();
		// Reopening shows 3 because Camera keeps each UID's set values and answers the next get
		// request with them.
		assertEquals("3", text(open(classify, R.id.txtVideoRow).findViewById(R.id.bm_value)));
		// This only passes if the security code row gives AdvacedSetActivity a from of 0, the one
		// case in which that screen starts ChangePasswordActivity.
		next(open(classify, R.id.txtModifySecurityCodeRow), ChangePasswordActivity.class);
	}
}
