/*
 * Keeps one user's login details and the parts of one issued cookie in a single private
 * SharedPreferences file, then rebuilds them for the rest of the app. put_main_value and
 * put_cookie write these values, and get_main_value copies the user fields back into static fields
 * of Xidstory_main. get_cookie and add_cookie turn the stored cookie parts into BasicClientCookie
 * objects inside new PersistentCookieStore instances held by Xidstory_main. Every method reaches
 * the preferences through the static mContext, so a Context must be passed to the constructor
 * first. add_cookie also reads Xidstory_main.studentgubun and xidid, which get_main_value or other
 * code has to fill beforehand.
 */
package com.lorvalio.kku_abookn;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.PersistentCookieStore;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

public class XidPreference {
	/**
	 * Every method opens this one file, so changing the name would leave values already saved in
	 * the old file unread.
	 */
	private final String PREF_NAME = "com.lorvalio.kku_abookn";
	public static final String PREF_MAIN_VALUE_ID		= "PREF_MAIN_VALUE_ID";
	public static final String PREF_MAIN_VALUE_PASS		= "PREF_MAIN_VALUE_PASS";
	public static final String PREF_MAIN_VALUE_NAME		= "PREF_MAIN_VALUE_NAME";
	public static final String PREF_MAIN_VALUE_REID		= "PREF_MAIN_VALUE_REID";
	public static final String PREF_MAIN_VALUE_SGUBUN	= "PREF_MAIN_VALUE_SGUBUN";
	public static final String PREF_MAIN_VALUE_DEPTNAME	= "PREF_MAIN_VALUE_DEPTNAME";
	public static final String PREF_MAIN_VALUE_HYEAR		= "PREF_MAIN_VALUE_HYEAR";
	public static final String PREF_MAIN_VALUE_HSEMESTER	= "PREF_MAIN_VALUE_HSEMESTER";
	public static final String PREF_MAIN_VALUE_MACID		= "PREF_MAIN_VALUE_MACID";
	public static final String PREF_MAIN_VALUE_MACNAME	= "PREF_MAIN_VALUE_MACNAME";

	public static final String PREF_USER_AGREEMENT_COOKIE_NAME 	  = "PREF_USER_AGREEMENT_COOKIE_NAME";
	public static final String PREF_USER_AGREEMENT_COOKIE_VALUE 	= "PREF_USER_AGREEMENT_COOKIE_VALUE";
	public static final String PREF_USER_AGREEMENT_COOKIE_DOMAIN 	= "PREF_USER_AGREEMENT_COOKIE_DOMAIN";
	public static final String PREF_USER_AGREEMENT_COOKIE_PATH		= "PREF_USER_AGREEMENT_COOKIE_PATH";


	/**
	 * Shared by all instances, so the most recent constructor call decides which Context every
	 * later call uses.
	 */
	static Context mContext = null;

	public XidPreference(Context context) {
		mContext  = context;
	}

	// 기본 
	public void put(String key, String value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		// commit writes synchronously, so a getValue call made right after reads the value just
		// saved.
		edit.commit();
	}

	public void put(String key, boolean value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public void put(String key, int value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	// 값 불러오기
	public String getValue(String key, String dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		try {
			// getString throws ClassCastException when the key holds another type, for example an
			// int saved by put(key, int); the catch returns the default in that case.
			return pref.getString(key, dftValue); 
		} catch (Exception e) {
			return dftValue;
		}
	}

	public int getValue(String key, int dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		try {
			return pref.getInt(key, dftValue); 
		} catch (Exception e) {
			return dftValue;
		}
	}

	public boolean getValue(String key, boolean dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		try {
			return pref.getBoolean(key, dftValue); 
		} catch (Exception e) {
			return dftValue;
		}
	}

	// 사용자 정보 저장 (비밀번호는 남기지 않고, 전에 남은 것도 지움)
	public void put_main_value(String login_id, String login_pwd, String login_name, String login_reid, String login_gubun, String login_deptnm, String login_macid, String login_macname) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_MAIN_VALUE_ID, login_id);
		// Any password left from an earlier save is deleted in the same commit, so login_pwd is
		// accepted but not written.
		edit.remove(PREF_MAIN_VALUE_PASS);
		edit.putString(PREF_MAIN_VALUE_NAME, login_name);
		edit.putString(PREF_MAIN_VALUE_REID, login_reid);
		edit.putString(PREF_MAIN_VALUE_SGUBUN, login_gubun);
		edit.putString(PREF_MAIN_VALUE_DEPTNAME, login_deptnm);
		edit.putString(PREF_MAIN_VALUE_MACID, login_macid);
		edit.putString(PREF_MAIN_VALUE_MACNAME, login_macname);
		edit.commit();
	}

