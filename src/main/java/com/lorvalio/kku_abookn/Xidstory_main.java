/*
 * Launcher activity that loads saved user values into static fields, reads the device's
 * ANDROID_ID, then starts the login screen in mode auto for a result. When login returns, an empty
 * xidid means no one logged in and the activity closes. Otherwise it shows a menu whose three
 * buttons each open a screen. The static fields are app-wide state that XidPreference and the
 * login fill in and the card screens read; they outlive this activity and, in the tests, carry
 * over between tests in one JVM.
 */
package com.lorvalio.kku_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.loopj.android.http.PersistentCookieStore;

import java.util.ArrayList;

public class Xidstory_main extends Activity {
	// 로그인한 사용자
	static String xidid = "";
	static String xidpass = "";
	static String xidname = "";
	static String xiddeptnm = "";
	static String xidgs = "";
	static String xidshinname;
	static String did;
	static int studentgubun;	// 학생 1, 교원 2, 직원 0
	/**
	 * LoginTest expects "1" here after a staff login that the server answered with PsOk.
	 */
	static String psokchk = "0";
	/**
	 * LoginTest stores "0" here to stand for Bluetooth being off and resets it afterwards, since
	 * the static would leak into later tests.
	 */
	static String mac_id = "";
	static String mac_name;

	static String sitename = "KU";
	static String hyear = "";
	static String hsemester = "";
	static String autooff = "1";
	static String pssu = "0";
	static int groupmodi;
	static int cardchk;
	static ArrayList<EditRuleClass> m_edit;

	// 쿠키 저장소
	static PersistentCookieStore myCookieStoremain;
	static PersistentCookieStore tempCookieStoremain;
	static PersistentCookieStore pscookiestore;

	// 로그인 서버 주소
	public static String MainURL(Context context, String id) {
		// The id argument is ignored, so every caller gets the same mainurl resource; the tests
		// read that resource too, to pick the stub server's port.
		return context.getString(R.string.mainurl);
	}

	public static void writedata(String tag, String msg) {
		Log.i(tag, msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 저장된 사용자 정보를 불러온 후 기기 아이디 설정
		new XidPreference(getApplicationContext()).get_main_value();
		// This can be null; the tests expect login to stop with a message in that case.
		did = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		Intent intent = new Intent(this, loginActivity.class);
		intent.putExtra("mode", "auto");
		startActivityForResult(intent, 0);
	}

	// 로그인 화면에서 돌아오면 로그인한 사용자에게 메뉴를 보이고, 아니면 닫음
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The result code is not checked; only whether login filled xidid decides if the menu
		// shows.
		if (xidid.equals("")) {
			finish();
			return;
		}
		setContentView(R.layout.xidstory_main);
		menu(R.id.cardbutton, studentcard.class);
		menu(R.id.card2button, studentcard2.class);
		menu(R.id.annebutton, anne.class);
	}

	private void menu(int id, final Class<?> screen) {
		// The lambda captures screen, so each button starts its own activity.
		findViewById(id).setOnClickListener(v -> startActivity(new Intent(Xidstory_main.this, screen)));
	}
}
