/*
 * Robolectric tests of the login screen against the stub server. They cover account choice, direct
 * logins, what a login stores, the staff chain, Bluetooth, the update and permission dialogs,
 * saved logins, form checks and server failures. Most tests call Flow's start, agree, type and
 * back in that order: the form only shows after consent, and the launcher only sees the result
 * after back. Statics on Xidstory_main and loginActivity persist across tests in one JVM, so some
 * tests set them first.
 */
package com.lorvalio.kku_abookn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import kkustub.UniversityServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The stub server is static and keeps running between tests; calling start again here restores
	 * the default data file.
	 */
	@Before
	public void server() throws Exception {
		Flow.server(UniversityServer.DATA);
	}

	private static String message(int id) {
		return Flow.app().getString(id);
	}

	// job 3: two accounts give the list; its button logs that account in
	@Test
	public void twoAccountsGiveListAndItsButtonLogsIn() throws Exception {
		Flow f = new Flow().start("device-1");
		Flow.agree();
		f.type(0, "leeseoyeon", "pass2222");
		ListView list = f.login.findViewById(R.id.mlist);
		// The list shows only after the server answers off the main thread, so the test waits on
		// its visibility.
		Flow.waitFor(list::isShown);
		assertEquals(2, list.getCount());
		// Building a fresh row view for position 1 is enough to reach its button's listener
		// without laying out the list.
		list.getAdapter().getView(1, null, list).findViewById(R.id.logingubunbtn2).performClick();
		f.back();
		assertEquals("202422222", Xidstory_main.xidid);
		// SUGANG_CHECK marks which of the person's saved accounts was the one used.
		assertEquals("1", Flow.row("select SUGANG_CHECK from xid_logininfo where SUGANG_STUDENT_ID='202422222'")[0]);
		assertEquals("0", Flow.row("select SUGANG_CHECK from xid_logininfo where SUGANG_STUDENT_ID='201722222'")[0]);
	}

	// job 4: the site's prefixed IDs log in directly and return at once
	@Test
	public void prefixedIdLogsInDirectly() throws Exception {
		Flow f = Flow.loggedIn(0, "kustud01", "test0101");
		// The stub records a device only through en_m_modify_my_device, so the missing entry shows
		// this login returned without that call.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(f.login).getResultCode());
		assertEquals("kustud01", Xidstory_main.xidid);
		assertEquals("테스트학생", Xidstory_main.xidname);
		assertNull(UniversityServer.devices.get("kustud01"));
	}

	// job 4: tables, preferences and static values after a login, the semester mapped
	@Test
	public void sessionIsStored() throws Exception {
		Flow.loggedIn(1, "201911111", "pass1111");
		assertArrayEquals(new String[]{"201911111", "김민준", "1", "제1열람실 25번"},
				Flow.row("select xid_id, xid_name, xid_sgubun, jwaseok from xid_log2"));
		assertEquals("1", Flow.row("select SUGANG_CHECK from xid_logininfo")[0]);
		assertArrayEquals(new String[]{"CSE401-01-1", "CSE401-01", "데이터베이스 \"실습\""},
				Flow.row("select scode, sdcode, sname from roll_book_subject"));
		// count(*) of 1 shows a single edit-period row was stored from the stub's term data.
		assertArrayEquals(new String[]{"1", "202625", "20261221"},
				Flow.row("select count(*), sugang_semester_num, modify_start_date from roll_book_edit"));
		XidPreference pref = new XidPreference(Flow.app());
		assertEquals("김민준", pref.getValue(XidPreference.PREF_MAIN_VALUE_NAME, ""));
		assertEquals("PHPSESSID", pref.getValue(XidPreference.PREF_USER_AGREEMENT_COOKIE_NAME, ""));
		// the password stays only where the saved login reads it
		assertEquals("", pref.getValue(XidPreference.PREF_MAIN_VALUE_PASS, ""));
		// The inner select gives null both when xid_logininfo2 has no row and when its password is
		// null, so either case passes.
		assertArrayEquals(new String[]{null, null}, Flow.row("select (select SUGANG_LOGIN_PASS from xid_logininfo2), xid_pass from xid_log2"));
		assertEquals("컴퓨터공학부", Xidstory_main.xiddeptnm);
		assertEquals(1, Xidstory_main.studentgubun);
		assertEquals("2026", Xidstory_main.hyear);
		assertEquals("겨울계절", Xidstory_main.hsemester);
		assertEquals(1, Xidstory_main.m_edit.size());
	}

	// job 5: a PsOk staff member (an answer with no term) runs the staff chain: department by depth, kind, seat, device
	@Test
	public void staffChain() throws Exception {
		// The stub's rb_login answers PsOk for a person marked psok, with no term or subjects. The
		// staff server's answers then give the name, type 0, department and seat checked here.
		Flow.loggedIn(0, "choi0444", "pass4444");
		assertEquals("1", Xidstory_main.psokchk);
		assertEquals(0, Xidstory_main.studentgubun);
		assertEquals("최수아", Xidstory_main.xidname);
		// userInfo pads its five organization levels with NONE, so this shows NONE is never taken
		// as the department.
		assertEquals("학술정보원", Xidstory_main.xiddeptnm);
		assertArrayEquals(new String[]{"학술정보원 2층 \"미디어실\"", null}, Flow.row("select jwaseok, xid_pass from xid_log2"));
		// The stub stores device_gubun:device_id, so this is Android plus the ANDROID_ID that
		// Flow.start set.
		assertEquals("Android:device-1", UniversityServer.devices.get("choi0444"));
	}

	// job 4: a stored device id "0" (Bluetooth off) asks to turn Bluetooth on instead of logging in
	@Test
	public void bluetoothOffAsksToTurnItOn() throws Exception {
		// The table is made before the launch, so the login finds a stored mac_id of "0".
		SQLiteDatabase db = Flow.app().openOrCreateDatabase("xid_menu", 0, null);
		db.execSQL("create table xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT, mac_id TEXT, mac_nm TEXT, mac_g1 TEXT, mac_g2 TEXT)");
		db.execSQL("insert into xid_log3(mac_id, mac_nm) values('0', 'phone')");
		db.close();
		Flow f = new Flow().start("device-1");
		Flow.agree();
		f.type(0, "kustud01", "test0101");
		Xidstory_main.mac_id = "";	// a static value, else the next tests read it
		assertEquals(message(R.string.all_message16), ShadowToast.getTextOfLatestToast());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertFalse(f.login.isFinishing());
	}

	// job 6: a newer android_version opens the update dialog; its first button opens the store
	@Test
	public void newerVersionOpensUpdateDialog() throws Exception {
		// A copy of the data with android_version raised from 1.0 to 2.0 makes the stub report a
		// newer version. The replace matches only while the file holds that exact text, spacing
		// included.
		File newer = File.createTempFile("users", ".json");
		String data = new String(Files.readAllBytes(Paths.get(UniversityServer.DATA)), StandardCharsets.UTF_8);
		Files.write(newer.toPath(), data.replace("\"android_version\": \"1.0\"", "\"android_version\": \"2.0\"").getBytes(StandardCharsets.UTF_8));
		Flow.server(newer.getPath());
		// popcnt is a loginActivity static, so it is set before the login, as its value can carry
		// over from other tests.
		loginActivity.popcnt = "0";

		Flow f = new Flow().start("device-1");
		Flow.agree();
		f.type(1, "201911111", "pass1111");
		String newer_version = message(R.string.all_message23);
		// The dialog appears only after the server answers, so the test waits for one with this
		// message.
		Flow.waitFor(() -> newer_version.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(newer_version, shadowOf(update).getMessage());
		// Clearing earlier intents makes the next recorded one come from the button click; idle
		// then runs the posted work.
		shadowOf(f.login).clearNextStartedActivities();
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(f.login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.lorvalio.kku_abookn", store.getDataString());
	}

	// job 7: saved credentials log in again, in mode auto and in mode prelogin
	@Test
	public void savedLoginLogsInAgain() throws Exception {
		Flow.loggedIn(1, "201911111", "pass1111");
		// Clearing devices makes the later check prove that the second launch registered the
		// device again.
		UniversityServer.devices.clear();

		Flow f = new Flow().start("device-1");
		// There is no agree or typing here: the saved consent and credentials let mode auto log in
		// by itself.
		f.back();
		assertFalse(f.main.isFinishing());
		assertEquals("Android:device-1", UniversityServer.devices.get("201911111"));

		// xidid is emptied, so a filled value afterwards can only come from the prelogin run.
		Xidstory_main.xidid = "";
		shadowOf(Flow.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		loginActivity pre = Robolectric.buildActivity(loginActivity.class,
				new Intent(Flow.app(), loginActivity.class).putExtra("mode", "prelogin")).setup().get();
		Flow.waitFor(pre::isFinishing);
		assertTrue(pre.isFinishing());
		assertEquals("201911111", Xidstory_main.xidid);
	}

	// job 8: a refused permission opens the dialog whose first button opens the app's settings
	@Test
	public void refusedPermissionOpensSettingsDialog() throws Exception {
		Flow f = new Flow().start("device-1");
		// Request code 99 is the one the login screen uses for its permission request on start.
		assertEquals(99, shadowOf(f.login).getLastRequestedPermission().requestCode);
		// Robolectric does not answer permission requests itself, so the denial is fed in by hand.
		f.login.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				new int[]{PackageManager.PERMISSION_DENIED});
		shadowOf(f.login).clearNextStartedActivities();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(f.login).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.lorvalio.kku_abookn", settings.getDataString());
	}

	@Test
	public void formChecks() throws Exception {
		Flow f = new Flow().start("device-1");
		Flow.agree();
		// Each check shows its toast at once with no wait: a two-letter ID first, then an empty
		// password.
		f.type(0, "ab", "pass");
		assertEquals(message(R.string.all_message19), ShadowToast.getTextOfLatestToast());
		f.type(0, "abc", "");
		assertEquals(message(R.string.all_message20), ShadowToast.getTextOfLatestToast());
		EditText id = f.login.findViewById(R.id.idedit);
		// Setting 25 characters shows the message and leaves 19, so the field caps input at 19.
		id.setText("abcdefghijklmnopqrstuvwxy");
		assertEquals(message(R.string.all_message17), ShadowToast.getTextOfLatestToast());
		assertEquals(19, id.length());
	}

	@Test
	public void serverRefusesUnknownIdAndWrongPassword() throws Exception {
		Flow f = new Flow().start("device-1");
		Flow.agree();
		// The stub answers NoUser for the unknown ID and NoIdPass for the wrong password; the app
		// shows the same message for both.
		String[][] tries = {{"nobody", "pass1111"}, {"201911111", "wrong"}};
		for (String[] t : tries) {
			// Resetting clears the previous try's toast, so the wait sees only this try's message.
			ShadowToast.reset();
			f.type(1, t[0], t[1]);
			Flow.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(message(R.string.all_message22), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(f.login.isFinishing());
	}

	@Test
	public void noDeviceIdStopsLogin() throws Exception {
		// A null ANDROID_ID stops the login with a toast right away, so no wait is needed.
		Flow f = new Flow().start(null);
		Flow.agree();
		f.type(1, "201911111", "pass1111");
		assertEquals(message(R.string.all_message21), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverThatDoesNotAnswer() throws Exception {
		// Stopping the static server makes connections fail; finally restarts it because the other
		// tests expect it running.
		UniversityServer.stop();
		try {
			Flow f = new Flow().start("device-1");
			Flow.agree();
			f.type(0, "kustud01", "test0101");
			Flow.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(message(R.string.all_message1), ShadowToast.getTextOfLatestToast());
			assertFalse(f.login.isFinishing());
		} finally {
			Flow.server(UniversityServer.DATA);
		}
	}

	@Test
	public void undecryptableTextIsEmpty() throws Exception {
		// This text is not valid cipher text, and sdecrypt turns the failure into an empty string.
		assertEquals("", new kisa().sdecrypt("not a cipher text"));
	}
}