	// 사용자 정보 불러오기
	public void get_main_value() {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		try {
			// Keys that were never saved come back as empty strings.
			Xidstory_main.xidid			= pref.getString(PREF_MAIN_VALUE_ID,"");
			Xidstory_main.xidpass		= pref.getString(PREF_MAIN_VALUE_PASS,"");
			Xidstory_main.xidname		= pref.getString(PREF_MAIN_VALUE_NAME,"");
			Xidstory_main.did				= pref.getString(PREF_MAIN_VALUE_REID, "");
			// The group is stored as text and parsed here; an empty or non-numeric value throws
			// NumberFormatException, which the empty catch swallows, leaving studentgubun and the
			// three fields after it with their previous values.
			Xidstory_main.studentgubun	= Integer.parseInt(pref.getString(PREF_MAIN_VALUE_SGUBUN,""));
			Xidstory_main.xiddeptnm		= pref.getString(PREF_MAIN_VALUE_DEPTNAME, "");
			Xidstory_main.mac_id			= pref.getString(PREF_MAIN_VALUE_MACID, "");
			Xidstory_main.mac_name		= pref.getString(PREF_MAIN_VALUE_MACNAME, "");
		} catch(Exception e) {
		}
	}

	// 추후 사용할 발급된 쿠키 저장
	public void put_cookie(String xid_key, String xid_val, String xid_domain, String xid_path) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_USER_AGREEMENT_COOKIE_NAME, xid_key); 
		edit.putString(PREF_USER_AGREEMENT_COOKIE_VALUE, xid_val);  
		edit.putString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, xid_domain); 
		edit.putString(PREF_USER_AGREEMENT_COOKIE_PATH, xid_path); 
		edit.commit();
	}

	// 쿠키 불러오기
	public void get_cookie() {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		try {
			// With nothing saved yet, name and value are both empty strings; version 0 marks a
			// Netscape-style cookie rather than an RFC 2965 one.
			BasicClientCookie temp_cookie = new BasicClientCookie(pref.getString(PREF_USER_AGREEMENT_COOKIE_NAME,""), pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE,""));
			temp_cookie.setValue(pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE,""));
			temp_cookie.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN,""));
			temp_cookie.setVersion(0);
			temp_cookie.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH,""));

			// 쿠키 저장소 생성
			Xidstory_main.myCookieStoremain = new PersistentCookieStore(mContext);
			Xidstory_main.myCookieStoremain.addCookie(temp_cookie);
		} catch(Exception e) {
		}
	}

	// 그 외 추가로 쿠키 요청시
	public void add_cookie() {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		try {
			BasicClientCookie temp_cookie = new BasicClientCookie(pref.getString(PREF_USER_AGREEMENT_COOKIE_NAME,""), pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE,""));
			temp_cookie.setValue(pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE,""));
			temp_cookie.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN,""));
			temp_cookie.setVersion(0);
			temp_cookie.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH,""));

			// 쿠키 저장소 생성
			Xidstory_main.tempCookieStoremain = new PersistentCookieStore(mContext);

			long now = System.currentTimeMillis();
			Date datecurrent = new Date(now);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
			// The pattern yields a 14-digit local timestamp: four digits of year, then two each
			// for month, day, hour, minute and second.
			String strcurrent = sdf.format(datecurrent);

			// 현재 시각 문자열을 뒤집음
			String strreversecurrent = "";
			int now_encordcount = strcurrent.length();
			// The loop walks from the last character to the first and appends each one, so "12345"
			// becomes "54321"; the 14-digit stamp comes out reversed the same way.
			for(;now_encordcount > 0;now_encordcount--){
				strreversecurrent += strcurrent.substring(now_encordcount - 1,now_encordcount);
			}

			String str_Studentgubun = "STUDENT";
			// Any value other than 1 selects the second label.
			if(Xidstory_main.studentgubun == 1){
				str_Studentgubun = "STUDENT";
			}else{
				str_Studentgubun = "PROFFESOR";
			}

			// The five comma-separated parts are the reversed stamp, the user id, sitename, the
			// group label and the forward stamp; kisa.sencrypt applied to this string gives the
			// cookie value.
			String str_sencryp = strreversecurrent + "," + Xidstory_main.xidid + "," + Xidstory_main.sitename + "," + str_Studentgubun + "," + strcurrent;

			kisa kisa_kisa = new kisa();
			BasicClientCookie xidstory_client_type = new BasicClientCookie("xidstory_client_type",kisa_kisa.sencrypt(str_sencryp));
			xidstory_client_type.setValue(kisa_kisa.sencrypt(str_sencryp));
			// The stored cookie's domain and path are reused, so both cookies in the store match
			// the same requests.
			xidstory_client_type.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN,""));
			xidstory_client_type.setVersion(0);
			xidstory_client_type.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH,""));
			Xidstory_main.tempCookieStoremain.addCookie(temp_cookie);
			Xidstory_main.tempCookieStoremain.addCookie(xidstory_client_type);

		} catch(Exception e) {
		}
	}

}
