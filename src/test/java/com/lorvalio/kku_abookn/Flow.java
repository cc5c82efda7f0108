package com.lorvalio.kku_abookn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kkustub.UniversityServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app as the host does, against the stand-in of stubs/: launcher, login screen, the result between them. */
public class Flow {
	public Activity main;
	public loginActivity login;
	Intent loginIntent;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void server(String dataFile) throws Exception {
		UniversityServer.start(URI.create(app().getString(R.string.mainurl)).getPort(), dataFile);
	}

	/** The manifest's launcher, with the device id set, and the screen that it starts. */
	public Flow start(String deviceId) throws Exception {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		login = Robolectric.buildActivity(loginActivity.class, loginIntent).setup().get();
		return this;
	}

	public static void agree() {
		ShadowDialog.getLatestDialog().findViewById(R.id.leftbutton).performClick();
	}

	public void type(int campus, String id, String pass) {
		((Spinner)login.findViewById(R.id.u1)).setSelection(campus);
		((EditText)login.findViewById(R.id.idedit)).setText(id);
		((EditText)login.findViewById(R.id.passedit)).setText(pass);
		login.findViewById(R.id.loginbuttonb).performClick();
	}

	/** Waits for the login screen to close and hands its result to the launcher. */
	public Flow back() {
		waitFor(login::isFinishing);
		shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		return this;
	}

	/** A first launch: consent, campus, ID and password, back in the launcher. */
	public static Flow loggedIn(int campus, String id, String pass) throws Exception {
		Flow f = new Flow().start("device-1");
		agree();
		f.type(campus, id, pass);
		return f.back();
	}

	/** Runs the main looper, and the clock, until done or about 20 seconds have passed. */
	public static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The first row of a query on the app's database. */
	public static String[] row(String sql) {
		SQLiteDatabase db = app().openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
		try (Cursor c = db.rawQuery(sql, null)) {
			if (!c.moveToFirst()) {
				return null;
			}
			String[] row = new String[c.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = c.getString(i);
			}
			return row;
		} finally {
			db.close();
		}
	}
}
