/*
 * Keeps cameras in one SQLite table, device, whose columns after _id are COLUMNS in order. row
 * turns positional values into column values, so insert and update share that order, and
 * getDevices reads the columns back by index. Every call opens the database and closes it when
 * done.
 */
package com.belnevel.P2PPyle;

import android.content.*;
import android.database.Cursor;
import android.database.sqlite.*;

import java.util.*;

public class DatabaseManager extends SQLiteOpenHelper {
	private static final String[] COLUMNS = { "dev_nickname", "dev_uid", "dev_name", "dev_pwd", "view_acc",
			"view_pwd", "event_notification", "camera_channel", "is_register", "device_type", "extra", "extra_flag" };

	public DatabaseManager(Context context) {
		// The schema version is 1 and onUpgrade is empty, so raising the version alters no table.
		super(context, "devices.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns have no declared type, so values are stored in the text form row gives them; the
		// cursor's getInt converts them back.
		db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + String.join(", ", COLUMNS) + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// The values in the order of COLUMNS; a null leaves a column out
	private static ContentValues row(Object... values) {
		ContentValues row = new ContentValues();
		// Example: row("Porch", null) puts dev_nickname alone; passing more values than COLUMNS
		// has would throw.
		for (int i = 0; i < values.length; i++)
			if (values[i] != null)
				row.put(COLUMNS[i], values[i].toString());
		return row;
	}

	public long addDevice(String nickName, String uid, String name, String pwd, String viewAccount,
			String viewPassword, int eventNotification, int channel, int isRegister, int deviceType, String extra,
			int extraFlag) {
		// insert returns the new _id, or -1 when the row is not stored.
		try (SQLiteDatabase db = getWritableDatabase()) {
			return db.insert("device", null, row(nickName, uid, name, pwd, viewAccount, viewPassword,
					eventNotification, channel, isRegister, deviceType, extra, extraFlag));
		}
	}

	public void updateDeviceInfoByDBID(long dbid, String uid, String nickName, String name, String pwd,
			String viewAccount, String viewPassword, int eventNotification, int channel, int deviceType,
			String extra, int extraFlag) {
		try (SQLiteDatabase db = getWritableDatabase()) {
			// is_register is passed as null, so an update keeps its stored value.
			db.update("device", row(nickName, uid, name, pwd, viewAccount, viewPassword, eventNotification, channel,
					null, deviceType, extra, extraFlag), "_id = ?", new String[] { String.valueOf(dbid) });
		}
	}

	public List<DeviceInfo> getDevices() {
		List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		try (SQLiteDatabase db = getReadableDatabase(); Cursor c = db.rawQuery("SELECT * FROM device", null)) {
			// Index 5 is view_acc and index 7 is event_notification; an empty table gives an empty
			// list.
			while (c.moveToNext()) // _id, then COLUMNS
				devices.add(new DeviceInfo(c.getLong(0), "", c.getString(1), c.getString(2), c.getString(5),
						c.getString(6), null, c.getInt(7), c.getInt(8), null, 0, 0, null, 0));
		}
		return devices;
	}
}
