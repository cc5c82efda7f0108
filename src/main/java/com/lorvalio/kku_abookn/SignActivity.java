package com.lorvalio.kku_abookn;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

// sign 테이블이 비어 있을 때 열리는 화면: 서명 기록을 남기고 닫힘
public class SignActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE if not exists sign("+"privacy TEXT,gita TEXT)");
		db.execSQL("insert into sign(privacy) values(?)", new Object[]{"ok"});
		db.close();
		finish();
	}
}
