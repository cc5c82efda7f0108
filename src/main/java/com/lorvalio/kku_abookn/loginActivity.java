/*
 * Drives sign-in: it checks the typed id and password, posts them as a JSON string passed through
 * shinc.sencrypt in a "key" form field, and passes each reply through shinc.sdecrypt. The login
 * button first fetches the account list. It then either calls zlogin at once for a single account
 * or lists the accounts in FeedAdapter rows whose buttons call zlogin. onResume replays saved
 * credentials through prelogin or an "auto" request, and zlogin, prelogin and "auto" all hand
 * their replies to onlogin. onlogin rebuilds tables in the private "xid_menu" database, fills
 * static fields of Xidstory_main, then runs the getpsdata chain, offers an update or finishes with
 * RESULT_OK.
 */
package com.lorvalio.kku_abookn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class loginActivity extends Activity {
	EditText idedit, passedit;
	Spinner sp1;
	ArrayList<String> arraylist;
	/**
	 * Holds the helper whose sencrypt wraps each outgoing JSON body and whose sdecrypt unwraps
	 * each reply body before it is parsed.
	 */
	kisa shinc;
	/**
	 * Set to 1 while the privacy consent dialog from pri() is open. onResume stops before any
	 * silent login while it is 1, and leftListener sets it back to 0 once consent is stored.
	 */
	int priv=0;
	LinearLayout imgline,loginline1,loginline2;
	/**
	 * Version name reported by the server. It starts empty and onlogin fills it, and every version
	 * check treats null or empty as "1.0" before comparing.
	 */
	static String newversion1="";
	public CustomDialog mCustomDialog;
	/**
	 * Installed versionName. The version checks pass it through Double.parseDouble, so it is
	 * compared as a number against newversion1.
	 */
	static String oldversion="";
	ProgressDialog dlgProgress;
	/**
	 * Default Bluetooth adapter, which zlogin switches on when the stored mac_id is "-1" or "0".
	 */
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	Handler handler3 = new Handler();
	Button loginbutton;
	static String packname="";
	/**
	 * pchk becomes 1 once the permission-denial dialog has been shown, so later denials do not
	 * open more dialogs, and the dialog's settings button resets it to 0. pchk1 to pchk5 are only
	 * ever reset to 0 in this file.
	 */
	static int pchk,pchk1,pchk2,pchk3,pchk4,pchk5;
	/**
	 * Holds "0" until newversion first runs, then "1", which limits the update prompt to one
	 * showing per process because the field is static.
	 */
	static String popcnt="0";
	/**
	 * Accounts offered for choice. They are rebuilt either from the server's "result" array or
	 * from the saved xid_logininfo rows in onResume.
	 */
	static ArrayList<XUser> m_orders;
	static Toast t;
	/**
	 * Dialog id passed to showDialog. onCreateDialog builds the ProgressDialog for it and stores
	 * that dialog in dlgProgress.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;

	static FeedAdapter m_adapter;
	static ListView mylistview;
	/**
	 * Id and password of the attempt in flight. They are set before each request so that onlogin,
	 * getpsdata and the xid_logininfo marking can read them after the asynchronous reply arrives.
	 */
	static String g_idstr="";
	static String g_passstr="";
	/**
	 * The "mode" extra from the launching intent, recorded in onResume. getpsdata finishes early
	 * when it is "prelogin" and psokchk is not "1".
	 */
	static String gmode="";

	/**
	 * Accepts the privacy dialog. It shows the login inputs again and writes an "ok" row, so the
	 * next pri() finds the privacy table non-empty and does not ask again.
	 */
	private View.OnClickListener leftListener = new View.OnClickListener() {
		public void onClick(View v) {
			idedit.setVisibility(View.VISIBLE);
			passedit.setVisibility(View.VISIBLE);
			loginbutton.setVisibility(View.VISIBLE);
			sp1.setVisibility(View.VISIBLE);

			SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists privacy("+"privacy TEXT,gita TEXT)");
			db.execSQL("insert into privacy(privacy) values(\"ok\")");
			db.close();
			priv=0;
			mCustomDialog.dismiss();
		}
	};

	/**
	 * Declining the privacy dialog closes the activity without logging in.
	 */
	private View.OnClickListener rightListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};	
	
	/**
	 * Creates the shared static Toast on the first call and only changes its text afterwards.
	 * Rapid messages therefore overwrite each other instead of queuing.
	 */
	public void toastshow(String strshow) {
		if (t==null) {
			t= Toast.makeText(loginActivity.this, strshow, Toast.LENGTH_SHORT);
		} else {
			t.setText(strshow);
		}
		t.show();
	}
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rn_login);
		
		// On Q and later the root view is padded by the system bar insets, so the login layout is
		// not drawn beneath the status or navigation bars.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
	          ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, windowInsets) -> {
	              Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
	              v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
	              return windowInsets;
	          });
		}
		
		// View binding and cookie-manager setup are wrapped so that a failure here shows its
		// message as a toast instead of ending onCreate.
		try{
			loginbutton=findViewById(R.id.loginbuttonb);
			idedit = findViewById(R.id.idedit);
			passedit = findViewById(R.id.passedit);
			imgline=findViewById(R.id.main);
			loginline1=findViewById(R.id.loginline1);
			loginline2=findViewById(R.id.loginline2);
			mylistview = findViewById(R.id.mlist);
			
			CookieSyncManager.createInstance(this);
		}catch(Exception e){
			toastshow(e.getMessage());
		}
	
		shinc=new kisa();
    	
		try {
			// Installed version name. If the package lookup fails, oldversion keeps whatever value
			// it already had.
			oldversion = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}

		// Both fields accept at most 20 characters. The watchers below warn and cut the text back
		// to 19 once it passes 19, so a typed 20th character is dropped with a toast.
		idedit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(20) });
		passedit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(20) });

		idedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() > 19) {
					toastshow(getText(R.string.all_message17).toString());
					// Setting the text fires this watcher again, but the 19-character result no
					// longer passes the check, so the recursion stops there. The cursor is then
					// moved to the end of the text.
					idedit.setText(idedit.getText().toString().substring(0, 19));
					idedit.setSelection(idedit.getText().toString().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		passedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() > 19) {
					toastshow(getText(R.string.all_message18).toString());
					passedit.setText(passedit.getText().toString().substring(0, 19));
					passedit.setSelection(passedit.getText().toString().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// Tapping the background hides the soft keyboard.
		imgline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passedit.getWindowToken(), 0);
			}
		});

		loginbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Input rules: the id needs at least 3 characters, the password must not be empty,
				// and neither may exceed 20. Each failure shows its own message and stops before
				// any network work.
				if(idedit.getText().length()<3){
					toastshow(getText(R.string.all_message19).toString());
					return;
				}
				if(passedit.getText().length()<1){
					toastshow(getText(R.string.all_message20).toString());
					return;
				}
				if(idedit.getText().length()>20){
					toastshow(getText(R.string.all_message17).toString());
					return;
				}
				if(passedit.getText().length()>20){
					toastshow(getText(R.string.all_message18).toString());
					return;
				}
				

				// Ids longer than 5 characters that start with the lowercased
				// Xidstory_main.sitename plus "prof" or "stud" skip the account lookup and go
				// straight to zlogin with the typed values.
				if ((idedit.getText().toString() != null) && (idedit.getText().toString().length() > 5)
						&& ((idedit.getText().toString().startsWith(Xidstory_main.sitename.toLowerCase()+"prof")) || 
						(idedit.getText().toString().startsWith(Xidstory_main.sitename.toLowerCase()+"stud")))) {

					zlogin(idedit.getText().toString(), passedit.getText().toString());
					return;
				}
				
				try{
					// Loads the saved device identity from the first xid_log3 row into
					// Xidstory_main. If anything here throws, the values already in memory are
					// kept and only a log line is written.
					SQLiteDatabase db3 = openOrCreateDatabase("xid_menu",Activity.MODE_PRIVATE,null);
					db3.execSQL("create table if not exists xid_log3("+
							"sun INTEGER PRIMARY KEY AUTOINCREMENT," +
							"mac_id TEXT,"+ // 1
							"mac_nm TEXT,"+ // 2
							"mac_g1 TEXT,"+ // 3
							"mac_g2 TEXT)"+ // 4
							";");
					Cursor mc3 = db3.rawQuery("select * from xid_log3",null);
					mc3.moveToFirst();
					if (mc3.getCount()!=0) {

						Xidstory_main.mac_id = mc3.getString(1);
						Xidstory_main.mac_name = mc3.getString(2);
					}
					mc3.close();
					db3.close();

				}catch(Exception e){
					Log.e("error2",e.getMessage());
				}  

				// Stops with a message unless a mac_id is known and is neither "-1" nor "0".
				if (!(Xidstory_main.mac_id!=null && !(Xidstory_main.mac_id.equals("-1")) && !(Xidstory_main.mac_id.equals("0")))) {
					toastshow(getText(R.string.all_message16).toString());
					return;
				}

				if(Xidstory_main.mac_name==null){
					Xidstory_main.mac_name = "Android";
				}

				String gid=idedit.getText().toString();

		    	// Quotes and spaces are stripped from the id before it is used in the URL, the
		    	// request and the saved rows.
		    	gid= gid.replaceAll("\"", "");
		    	gid= gid.replaceAll(" ", "");


		    	String url = Xidstory_main.MainURL(getApplicationContext(),gid)+"e_p_new/checkroleforkku";
		    	String gpass=passedit.getText().toString();
		    	String did = Xidstory_main.did;

		    	// Stored before the request so that later steps know which id and password were
		    	// tried.
		    	g_idstr = gid;
		    	g_passstr = gpass;
		    	Log.e("gid1", g_idstr);

		    	if(did==null) {
					toastshow(getText(R.string.all_message21).toString());
					return;
		    	}

				// A stored mac_id equal to the literal 02:00:00:00:00:00, "Android" or empty is
				// replaced with "Android", and the typed id becomes mac_name.
				if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) {
					Xidstory_main.mac_id = "Android";
					Xidstory_main.mac_name = gid;
				}

				JSONObject jso = new JSONObject();
				try {
					jso.put("duser_id", gid);
					// The password travels URL-encoded inside the JSON.
					jso.put("duser_pw",URLEncoder.encode(gpass,"UTF-8"));
					SQLiteDatabase pls4db = openOrCreateDatabase("xid_menu",Activity.MODE_PRIVATE, null);
					// xid_logininfo2 is dropped and recreated, so afterwards it holds only this
					// attempt's row: the campus code and the id.
					pls4db.execSQL("drop table if exists xid_logininfo2");
					pls4db.execSQL("create table if not exists xid_logininfo2("+
							"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
							"NFCID TEXT,"+
							"SUGANG_LOGIN_ID TEXT,"+
							"SUGANG_LOGIN_PASS TEXT );");
					// Spinner position 0, the first item added in onCreate, sends nfc_id "2"; any
					// other position sends "1". The same code is stored in NFCID.
					if(sp1.getSelectedItemPosition()==0) {
						jso.put("nfc_id","2");// 1이 서울, 2가 글로컬
						pls4db.execSQL("insert into xid_logininfo2(NFCID,SUGANG_LOGIN_ID) values("+
								"\"" + "2" + "\","+
								"\"" + gid + "\""
								+ ");");
					} else  {
						jso.put("nfc_id","1");
						pls4db.execSQL("insert into xid_logininfo2(NFCID,SUGANG_LOGIN_ID) values("+
								"\"" + "1" + "\","+
								"\"" + gid + "\""
								+ ");");
					}
					pls4db.close();
				} catch(JSONException e) {
					Log.e("error3",e.getMessage());
				} catch (UnsupportedEncodingException e) {
					Log.e("error4",e.getMessage());
				}



				Log.e("보낸주소",url);

				String postString="";
				try {
					// If sencrypt throws, the key field is sent as an empty string.
					postString=shinc.sencrypt(jso.toString());
				} catch (UnsupportedEncodingException e1) {
					Log.e("error5",e1.getMessage());
				}

				// Xidstory_main.writedata records the click and the device identity before the
				// post is made.
				Xidstory_main.writedata("login", "loginclick");
				Xidstory_main.writedata("login", "device_id"+did);
				Xidstory_main.writedata("login", "mac_name"+Xidstory_main.mac_name);
				Xidstory_main.writedata("login", "mac_id"+Xidstory_main.mac_id);
		    	
		        RequestParams params = new RequestParams();
		        params.put("key", postString);

		        final AsyncHttpClient client = new AsyncHttpClient();

	    		try {
					// A new PersistentCookieStore is created for each attempt and published in
					// Xidstory_main.myCookieStoremain. onlogin later copies its cookies into
					// XidPreference.
					Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
					client.setCookieStore(Xidstory_main.myCookieStoremain);
				} catch (Exception e) {
					Log.e("shi0n14", e.getMessage());
				}
		        
                // Uses a 25-second timeout. The progress dialog stays visible until onSuccess or
                // onFailure dismisses it.
                client.setTimeout(25000);
		        showDialog(DEFAULT_PROGRESS_BAR);
		        client.post(url, params, new AsyncHttpResponseHandler() {
		        	
		            @Override
		            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		             // dismiss hides the dialog and removeDialog discards it. The next showDialog
		             // therefore calls onCreateDialog again, and dlgProgress points at a fresh
		             // dialog.
		             dlgProgress.dismiss();
		                 removeDialog(DEFAULT_PROGRESS_BAR);
		                	Log.e("login1","login1");
		                	String str="";
		                	if (responseBody!=null) {
								try {
									str=shinc.sdecrypt(new String(responseBody));
								} catch(UnsupportedEncodingException e) {
									Log.e("error6",e.getMessage());
								}
							}

		                	// An empty result, from a missing body or a failed sdecrypt, shows the
		                	// generic message. Parsing the empty string then throws, and the
		                	// JSONException is only printed.
		                	if (str.equals("")) {
		                		toastshow(getText(R.string.all_message1).toString());
							}

		                	Log.e("login", str);
		                	try {	                		
		                		JSONObject job = new JSONObject(str);
		                		JSONObject xidedu = job.getJSONObject("xidedu");
		                		
		                		String xmsg=xidedu.getString("xmsg");
		                		
		                		if (xmsg.equals("NoUser")) {
		                			toastshow(getText(R.string.all_message22).toString());
								} else if (xmsg.equals("NoIdPass")) {
									toastshow(getText(R.string.all_message22).toString());
								}
		                		
		                		// On "Ok" the saved account table is dropped and rebuilt from the
		                		// "result" array, one row per account. Each row stores the typed
		                		// password URL-encoded and sets SUGANG_CHECK to "0".
		                		if (xmsg.equals("Ok")) {
		                			SQLiteDatabase db2 = openOrCreateDatabase("xid_menu",Activity.MODE_PRIVATE,null);
		            				db2.execSQL("drop table if exists xid_logininfo");
		            				db2.execSQL("create table if not exists xid_logininfo("+
		                					"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
		                					"SUGANG_DEFAULT TEXT,"+
		                					"SUGANG_STUDENT_ID TEXT,"+
		                					"SUGANG_LOGIN_ID TEXT,"+
		                					"SUGANG_LOGIN_PASS TEXT ,"+
		                					"SUGANG_STUDENT_NAME TEXT,"+
		                					"SUGANG_STUDENT_STATUS TEXT,"+
		                					"SUGANG_CAMP_FG TEXT,"+
		                					"SUGANG_DEPARTMENT_CODE TEXT,"+
		                					"SUGANG_DEPARTMENT_NAME TEXT,"+
		                					"SUGANG_GRADE TEXT,"+
		                					"SUGANG_CHECK TEXT);");
		            				
		            				m_orders = new ArrayList<XUser>(1);
		            				if (m_orders != null) {
		            					m_orders.clear();
		            				}
		            				
		            				JSONArray logininfo = job.getJSONArray("result");
		            				String sendid="";
									String pwd ="";
		            				int cnt=logininfo.length();
		            				
		            				for (int i1=0;i1<cnt;i1++) {
				            			sendid=logininfo.getJSONObject(i1).getString("SUGANG_STUDENT_ID");
										pwd = gpass;
										
		            					String tmpgrade="";
		            					if (logininfo.getJSONObject(i1).getString("SUGANG_GRADE")!=null) {
		            						tmpgrade= logininfo.getJSONObject(i1).getString("SUGANG_GRADE");
										}
		            					String gsql = "insert into xid_logininfo(" +
		    											"SUGANG_DEFAULT," + //0 
		    											"SUGANG_STUDENT_ID," + //1
		    											"SUGANG_LOGIN_ID," + //2
		    											"SUGANG_LOGIN_PASS," + //3
		    											"SUGANG_STUDENT_NAME," + //4
		    											"SUGANG_STUDENT_STATUS," + //5
		    											"SUGANG_CAMP_FG," + //6
		    											"SUGANG_DEPARTMENT_CODE," + //7
		    											"SUGANG_DEPARTMENT_NAME," + //8
		    											"SUGANG_GRADE," + //9
		    											"SUGANG_CHECK) values(?,?,?,?,?,?,?,?,?,?,?);";
		                				// Values follow the column list in order. The password
		                				// comes from the typed field, not from the reply.
		                				db2.execSQL(gsql, new Object[]{
		                					logininfo.getJSONObject(i1).getString("SUGANG_DEFAULT"),
		                					logininfo.getJSONObject(i1).getString("SUGANG_STUDENT_ID"),
		                					logininfo.getJSONObject(i1).getString("SUGANG_LOGIN_ID"),
		                					URLEncoder.encode(gpass,"UTF-8"),
		                					logininfo.getJSONObject(i1).getString("SUGANG_STUDENT_NAME"),
		                					logininfo.getJSONObject(i1).getString("SUGANG_STUDENT_STATUS"),
		                					logininfo.getJSONObject(i1).getString("SUGANG_CAMP_FG"),
		                					logininfo.getJSONObject(i1).getString("SUGANG_DEPARTMENT_CODE"),
		                					logininfo.getJSONObject(i1).getString("SUGANG_DEPARTMENT_NAME"),
		                					tmpgrade,
		                					"0"});
		                				
		                				// The in-memory copy keeps the plain password while the
		                				// table row holds the URL-encoded form. onResume decodes
		                				// that form when it rebuilds the list.
		                				XUser o = new XUser(logininfo.getJSONObject(i1).getString("SUGANG_DEFAULT"),
		                						logininfo.getJSONObject(i1).getString("SUGANG_STUDENT_ID"),
		                						logininfo.getJSONObject(i1).getString("SUGANG_LOGIN_ID"),
		                						gpass,
		                						logininfo.getJSONObject(i1).getString("SUGANG_STUDENT_NAME"),
		                						logininfo.getJSONObject(i1).getString("SUGANG_STUDENT_STATUS"),
		                						logininfo.getJSONObject(i1).getString("SUGANG_CAMP_FG"),
		                						logininfo.getJSONObject(i1).getString("SUGANG_DEPARTMENT_CODE"),
		                						logininfo.getJSONObject(i1).getString("SUGANG_DEPARTMENT_NAME"),
		                						tmpgrade,
		                						"0");
		                				m_orders.add(o);
	            					}
		            				db2.close();
		            				// With exactly one account, login proceeds at once using its
		            				// SUGANG_STUDENT_ID and the typed password. Any other count,
		            				// zero included, shows loginline2 with the list built from
		            				// m_orders.
		            				if (cnt==1){
		            					zlogin(sendid, pwd);
		            				} else {
		            					m_adapter = new FeedAdapter(getApplicationContext(), R.layout.loginlistitem, m_orders);             
		            					mylistview.setDividerHeight(1);
		            					mylistview.setAdapter(m_adapter); 
		            					m_adapter.notifyDataSetChanged();
		            					loginline1.setVisibility(View.GONE);
		            					loginline2.setVisibility(View.VISIBLE);
		            				}
		                		}                		
		                	} catch (JSONException e) {
		        	            e.printStackTrace();
		        	        } catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}		                	
		            }

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// On a network or HTTP failure the dialog is dropped and the generic
						// message shown. xid_logininfo keeps its previous rows.
						dlgProgress.dismiss();
						removeDialog(DEFAULT_PROGRESS_BAR);
						toastshow(getText(R.string.all_message1).toString());
		            }
		        });
		       
		        
			}
		});

		// Order matters: the login button maps position 0 to nfc_id "2". sp1 is bound after the
		// button listener is set, which works because the listener reads sp1 only when clicked.
		arraylist=new ArrayList<String>();
		arraylist.add("글로컬캠퍼스");
		arraylist.add("서울캠퍼스");
    	ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraylist);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1 = findViewById(R.id.u1);
		sp1.setPrompt("캠퍼스 선택");
		sp1.setAdapter(adapter);
		
		
		// Counts the colons in the in-memory mac_id. With at least 4, and not the literal
		// 02:00:00:00:00:00, xid_log3 is replaced by this single row. For example,
		// "AA:BB:CC:DD:EE:FF" has 5 colons and is saved, while "Android" has none and is not.
		if(Xidstory_main.mac_id!=null) {
			int macl=0;
			for (int i1 = 0; i1 < Xidstory_main.mac_id.length(); i1++) {
				if(Xidstory_main.mac_id.substring(i1, i1+1).equals(":")){
					macl++;
				}
			}
			try{
				if (!(macl<4 || Xidstory_main.mac_id.equals("02:00:00:00:00:00")) ) {
					SQLiteDatabase db3= openOrCreateDatabase("xid_menu",Activity.MODE_PRIVATE,null);
					db3.execSQL("drop table if exists xid_log3");
					db3.execSQL("create table if not exists xid_log3("+
							"sun INTEGER PRIMARY KEY AUTOINCREMENT," +
							"mac_id TEXT,"+ // 1
							"mac_nm TEXT,"+ // 2
							"mac_g1 TEXT,"+ // 3
							"mac_g2 TEXT)"+ // 4
							";");
					db3.execSQL("insert into xid_log3(mac_id,mac_nm) values("+
							"\"" + Xidstory_main.mac_id + "\","+
							"\"" + Xidstory_main.mac_name+"\""
							+ ");");
					db3.close();

				}
			}catch(Exception e){
				Log.e("error9",e.getMessage());
			}

		}

		// moptions receives an "autooff" = "1" row on first run. Later runs read column 1 of the
		// first row into Xidstory_main.autooff.
		SQLiteDatabase dbmo = openOrCreateDatabase("xid_menu",Activity.MODE_PRIVATE, null);
		dbmo.execSQL("CREATE TABLE if not exists moptions(" +
				"okey TEXT," +
				"ovalue TEXT)");

		Cursor curmo = dbmo.rawQuery("select * from moptions",null);
		curmo.moveToFirst();
		if (curmo.getCount() == 0) {
			dbmo.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");

		} else {
			Xidstory_main.autooff = curmo.getString(1);
		}

		curmo.close();
		dbmo.close();

		// Permission requests start only after the views, spinner and option tables are ready.
		checkPermission();
	}

	/**
	 * Handles the replies from zlogin, prelogin and the "auto" request. A null str leaves str2
	 * empty, so the message shows and the parse throws into the "shin1" log without saving
	 * anything.
	 */
	public void onlogin(String str, String mode) {
		String str2="";
		if (str!=null) {
			try {
				str2 = shinc.sdecrypt(str);
			} catch (UnsupportedEncodingException e) {
				Log.e("error6", e.getMessage());
			}
		}

		if (str2.equals("")) {
			toastshow(getText(R.string.all_message1).toString());
		}

		Log.e("login", str2);
		try {
			JSONObject job = new JSONObject(str2);
			JSONObject xidedu = job.getJSONObject("xidedu");
			String xmsg = xidedu.getString("xmsg");

			// Rejected credentials, "NoUser" or "NoIdPass", return the user to the input screen
			// with the same message.
			if (xmsg.equals("NoUser")) {
				toastshow(getText(R.string.all_message22).toString());
				loginline1.setVisibility(View.VISIBLE);
				loginline2.setVisibility(View.GONE);
			} else if (xmsg.equals("NoIdPass")) {
				toastshow(getText(R.string.all_message22).toString());
				loginline1.setVisibility(View.VISIBLE);
				loginline2.setVisibility(View.GONE);
			}

			// "Ok" and "PsOk" both count as success. PsOk skips the xuser block, leaves gname and
			// gdept empty and sets studentgubun to 0.
			if (xmsg.equals("Ok")|| xmsg.equals("PsOk")) {
				SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
				db2.execSQL("create table if not exists xid_logininfo(" +
						"sun INTEGER PRIMARY KEY AUTOINCREMENT," +
						"SUGANG_DEFAULT TEXT," +
						"SUGANG_STUDENT_ID TEXT," +
						"SUGANG_LOGIN_ID TEXT," +
						"SUGANG_LOGIN_PASS TEXT ," +
						"SUGANG_STUDENT_NAME TEXT," +
						"SUGANG_STUDENT_STATUS TEXT," +
						"SUGANG_CAMP_FG TEXT," +
						"SUGANG_DEPARTMENT_CODE TEXT," +
						"SUGANG_DEPARTMENT_NAME TEXT," +
						"SUGANG_GRADE TEXT," +
						"SUGANG_CHECK TEXT);");

				// Marks the active saved account. Every row gets SUGANG_CHECK '0', then rows whose
				// SUGANG_STUDENT_ID equals g_idstr get '1', which onResume uses to choose the
				// account next time.
				Cursor curlogin = db2.rawQuery("select * from xid_logininfo", null);
				curlogin.moveToFirst();
				if (curlogin.getCount()!=0) {
					db2.execSQL("update xid_logininfo set SUGANG_CHECK='0'");
					db2.execSQL("update xid_logininfo set SUGANG_CHECK='1' where SUGANG_STUDENT_ID=?", new Object[]{g_idstr});
				}
				curlogin.close();
				db2.close();

				String gname="",gdept="";
				// For PsOk, newversion1 defaults to "1.0" and takes rollbooksang.android_version
				// when that key is present.
				if (xmsg.equals("PsOk")) {
					Xidstory_main.studentgubun = 0;
					Xidstory_main.psokchk ="1";
					newversion1="1.0";
					if (job.has("rollbooksang")) {
						JSONObject androidv = job.getJSONObject("rollbooksang");
						if (androidv.has("android_version")) {
							newversion1 = androidv.getString("android_version");
						}
					}
				} else {
					Xidstory_main.psokchk ="0";
					JSONObject xuser = job.getJSONObject("xuser");
					gname = xuser.getString("USER_NM");
					String gunumgu = xuser.getString("CLSF1_NM");
					gdept = xuser.getString("DEPT_NM");
					newversion1= xuser.getString("android_version");

					// CLSF1_NM maps to studentgubun: "직원" gives 0, "교수" gives 2 and anything else
					// gives 1. Later steps skip the semester and roll book data when the value is
					// 0.
					if(gunumgu.equals("직원")) {
						Xidstory_main.studentgubun = 0;
					}else if (gunumgu.equals("교수")){
						Xidstory_main.studentgubun = 2;
					}else {
						Xidstory_main.studentgubun = 1;
					}

					JSONObject deviceinfo = xuser.getJSONObject("device_Info");

					// The server's mac_id replaces the local one only when the local value is the
					// literal, "Android" or empty, and the server's value is neither the literal
					// nor "Android". xid_log3 is then rewritten with that single row.
					String mid_id = deviceinfo.getString("mac_id");
					if ((Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android")
							|| Xidstory_main.mac_id.equals("")) && !mid_id.equals("02:00:00:00:00:00") && !mid_id.equals("Android")) {
						Xidstory_main.mac_id = mid_id;
						SQLiteDatabase db3 = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
						db3.execSQL("drop table if exists xid_log3");
						db3.execSQL("create table if not exists xid_log3(" +
								"sun INTEGER PRIMARY KEY AUTOINCREMENT," +
								"mac_id TEXT," + // 1
								"mac_nm TEXT," + // 2
								"mac_g1 TEXT," + // 3
								"mac_g2 TEXT)" + // 4
								";");
						db3.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?);",
								new Object[]{Xidstory_main.mac_id, Xidstory_main.mac_name});

						db3.close();
					}

					// muser_num_list is only created if missing, whereas muser_num_info is dropped
					// and refilled with one row for this user.
					String gmuser_num = deviceinfo.getString("muser_num");
					SQLiteDatabase db4 = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
					db4.execSQL("create table if not exists muser_num_list("+
							"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
							"userid TEXT,"+
							"usernum TEXT,"+
							"gita TEXT);");

					db4.execSQL("drop table if exists muser_num_info;");
					db4.execSQL("create table if not exists muser_num_info("+
								 "sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
								 "userid TEXT,"+
								 "usernum TEXT,"+
								 "usergubun TEXT);");
				String gnumstr = "insert into muser_num_info("+
								"userid,"+
								"usernum,"+
								"usergubun) values(?,?,?);";
					Log.e("numstr", gnumstr);
					db4.execSQL(gnumstr, new Object[]{g_idstr, gmuser_num, Xidstory_main.studentgubun});

					db4.close();
				}

				SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
				
				// These tables are dropped so that the ones recreated below start empty for this
				// login. xid_mgroup and xid_sosok are not recreated here.
				Log.e("drop", "dropppppppppppppppppppppppppppppppppppp");
				db1.execSQL("drop table if exists xid_log2");			
				db1.execSQL("drop table if exists xid_mgroup");				
				db1.execSQL("drop table if exists xid_sosok");
				db1.execSQL("drop table if exists roll_book_subject");

				db1.execSQL("drop table if exists sresearch");

				db1.execSQL("create table if not exists xidoption("+
						"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
						"optname TEXT,"+
						"optvalue TEXT,"+
						"gita TEXT);");

				// xid_log2 was just dropped, so this creates it empty before the single insert
				// further down.
				db1.execSQL("create table if not exists xid_log2("+
						"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
						"xid_id TEXT,"+
						"xid_pass TEXT,"+
						"xid_name TEXT,"+
						"xid_reid TEXT,"+
						"xid_gubun TEXT,"+
						"xid_sgubun TEXT,"+
						"jwaseok TEXT);");

				
				db1.execSQL("create table if not exists xid_push("+
						"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
						"gubun TEXT,"+
						"val TEXT);");
				
				db1.execSQL("create table if not exists roll_book_subject("+
						"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
						"sno TEXT,"+
						"scode TEXT,"+
						"sname TEXT,"+
						"spid TEXT,"+
						"spname TEXT,"+
						"sclassroom TEXT,"+
						"sweek TEXT,"+
						"sstarttime TEXT,"+
						"sendtime TEXT,"+
						"sstartdate TEXT,"+
						"senddate TEXT,"+
						"sclass TEXT,"+
						"sgubun TEXT,"+ // rollbook
						"sdcode TEXT,"+
						"sedit TEXT);");

				// iam is rebuilt as well, so it holds only the row inserted for this login.
				db1.execSQL("drop table if exists iam");
				
				db1.execSQL("CREATE TABLE if not exists iam ("+
						"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+ // 0
						"id TEXT,"+
						"name TEXT,"+
						"device_id TEXT,"+
						"device_gubun TEXT"+")");												
				
				db1.execSQL("create table if not exists roll_book_user2("+
						"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
						"rno TEXT,"+
						"rid TEXT,"+
						"rname TEXT,"+
						"macid TEXT,"+
						"rdate TEXT,"+
						"rtime TEXT,"+
						"rstatus TEXT,"+
						"rsayu TEXT,"+
						"did TEXT,"+
						"dgubun TEXT);");

				db1.execSQL("create table if not exists roll_book_mac("+
						"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+ // 0
						"rno TEXT,"+ //  1
						"rid TEXT,"+ // 2
						"rname TEXT,"+ // 3
						"macid TEXT,"+ // 4
						"rdate TEXT,"+ // 5
						"rtime TEXT,"+ // 6
						"rstatus TEXT,"+  // 7
						"rsayu TEXT);");
				
				db1.execSQL("create table if not exists roll_book_macdel("+ 
						"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+ // 0
						"rno TEXT,"+
						"rid TEXT,"+
						"rname TEXT,"+
						"macid TEXT,"+
						"rdate TEXT,"+
						"rtime TEXT,"+
						"rstatus TEXT,"+ // 7
						"rsayu TEXT);");

				db1.execSQL("CREATE TABLE if not exists hnoticedbs1 ("+
                        "sun INTEGER PRIMARY KEY AUTOINCREMENT,"+ // 0
                        "subject TEXT,"+
                        "g_num TEXT,"+
                        "gl_num TEXT,"+
                        "gl_name TEXT,"+ // 4
                        "deadline TEXT,"+
                        "notice_num TEXT,"+ // 6
                        "notice_contents TEXT,"+
                        "read_state TEXT,"+  // 8
                        "userid TEXT,"+ // 9
                        "wuid TEXT,"+
						"wutel TEXT)");
				
				db1.execSQL("create table if not exists classtime2("+
						"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
						"sugang_code TEXT,"+
						"sugang_semester_num TEXT,"+ // 2
						"sugang_week_info_num TEXT,"+
						"rdate TEXT,"+
						"rstime TEXT,"+
						"retime TEXT,"+
						"sugang_order TEXT,"+
						"week_attend_policy TEXT,"+
						"week_attend_detail TEXT);");
				
				db1.execSQL("CREATE TABLE if not exists moption4(" +
						"okey TEXT," + // 0
						"ovalue1 TEXT,"+
						"ovalue2 TEXT,"+
						"ovalue3 TEXT,"+
						"ovalue4 TEXT,"+
						"ovalue5 TEXT,"+
						"ovalue6 TEXT,"+
						"ovalue7 TEXT,"+
						"ovalue8 TEXT,"+
						"ovalue9 TEXT,"+
						"ovalue10 TEXT,"+
						"ovalue11 TEXT,"+
						"ovalue12 TEXT,"+
						"ovalue13 TEXT,"+
						"ovalue14 TEXT,"+
						"ovalue15 TEXT)");		
				
				db1.execSQL("create table if not exists offline("+
						"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
						"date TEXT,"+
						"time TEXT,"+
						"url TEXT,"+
						"param TEXT,"+
						"result TEXT,"+
						"gita TEXT);");


					db1.execSQL("CREATE TABLE if not exists sresearch("+
							"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+ // 0
							"response_usernum TEXT,"+
							"lecture_list_num TEXT,"+ //2
							"sugang_student_id TEXT,"+
							"sugang_department_code TEXT,"+ //4
							"sugang_department_name TEXT,"+
							"sugang_grade TEXT,"+ //6
							"sugang_sub_code TEXT,"+
							"sugang_sub_name TEXT,"+
							"professor_id TEXT,"+
							"professor_name TEXT,"+
							"sugang_class TEXT,"+
							"sugang_kangja_gu TEXT,"+
							"sugang_isu TEXT,"+
							"state TEXT,"+
							"mid_final TEXT"+
							")");

					
				XidPreference xidpre = new XidPreference(getApplicationContext());

				// Copies each cookie from the main store into XidPreference.
				// Xidstory_main.myCookieStoremain was replaced by the request that led here.
				for (int tmpi = 0; tmpi < Xidstory_main.myCookieStoremain.getCookies().size(); tmpi++) {
					xidpre.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(tmpi).getName(),
							Xidstory_main.myCookieStoremain.getCookies().get(tmpi).getValue(),
							Xidstory_main.myCookieStoremain.getCookies().get(tmpi).getDomain(),
							Xidstory_main.myCookieStoremain.getCookies().get(tmpi).getPath());
					Log.e("name", Xidstory_main.myCookieStoremain.getCookies().get(tmpi).getName());
				}

				// Saves the id, URL-encoded password, name, device id, studentgubun as text,
				// department and device identity in one call.
				xidpre.put_main_value(g_idstr, URLEncoder.encode(g_passstr, "UTF-8"), gname, Xidstory_main.did, Integer.toString(Xidstory_main.studentgubun), gdept, Xidstory_main.mac_id, Xidstory_main.mac_name);

				// When someone other than the previous Xidstory_main.xidid logs in, hnoticedbs1 is
				// dropped and recreated empty. The same user, or an empty previous id, keeps the
				// existing rows.
				if (!(Xidstory_main.xidid.equals("") || ( Xidstory_main.xidid.equals(g_idstr) ))) {
					db1.execSQL("drop table if exists hnoticedbs1");
						db1.execSQL("CREATE TABLE if not exists hnoticedbs1 ("+
                                "sun INTEGER PRIMARY KEY AUTOINCREMENT,"+ // 0
                                "subject TEXT,"+
                                "g_num TEXT,"+
                                "gl_num TEXT,"+
                                "gl_name TEXT,"+ // 4
                                "deadline TEXT,"+
                                "notice_num TEXT,"+ // 6
                                "notice_contents TEXT,"+
                                "read_state TEXT,"+  // 8
                                "userid TEXT,"+ // 9
                                "wuid TEXT,"+
								"wutel TEXT)");
					}

				Xidstory_main.xidid = g_idstr;
				Xidstory_main.xidname = gname;
				Xidstory_main.xidpass = URLEncoder.encode(g_passstr, "UTF-8");
				Xidstory_main.xiddeptnm = gdept;
				Log.e("so1",Xidstory_main.xiddeptnm);
				Xidstory_main.groupmodi=1;

				// Adds a server column to hnoticedbs1 when the table's CREATE statement in
				// sqlite_master does not mention server. That includes tables made by the CREATE
				// statements in this method.
				Cursor cur = db1.rawQuery("SELECT sql FROM sqlite_master WHERE name='hnoticedbs1' AND sql LIKE '%server%'", null);
				cur.moveToFirst();

				if(cur.getCount() == 0) {
					db1.execSQL("ALTER TABLE hnoticedbs1 ADD COLUMN server TEXT;");
				}

				cur.close();

				db1.execSQL("create table if not exists roll_book_edit("+
						"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+ // 0
						"sugang_semester_num TEXT," + // 1
						"current_modify_date_num TEXT," + // 2
						"modify_start_date TEXT," + // 3
						"modify_end_date TEXT," + // 4
						"modify_sugang_start_date TEXT," + // 5
						"modify_sugang_end_date TEXT);"); // 6

				// xid_pass is left unset, and xid_gubun is the fixed "Android".
				db1.execSQL("insert into xid_log2("+
						"xid_id ,"+ // 0
						"xid_name,"+ // 2
						"xid_reid,"+ // 3
						"xid_gubun,"+ // 4
						"xid_sgubun) values(?,?,?,\"Android\",?);", // 5
						new Object[]{g_idstr, gname, Xidstory_main.did, Xidstory_main.studentgubun});



				db1.execSQL("insert into iam(id ,name,device_id,device_gubun) values(?,?,?,\"Android\");",
						new Object[]{g_idstr, gname, Xidstory_main.did});
				
				// xid_push is seeded with three default rows only when it is empty, so existing
				// push settings survive later logins.
				Cursor xpush=db1.rawQuery("select * from xid_push", null);
				xpush.moveToFirst();
				if (xpush.getCount()==0) {
					db1.execSQL("insert into xid_push(gubun,val) values(\"vave\",\"1\");");
					db1.execSQL("insert into xid_push(gubun,val) values(\"sound\",\"1\");");
					db1.execSQL("insert into xid_push(gubun,val) values(\"soundfile\",\"1\");");
				}

				
				JSONObject rollbooksang = job.optJSONObject("rollbooksang");

				// Semester data is read only when rollbooksang exists and studentgubun is
				// non-zero.
				if ((rollbooksang!=null) && (Xidstory_main.studentgubun != 0)) {
					Xidstory_main.hyear= rollbooksang.getString("sugang_year");

					String gsemester = rollbooksang.getString("sugang_semester");

					String semnum = rollbooksang.getString("sugang_semester_num");

					// When sugang_semester_num has more than 5 characters, its characters 4 and 5
					// override sugang_semester. For example, "202315" gives "15", which maps to
					// "여름계절", and "202310" gives "10", which maps to "1". Values outside the table
					// leave hsemester unchanged.
					if (semnum.length()>5) {
						gsemester = semnum.substring(4,6);
					}

					if(gsemester !=null) {
						if (gsemester.equals("1") || gsemester.equals("10")) {
							gsemester = "1";
							Xidstory_main.hsemester = gsemester;
						} else if (gsemester.equals("15")) {
							gsemester = "여름계절";
							Xidstory_main.hsemester = gsemester;
						} else if (gsemester.equals("2") || gsemester.equals("20")) {
							gsemester = "2";
							Xidstory_main.hsemester = gsemester;
						} else if (gsemester.equals("25")) {
							gsemester = "겨울계절";
							Xidstory_main.hsemester = gsemester;
						}
					} else {
						gsemester = "1";
						Xidstory_main.hsemester = gsemester;
					}

					// Each entry whose sugang_semester_num equals semnum is added to the freshly
					// created Xidstory_main.m_edit. It is also inserted into or updated in
					// roll_book_edit, keyed by semester and current_modify_date_num.
					JSONArray currentModifyDateDBList1 = rollbooksang.getJSONArray("currentModifyDateDBList");
					int cnt1 = currentModifyDateDBList1.length();

					Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);

					for (int k=0;k<cnt1;k++){

						String sugang_semester_num = currentModifyDateDBList1.getJSONObject(k).getString("sugang_semester_num");
						String current_modify_date_num = currentModifyDateDBList1.getJSONObject(k).getString("current_modify_date_num");
						String modify_start_date = currentModifyDateDBList1.getJSONObject(k).getString("modify_start_date");
						String modify_end_date = currentModifyDateDBList1.getJSONObject(k).getString("modify_end_date");
						String modify_sugang_start_date = currentModifyDateDBList1.getJSONObject(k).getString("modify_sugang_start_date");
						String modify_sugang_end_date = currentModifyDateDBList1.getJSONObject(k).getString("modify_sugang_end_date");

						// Each of the four date values keeps at most its first 8 characters, so a
						// 12-character value loses its last 4.
						if (modify_start_date.length() > 8) {
							modify_start_date = modify_start_date.substring(0,8);
						}

						if (modify_end_date.length() > 8) {
							modify_end_date = modify_end_date.substring(0,8);
						}

						if (modify_sugang_start_date.length() > 8) {
							modify_sugang_start_date = modify_sugang_start_date.substring(0,8);
						}

						if (modify_sugang_end_date.length() > 8) {
							modify_sugang_end_date = modify_sugang_end_date.substring(0,8);
						}

						if (semnum.equals(sugang_semester_num)) {

							EditRuleClass cdata = new EditRuleClass(sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date);



							Xidstory_main.m_edit.add(cdata);

							Cursor cur2 = db1.rawQuery("select * from roll_book_edit where sugang_semester_num=? and current_modify_date_num=?",
									new String[]{sugang_semester_num, current_modify_date_num});
							cur2.moveToFirst();


							// With no row for this semester and date number, a new row is
							// inserted; otherwise the four dates are updated in place.
							if (cur2.getCount()==0) {
								db1.execSQL("insert into roll_book_edit ("+
										"sugang_semester_num ," + // 1
										"current_modify_date_num ," + // 2
										"modify_start_date ," + // 3
										"modify_end_date ," + // 4
										"modify_sugang_start_date ," + // 5
										"modify_sugang_end_date) " + //6
										"values(?,?,?,?,?,?);",
										new Object[]{sugang_semester_num, current_modify_date_num, modify_start_date,
												modify_end_date, modify_sugang_start_date, modify_sugang_end_date}
										);

							} else {
								db1.execSQL("update roll_book_edit set modify_start_date=? ,modify_end_date=? ,modify_sugang_start_date=? ,modify_sugang_end_date=? where sugang_semester_num=? and current_modify_date_num=? ",
										new Object[]{modify_start_date, modify_end_date, modify_sugang_start_date,
												modify_sugang_end_date, sugang_semester_num, current_modify_date_num});
							}
							cur2.close();
						}
					}
				}

				// Roll book subjects are stored only for non-zero studentgubun. If the "rollbook"
				// array is missing, the JSONException skips the rest of onlogin, including the
				// finish step.
				if(Xidstory_main.studentgubun!=0){
					JSONArray rollbook = job.getJSONArray("rollbook");

					for (int i1=0;i1<rollbook.length();i1++) {
						String sscode = rollbook.getJSONObject(i1).getString("sugang_code");
						String sdcode = sscode;
						// the code without its last "-" part
						String[] sscodearr = sscode.split("-");
						if (sscodearr.length > 0) {
							sdcode = sscodearr[0];
							for (int j1=1;j1<sscodearr.length-1;j1++) {
								sdcode += "-"+sscodearr[j1];
							}
						}

						String rsedit = "";
						if (rollbook.getJSONObject(i1).has("is_complete")) {
							rsedit = rollbook.getJSONObject(i1).getString("is_complete");
						}


						// sgubun is fixed to "rollbook", and sedit holds is_complete or an empty
						// string.
						db1.execSQL("insert into roll_book_subject ("+
								"sno ,"+
								"scode ,"+
								"sname ,"+
								"spid ,"+
								"spname ,"+
								"sclassroom ,"+
								"sweek ,"+
								"sstarttime ,"+
								"sendtime ,"+
								"sstartdate ,"+
								"senddate,"+
								"sclass,"+
								"sgubun,"+
								"sdcode,"+
								"sedit) values(?,?,?,?,?,?,?,?,?,?,?,?,\"rollbook\",?,?);",
								new Object[]{
									rollbook.getJSONObject(i1).getString("sugang_info_num"),
									rollbook.getJSONObject(i1).getString("sugang_code"),
									rollbook.getJSONObject(i1).getString("sugang_name"),
									rollbook.getJSONObject(i1).getString("professor_id"),
									rollbook.getJSONObject(i1).getString("professor_name"),
									rollbook.getJSONObject(i1).getString("class_room"),
									rollbook.getJSONObject(i1).getString("sugang_week"),
									rollbook.getJSONObject(i1).getString("sugang_starttime"),
									rollbook.getJSONObject(i1).getString("sugang_endtime"),
									rollbook.getJSONObject(i1).getString("sugang_startdate"),
									rollbook.getJSONObject(i1).getString("sugang_enddate"),
									rollbook.getJSONObject(i1).getString("sugang_class"),
									sdcode,
									rsedit});

					}
				}
				// The xid_push cursor stays open through the roll book steps and is closed here
				// together with the database.
				xpush.close();
				db1.close();
				PackageInfo packinfo;
				try {
					packinfo = getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(),0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					packinfo=null;
				}
				if(packinfo!=null) {
					oldversion = packinfo.versionName;
					packname = packinfo.packageName;

					// Checks the text still in the id field. Ids whose first five characters are
					// "kupro" or "kustu" return RESULT_OK at once, skipping the getpsdata chain
					// and the version check.
					if ((idedit.getText().toString() != null) && (idedit.getText().toString().length() > 5)
							&& ((idedit.getText().toString().substring(0, 5).equals("kupro")) ||
							(idedit.getText().toString().substring(0, 5).equals("kustu")))) {

						Intent intent = getIntent();
						intent.putExtra("gubun", "login");
						setResult(RESULT_OK, intent);
						finish();

						return;
					}
					// When the PushSms string resource is "Y", the getpsdata chain runs next.
					// Otherwise the version is compared here, and the activity either offers an
					// update or returns RESULT_OK with gubun "login".
					if (getText(R.string.PushSms).equals("Y")) {
						getpsdata();
					} else {
						oldversion = packinfo.versionName;
						packname = packinfo.packageName;
						if (newversion1 == null || newversion1.equals("")) {
							newversion1 = "1.0";
						}

						// For example, installed "1.3" and server "1.5" parse to 1.3 < 1.5, so the
						// update prompt opens; equal values finish normally.
						if (Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
							newversion(packname);
						} else {
							Intent intent = getIntent();
							intent.putExtra("gubun", "login");
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
            }
        } catch (JSONException e) {
            Log.e("shin1",e.getMessage());
        }catch (UnsupportedEncodingException e) {
			Log.e("error8",e.getMessage());
		}
    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (resultCode) {
			case RESULT_CANCELED:
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
					ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
    }
	
	/**
	 * Back leaves the app entirely: the task moves to the back, the activity finishes and the
	 * process is killed.
	 */
	@Override
    public void onBackPressed() {
    	moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	
    /**
     * Location comes first. If fine location is denied, only fine and coarse are requested and the
     * rest waits for a later call. Otherwise Q and later request background location, and S and
     * later request the three Bluetooth permissions one at a time. Below Q, a device without
     * Bluetooth LE closes the activity. Every request uses code 99.
     */
    private void checkPermission() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
        	Log.e("check1","권한없음");            
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
        } else {            
            
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) {
					requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 99);
				}

				// 안드로이드 12 이상
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
						requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN}, 99);
					}
					if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
						requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 99);
					}
					if (checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_DENIED) {
						requestPermissions(new String[]{Manifest.permission.BLUETOOTH_ADVERTISE}, 99);
					}
				}
			} else {
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					toastshow("비콘지원안함");
					finish();
				}
			}
        }
    }

    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles codes 95 to 99 and reads only the first grant result. A denial opens CALLDialog
        // once, and pchk stays 1 until that dialog's settings button resets it.
        if (requestCode >=95 && requestCode <=99) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	Log.e("check",Integer.toString(requestCode) + "권한허용");
            	pchk1=0;
            	pchk2=0;
            	pchk3=0;
            	pchk4=0;
            	pchk5=0;
            } else {
            	Log.e("check",Integer.toString(requestCode) + "권한거부");
            	if (pchk==0) {
            		pchk=1;
            		CALLDialog(requestCode);
            	}
            }
        }
    }

	static AlertDialog ad;

    /**
     * ms 95 or 96 shows the location message; any other code, including 99 from checkPermission,
     * shows the nearby-devices message. The settings button opens this app's details page, and
     * Cancel closes the app and kills the process.
     */
    public void CALLDialog(int ms) {
		String pName="";
		PackageInfo packinfo=null;
		try {
			packinfo = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(),0);			
		} catch (PackageManager.NameNotFoundException e1) {

		}
		if (packinfo!=null) {
			pName=packinfo.packageName;
		}
		
		AlertDialog.Builder ab = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		ab.setTitle("앱 권한");
		if (ms==95 || ms==96) {
			ab.setMessage("해당 앱의 원할한 기능을 이용하시려면 "+getText(R.string.app_name)+"-> 권한 -> 위치 -> 항상허용 으로 설정해주세요");
		} else			
			ab.setMessage("해당 앱의 원할한 기능을 이용하시려면 "+getText(R.string.app_name)+"-> 권한 -> 근처 기기 액세스권한 -> 허용 으로 설정해주세요");
		final String pname=pName;
		ab.setPositiveButton("권한설정", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Intent i1 = new Intent(	Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				i1.setData(Uri.parse("package:" + pname));
				startActivity(i1);				
				pchk=0;
				pchk1=0;
				pchk2=0;
				pchk3=0;
				pchk4=0;
				pchk5=0;
				dialog.cancel();
			}
		});
		ab.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				moveTaskToBack(true);
		        finish();
		        android.os.Process.killProcess(android.os.Process.myPid());        	
			}
		});	
		ad=ab.create();
		ad.show();
	}
	
    /**
     * Fills the fields from the saved xid_logininfo rows. When the activity was launched with a
     * "mode" extra, it then logs in again without a button press.
     */
    public void onResume() {
    	super.onResume();

		Settings.System.getString(getContentResolver(), "bluetooth_discoverability_timeout");

		SQLiteDatabase db = openOrCreateDatabase("xid_menu",Activity.MODE_PRIVATE, null);

		// The table is created if missing, so a fresh install reads zero rows instead of failing
		// the query.
		db.execSQL("create table if not exists xid_logininfo("+
				"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"SUGANG_DEFAULT TEXT,"+
				"SUGANG_STUDENT_ID TEXT,"+
				"SUGANG_LOGIN_ID TEXT,"+
				"SUGANG_LOGIN_PASS TEXT ,"+
				"SUGANG_STUDENT_NAME TEXT,"+
				"SUGANG_STUDENT_STATUS TEXT,"+
				"SUGANG_CAMP_FG TEXT,"+
				"SUGANG_DEPARTMENT_CODE TEXT,"+
				"SUGANG_DEPARTMENT_NAME TEXT,"+
				"SUGANG_GRADE TEXT,"+
				"SUGANG_CHECK TEXT);");
		
		
		Cursor mCur = db.rawQuery("select * from xid_logininfo", null);
		mCur.moveToFirst();		

		String gid = "";
		String gpass = "";

		// With no saved rows, the input screen is shown. With one row, column 2
		// (SUGANG_STUDENT_ID) and the URL-decoded column 4 (SUGANG_LOGIN_PASS) fill the fields.
		if (mCur.getCount()==0) {
			loginline1.setVisibility(View.VISIBLE);
			loginline2.setVisibility(View.GONE);
		} else {
			if (mCur.getCount()==1) {
				gid = mCur.getString(2);
				gpass = URLDecoder.decode(mCur.getString(4));		

				idedit.setText(gid);
				passedit.setText(gpass);
			} else {
				// With several rows, the last one whose SUGANG_CHECK (column 11) is "1" wins. If
				// none is marked, the chooser list is built and onResume returns early.
				int cflag1 = 0;
				for (int i1=0;i1<mCur.getCount();i1++) {
					if ((mCur.getString(11)!=null) && (mCur.getString(11).equals("1"))) {
						gid = mCur.getString(2);
						gpass = URLDecoder.decode(mCur.getString(4));
						cflag1 = 1;
					}
					mCur.moveToNext();
				}

				if (cflag1 == 0) {
					mCur.moveToFirst();
					
					// The cursor is rewound to build the list, and column 4 is URL-decoded for
					// each row so that zlogin gets the plain password.
					m_orders = new ArrayList<XUser>(1);
					if (m_orders != null) {
						m_orders.clear();
					}
					
					for (int i1=0;i1<mCur.getCount();i1++) {
	    				XUser o = new XUser(mCur.getString(1),
										mCur.getString(2),
										mCur.getString(3),
										URLDecoder.decode(mCur.getString(4)),
										mCur.getString(5),
										mCur.getString(6),
										mCur.getString(7),
										mCur.getString(8),
										mCur.getString(9),
										mCur.getString(10),
										mCur.getString(11));
	    				
	    				m_orders.add(o);
	    				mCur.moveToNext();
					}
        
					m_adapter = new FeedAdapter(this.getApplicationContext(), R.layout.loginlistitem, m_orders);             
        			mylistview.setDividerHeight(1);
        			mylistview.setAdapter(m_adapter); 
        			m_adapter.notifyDataSetChanged();
        			loginline1.setVisibility(View.GONE);
        			loginline2.setVisibility(View.VISIBLE);
        			mCur.close();
        			db.close();
        			return;
				} else {				
					idedit.setText(gid);
					passedit.setText(gpass);
				}
			}
		}	
		mCur.close();
		db.close();	

		// The privacy check runs only when no consent dialog is already pending. While priv is 1,
		// nothing further happens.
		if (priv!=1) pri();
		
		if (priv==1) {
			Log.e("shin2","priv");
			return;
		}	
		
		// An empty id or password stops here, leaving the panels as set above.
		if (idedit.getText().toString().equals("") || passedit.getText().toString().equals(""))
			return;

		// Both panels are hidden while the silent login runs.
		loginline1.setVisibility(View.GONE);
		loginline2.setVisibility(View.GONE);
    	Intent in1 = getIntent();
    	Bundle mBundle = in1.getExtras();
    	if (mBundle!=null) {
			String gubun= mBundle.getString("mode");
			gmode = gubun;
			Log.e("mode",gmode);
			// "prelogin" delegates to prelogin(), and "auto" builds its own request here. Any
			// other mode does nothing more.
			if (gubun.equals("prelogin")) {
				prelogin();
			} else if (gubun.equals("auto")) {

				showDialog(DEFAULT_PROGRESS_BAR);

				// Spaces and quotes are stripped from both the id and the password, whereas zlogin
				// keeps spaces in the id.
				gid=idedit.getText().toString();
				gid= gid.replaceAll("\"", "");
				gid = gid.replaceAll(" ", "");
				
				String url=Xidstory_main.MainURL(getApplicationContext(),gid)+"rb_login.php";
		       
				gpass=passedit.getText().toString();
				gpass=gpass.replaceAll(" ", "");
				gpass=gpass.replaceAll("\"", "");
				String did = Xidstory_main.did;
				// The progress dialog is already showing, so it is dismissed before returning
				// without a device id.
				if(did==null) {
					dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
					toastshow(getText(R.string.all_message21).toString());
		    		return;
		    	}

				g_idstr = gid;
		    	g_passstr = gpass;
		    	Log.e("gid2", gid);

				try{
					SQLiteDatabase db3 = openOrCreateDatabase("xid_menu",Activity.MODE_PRIVATE,null);
					db3.execSQL("create table if not exists xid_log3("+
							"sun INTEGER PRIMARY KEY AUTOINCREMENT," +
							"mac_id TEXT,"+ // 1
							"mac_nm TEXT,"+ // 2
							"mac_g1 TEXT,"+ // 3
							"mac_g2 TEXT)"+ // 4
							";");
					Cursor mc3 = db3.rawQuery("select * from xid_log3",null);
					mc3.moveToFirst();
					if (mc3.getCount()!=0) {
						Xidstory_main.mac_id = mc3.getString(1);
						Xidstory_main.mac_name = mc3.getString(2);
						Log.e("Xidstory_main.mac_id", Xidstory_main.mac_id);

					}
					mc3.close();
					db3.close();

					
				}catch(Exception e){
					Log.e("error10",e.getMessage());
				}  
				
				Log.e("Xidstory_main.mac_id", Xidstory_main.mac_id);
				if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("") ) {
					Xidstory_main.mac_name=gid;
					Xidstory_main.mac_id = "Android";
				}
				
		    	JSONObject jso = new JSONObject();
		    	try {		    		
					jso.put("duser_id", gid);
					jso.put("duser_pw",URLEncoder.encode(gpass,"UTF-8"));	
					// When Xidstory_main.xidshinname equals the fixed name in the code, the
					// request sends an empty device_id and device_gubun "pc".
					if ((Xidstory_main.xidshinname!=null) && (Xidstory_main.xidshinname.equals("shinheean"))) {
						jso.put("device_id","");
						jso.put("device_gubun","pc");
					} else {
						jso.put("device_id",did);
						jso.put("device_gubun","Android");
					}
					jso.put("mac_id",Xidstory_main.mac_id);

					// receive joins the installed version, Build.MODEL and Build.VERSION.RELEASE
					// with dashes.
					jso.put("receive",oldversion+"-"+ Build.MODEL+"-"+Build.VERSION.RELEASE);
					String gmac1 = "";
					if (Xidstory_main.mac_name!=null)
						gmac1 = URLEncoder.encode(Xidstory_main.mac_name,"UTF-8");
					// The URL-encoded mac_name is cut to 40 characters, so a 45-character encoded
					// name keeps only its first 40.
					if (gmac1.length()>40) {
						gmac1=gmac1.substring(0, 40);
					}
					
					jso.put("mac_name",gmac1);

				} catch(JSONException e) {
					Log.e("error11",e.getMessage());
				} catch (UnsupportedEncodingException e) {
					Log.e("error12",e.getMessage());
				}
		    	
		    	String postString="";
				try {
					postString=shinc.sencrypt(jso.toString());
				} catch (UnsupportedEncodingException e1) {
					Log.e("error13",e1.getMessage());
				}

				Xidstory_main.writedata("login", "resume gnu");
				Xidstory_main.writedata("login", "device_id"+did);
				Xidstory_main.writedata("login", "mac_name"+Xidstory_main.mac_name);
				Xidstory_main.writedata("login", "mac_id"+Xidstory_main.mac_id);
				
		        RequestParams params = new RequestParams();
		        params.put("key", postString);
		        Xidstory_main.writedata(getClass().getSimpleName(), "resume");
		        final AsyncHttpClient client = new AsyncHttpClient();

	    		try {
					Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
					client.setCookieStore(Xidstory_main.myCookieStoremain);
				} catch (Exception e) {
					Log.e("shin3",e.getMessage());
				}
	    		
		        client.post(url, params, new AsyncHttpResponseHandler() {

		            @Override
		            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		                 dlgProgress.dismiss();
						 removeDialog(DEFAULT_PROGRESS_BAR);

		                 Log.e("login2","login2");

					    // The raw body goes to onlogin, which runs sdecrypt itself before parsing.
					    onlogin(new String(responseBody), "loginresume");

		            }

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						dlgProgress.dismiss();
						removeDialog(DEFAULT_PROGRESS_BAR);

						toastshow(getText(R.string.all_message1).toString());
		            }
		        });
		        
			}
		
    	}
    }

	/**
	 * Opens SignActivity when the sign table has no rows. The table is created first, so the query
	 * works on a fresh database.
	 */
	public void sign () {
		SQLiteDatabase db = openOrCreateDatabase("xid_menu",Activity.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE if not exists sign("+"privacy TEXT,gita TEXT)");
		Cursor curp = db.rawQuery("select * from sign",null);
		boolean sign = false;
		if (curp.getCount() == 0) {
			sign = true;
		}
		curp.close();
		db.close();

		if (sign) {
			Intent intent = new Intent(getApplicationContext(), SignActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * When the privacy table has no rows, hides the inputs, sets priv to 1 and shows the consent
	 * dialog. It stays that way until leftListener stores consent.
	 */
	public void pri() {
    	boolean initd = false;
		SQLiteDatabase db = openOrCreateDatabase("xid_menu",Activity.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE if not exists privacy("+"privacy TEXT,gita TEXT)");
		Cursor curp = db.rawQuery("select * from privacy",null);	
		if (curp.getCount() == 0) {
			priv=1;
			initd = true;
			idedit.setVisibility(View.GONE);
			passedit.setVisibility(View.GONE);
			loginbutton.setVisibility(View.GONE);
			sp1.setVisibility(View.GONE);
		} else {
			priv=0;
		}
		curp.close();
		db.close();
		
		if (initd) {
			String shintitle ="[다이얼로그 제목]";
			String shincont = "다이얼로그 내용 표시하기";
			getText(R.string.pstring).toString();
			mCustomDialog = new CustomDialog(loginActivity.this,shintitle,shincont,leftListener,rightListener);
			mCustomDialog.show();
		}
	}
	
	/**
	 * First of four chained requests to the R.string.psurl server. en_login sends the id and
	 * URL-encoded password in "en_key" and creates Xidstory_main.pscookiestore, which getpsdata2,
	 * getpsdata3 and getpsdata4 reuse, so they rely on this step running first.
	 */
	public void getpsdata() {
		String loginurl = getResources().getString(R.string.psurl);
		String url = loginurl+"en_login";
        JSONObject jso = new JSONObject();
		try {
			jso.put("strValue", g_idstr);
			jso.put("strValue2", URLEncoder.encode(g_passstr,"UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        String enkey="";
		try {
			enkey=shinc.sencrypt(jso.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
        RequestParams params = new RequestParams();
        params.put("en_key", enkey);
        final AsyncHttpClient client = new AsyncHttpClient();
        
    	try {

			Xidstory_main.pscookiestore = new PersistentCookieStore(getApplicationContext()); 
	        client.setCookieStore(Xidstory_main.pscookiestore);
		} catch (Exception e) {
			Log.e("shin4",e.getMessage());
		}
        
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str="";
				if (responseBody!= null) {
	    			try {
	    				str =shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
            	}
				
				if (str.equals("")) {
	    			toastshow(getText(R.string.all_message1).toString());              				
    			}
				
				Log.e("ps", str);
				try {
					JSONObject job= new JSONObject(str);
					JSONObject jobase = job.getJSONObject("base");
					String xmsg=jobase.getString("xmsg");
					
					// "Ok" continues to getpsdata2, except in prelogin mode when psokchk is not
					// "1", which simply finishes. Any other xmsg falls back to the version check.
					if (xmsg.equals("Ok")) {
						if ((gmode.equals("prelogin")) && !(Xidstory_main.psokchk.equals("1"))) {
							finish();
						} else {
							getpsdata2();
						}
												
					} else {
						if (newversion1==null || newversion1.equals("")) {
	                		newversion1="1.0";
	                	}
	                	
	                	if (Double.parseDouble(oldversion)<Double.parseDouble(newversion1)) {
	                		newversion(packname);
	                	} else {
	                		finish();
	                	}
					}
				} catch (JSONException e1) {
					Log.e("shinps",e1.getMessage());
				}
			}

			// A failure at this step shows the generic message and closes the activity.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			
			@Override
    		public void onFinish() {
				Log.e("shin5", "FINISH");
			}    
		});	
	}
	
	/**
	 * Fetches user info with no form fields, relying only on the session cookies set during
	 * getpsdata.
	 */
	public void getpsdata2() {
		String loginurl = getResources().getString(R.string.psurl);
		String url = loginurl+"en_m_my_user_info";
		
		final AsyncHttpClient client = new AsyncHttpClient();
		
		client.setCookieStore(Xidstory_main.pscookiestore);
		
		client.post(url, null, new AsyncHttpResponseHandler() {    			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str="";
				if (responseBody!= null) {
	    			try {
	    				str =shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
            	}
				
				if (str.equals("")) {
	    			toastshow(getText(R.string.all_message1).toString());              				
    			}
				
				Log.e("ps2", str);
				try {
					JSONObject job= new JSONObject(str);
					JSONObject jobase = job.getJSONObject("base");
					String xmsg=jobase.getString("xmsg");					
					if (xmsg.equals("Ok")) {
						JSONObject user_info;
						
						user_info = job.getJSONObject("result").getJSONObject("user_info");
						
						String name=user_info.getString("sugang_student_name");
						String groupnmgu=user_info.getString("org_gubun");	// 구분(직원,조교)
						String so1= user_info.getString("organization_base_name");
						String so2= user_info.getString("organization_t_name");
						String so3= user_info.getString("organization_m_name");
						String so4= user_info.getString("organization_name");
						String so5= user_info.getString("organization_depth5_name");
						
						String gs5= user_info.getString("org_gubun4");
						Xidstory_main.xidgs=gs5;
						
						// Picks the deepest organisation level that is not "NONE". For example,
						// so1 "A", so2 "B" and so3 "NONE" give "B", and any so5 other than "NONE"
						// overrides the rest. If every level is "NONE", xiddeptnm is unchanged.
						if (!so1.equals("NONE") && so2.equals("NONE")) {
							Xidstory_main.xiddeptnm=so1;
						}
						if (!so2.equals("NONE") && so3.equals("NONE")) {
							Xidstory_main.xiddeptnm=so2;
						}
						if (!so3.equals("NONE") && so4.equals("NONE")) {
							Xidstory_main.xiddeptnm=so3;
						}
						if (!so4.equals("NONE") && so5.equals("NONE")) {
							Xidstory_main.xiddeptnm=so4;
						}
						if (!so5.equals("NONE")) {
							Xidstory_main.xiddeptnm=so5;
						}
					
						// Only PsOk logins (psokchk "1") take studentgubun from org_gubun:
						// staff-type titles give 0, teaching titles give 2 and all others give 1.
						if(Xidstory_main.psokchk.equals("1")) {
							if ((groupnmgu.equals("직원")) || (groupnmgu.equals("조교")) || (groupnmgu.equals("연구원")) ||
									(groupnmgu.equals("기술직")) || (groupnmgu.equals("계약조교")) || (groupnmgu.equals("일반직")) ||
									(groupnmgu.equals("무급조교")) || (groupnmgu.equals("별정직")) || (groupnmgu.equals("총장")) || (groupnmgu.equals("계약직"))) {
								Xidstory_main.studentgubun = 0;
							} else if ((groupnmgu.equals("교수")) || (groupnmgu.equals("교원")) || (groupnmgu.equals("전임교수")) || (groupnmgu.equals("겸임교수")) || (groupnmgu.equals("초빙교수")) ||
									(groupnmgu.equals("시간강사")) || (groupnmgu.equals("초빙교원")) || (groupnmgu.equals("명예교수")) || (groupnmgu.equals("외국인전임교원")) ||
									(groupnmgu.equals("객원교원")) || (groupnmgu.equals("석좌교수")) || (groupnmgu.equals("겸임교원")) || (groupnmgu.equals("산학협력중점교원(채용형)")) ||
									(groupnmgu.equals("정년교원")) || (groupnmgu.equals("강의중점교원")) || (groupnmgu.equals("예우교수"))) {
								Xidstory_main.studentgubun = 2;
							} else {
								Xidstory_main.studentgubun = 1;
							}
						}
						
						Xidstory_main.xidname =name;
						Xidstory_main.groupmodi=1;
						Log.e("name", Xidstory_main.xidname);
						
						SQLiteDatabase db2 = openOrCreateDatabase("xid_menu",Activity.MODE_PRIVATE, null);
						
						String gsql2 = "insert into xid_log2("+
								"xid_id ,"+ // 0
								"xid_name,"+ // 2
								"xid_reid,"+ // 3
								"xid_gubun,"+ // 4
								"xid_sgubun,"+ // 5
								"jwaseok) values(?,?,?,\"Android\",?,?);"; // 6

						// xid_log2 is rebuilt with a single row, which also carries jwaseok from
						// org_gubun4.
						db2.execSQL("drop table if exists xid_log2");
						db2.execSQL("create table if not exists xid_log2("+
								"sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
								"xid_id TEXT,"+
								"xid_pass TEXT,"+
								"xid_name TEXT,"+
								"xid_reid TEXT,"+
								"xid_gubun TEXT,"+
								"xid_sgubun TEXT,"+
								"jwaseok TEXT);");

						// xid_id comes from Xidstory_main.xidid, which onlogin set to g_idstr
						// before this chain began.
						db2.execSQL(gsql2, new Object[]{Xidstory_main.xidid, name, Xidstory_main.did, Xidstory_main.studentgubun, gs5});
						db2.close();
						
						Log.e("namesss", Xidstory_main.xidname);
						
						getpsdata3();
						
					} else {
						if (newversion1==null || newversion1.equals("")) {
	                		newversion1="1.0";
	                	}
	                	
	                	if (Double.parseDouble(oldversion)<Double.parseDouble(newversion1)) {
	                		newversion(packname);
	                	} else {
	                		finish();
	                	}
					}
				} catch (JSONException e1) {
					Log.e("shin7",e1.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			
			@Override
    		public void onFinish() {
				Log.e("shin6", "FINISH");
			}    
		});
	}	
	
	/**
	 * Stores the number of push_Info_List entries as a string in Xidstory_main.pssu, then moves on
	 * to getpsdata4.
	 */
	public void getpsdata3() {
		String loginurl = getResources().getString(R.string.psurl);
		String url = loginurl+"en_m_my_push_info";
		
		final AsyncHttpClient client = new AsyncHttpClient();
		
		client.setCookieStore(Xidstory_main.pscookiestore);
		
		client.post(url, null, new AsyncHttpResponseHandler() {    			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str="";
				if (responseBody!= null) {
	    			try {
	    				str =shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
            	}
				
				try {
					JSONObject job= new JSONObject(str);
					JSONObject jobase = job.getJSONObject("base");
					String xmsg=jobase.getString("xmsg");
					if (xmsg.equals("Ok")) {
						
						int pscnt=job.getJSONObject("result").getJSONArray("push_Info_List").length();
						
						Xidstory_main.pssu =Integer.toString(pscnt);

						getpsdata4();
					} else {
						if (newversion1==null || newversion1.equals("")) {
	                		newversion1="1.0";
	                	}
	                	
	                	if (Double.parseDouble(oldversion)<Double.parseDouble(newversion1)) {
	                		newversion(packname);
	                	} else {
	                		finish();
	                	}
					}
				} catch (JSONException e1) {
					Log.e("shin9",e1.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			
			@Override
    		public void onFinish() {
				Log.e("shin8", "FINISH");
			}    
		});
	}	
	
	/**
	 * Last step: registers device_gubun "Android" with Xidstory_main.did. Whatever xmsg comes
	 * back, the same version check decides between newversion and finish.
	 */
	public void getpsdata4() {
		String loginurl = getResources().getString(R.string.psurl);
		String url = loginurl+"en_m_modify_my_device";

        JSONObject jso = new JSONObject();
		try {
			jso.put("device_gubun","Android");
			jso.put("device_id",Xidstory_main.did);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        String enkey="";
		try {
			enkey=shinc.sencrypt(jso.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
        RequestParams params = new RequestParams();
        params.put("en_key", enkey);
        final AsyncHttpClient client = new AsyncHttpClient();
		
		client.setCookieStore(Xidstory_main.pscookiestore);
		
		client.post(url, params, new AsyncHttpResponseHandler() {    			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str="";
				if (responseBody!= null) {
	    			try {
	    				str =shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
            	}
				
				if (str.equals("")) {
	    			toastshow(getText(R.string.all_message1).toString());              				
    			}
				
				Log.e("ps4", str);
				try {
					JSONObject job= new JSONObject(str);
					JSONObject jobase = job.getJSONObject("base");
					String xmsg=jobase.getString("xmsg");
					if (xmsg.equals("Ok")) {
						Log.e("version", newversion1);
						if (newversion1==null || newversion1.equals("")) {
	                		newversion1="1.0";
	                	}
	                	
	                	if (Double.parseDouble(oldversion)<Double.parseDouble(newversion1)) {
	                		newversion(packname);
	                	} else {
	                		finish();
	                	}
					} else {						
						if (newversion1==null || newversion1.equals("")) {
	                		newversion1="1.0";
	                	}
	                	
	                	if (Double.parseDouble(oldversion)<Double.parseDouble(newversion1)) {
	                		newversion(packname);
	                	} else {
	                		finish();
	                	}
					}
				} catch (JSONException e1) {
					Log.e("shin11",e1.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			
			@Override
    		public void onFinish() {
				Log.e("shin10", "FINISH");
			}    
		});
	}	
	
	/**
	 * Silent login for the "prelogin" mode. Unlike zlogin, it shows no progress dialog, does not
	 * check did for null and closes the activity on failure.
	 */
	public void prelogin() {
		String gid=idedit.getText().toString();
    	gid= gid.replaceAll("\"", "");
    	gid = gid.replaceAll(" ", "");
		
		String url=Xidstory_main.MainURL(getApplicationContext(),gid)+"rb_login.php";
       
		String gpass=passedit.getText().toString();
		gpass=gpass.replaceAll(" ", "");
		gpass=gpass.replaceAll("\"", "");
		String did = Xidstory_main.did;

		g_idstr = gid;
		g_passstr = gpass;
		
		try{
			SQLiteDatabase db3 = openOrCreateDatabase("xid_menu",Activity.MODE_PRIVATE,null);
			db3.execSQL("create table if not exists xid_log3("+
					"sun INTEGER PRIMARY KEY AUTOINCREMENT," +
					"mac_id TEXT,"+ // 1
					"mac_nm TEXT,"+ // 2
					"mac_g1 TEXT,"+ // 3
					"mac_g2 TEXT)"+ // 4
					";");
			Cursor mc3 = db3.rawQuery("select * from xid_log3",null);
			mc3.moveToFirst();
			if (mc3.getCount()!=0) {
				Xidstory_main.mac_id = mc3.getString(1);
				Xidstory_main.mac_name = mc3.getString(2);
			}
			mc3.close();
			db3.close();


		}catch(Exception e){
			Log.e("error28",e.getMessage());
		}


		// For the literal, "Android" or empty mac_id, S and later without BLUETOOTH_CONNECT return
		// before any request is sent. Otherwise the adapter is renamed to the id and mac_id
		// becomes "Android".
		if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) {
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
				if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
			}
			BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
			myDevice.setName(gid);

			Xidstory_main.mac_name=gid;
			Xidstory_main.mac_id = "Android";
		}

		String gdid="Android";
		if ((Xidstory_main.xidshinname!=null) && (Xidstory_main.xidshinname.equals("shinheean"))) {
			did="";
			gdid="pc";
		}

		
    	JSONObject jso = new JSONObject();
    	try {
			jso.put("duser_id", gid);
			jso.put("duser_pw", URLEncoder.encode(gpass, "UTF-8"));
			jso.put("device_id",did);
			jso.put("device_gubun",gdid);
			jso.put("mac_id",Xidstory_main.mac_id);

			String gmac1 = "";

			if (Xidstory_main.mac_name!=null)
				gmac1 = URLEncoder.encode(Xidstory_main.mac_name,"UTF-8");
			if (gmac1.length()>40) {
				gmac1=gmac1.substring(0, 40);
			}

			jso.put("mac_name",gmac1);
			jso.put("receive",oldversion+"-"+ Build.MODEL+"-"+Build.VERSION.RELEASE);

		} catch (JSONException e) {
			Log.e("error29",e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Log.e("error30",e.getMessage());
		}
    	
    	String enkey="";
		try {
			enkey=shinc.sencrypt(jso.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("error31",e.getMessage());
		}

		Xidstory_main.writedata("login", "prelogin");
		Xidstory_main.writedata("login", "device_id"+did);
		Xidstory_main.writedata("login", "mac_name"+Xidstory_main.mac_name);
		Xidstory_main.writedata("login", "mac_id"+Xidstory_main.mac_id);
		
        RequestParams params = new RequestParams();
        params.put("key", enkey);
        final AsyncHttpClient client = new AsyncHttpClient();

		try {
			Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
			client.setCookieStore(Xidstory_main.myCookieStoremain);
		} catch (Exception e) {
			Log.e("shin12",e.getMessage());
		}
        
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Log.e("login3","login3");
                onlogin(new String(responseBody), "loginpre");

            }

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());

                finish();
            }
        });		
		
	}
	
	/**
	 * Builds the cancelable spinner dialog for DEFAULT_PROGRESS_BAR and keeps it in dlgProgress,
	 * which the reply handlers dismiss. Other ids go to the default implementation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {

	    case DEFAULT_PROGRESS_BAR:
	        dlgProgress = new ProgressDialog(loginActivity.this);

	        dlgProgress.setMessage(getText(R.string.all_message3).toString());
	        dlgProgress.setIndeterminate(true);
	        dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        dlgProgress.setCancelable(true);
	        return dlgProgress;
	       
	    	default:
	    		return super.onCreateDialog(id);
		}
	}
	
	/**
	 * Returns true, after a toast, when neither mobile nor Wi-Fi is connected. It returns false
	 * when either is connected or when any exception occurs, and with no mobile network info only
	 * Wi-Fi is checked.
	 */
	public boolean get_internet() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null || cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null) {
				 if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED) {
					 return false;
				 } else {
					 toastshow(getText(R.string.chmsg_str4).toString());
					 return true;
				 }				
			} 
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED ||
					cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED)
				return false;
			else {				
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			}
		}catch(Exception e) {
			return false;
		}
	}
	
	public void newversion(final String packname) {
    	if (popcnt.equals("0")) {
    		popcnt="1";
    	} else 
    		return;
 
    	
    	if (isFinishing()) {
    		return;
    	}
    	    	
    	AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        .setTitle(getText(R.string.login_string1).toString())
        .setMessage(getText(R.string.all_message23).toString())
        .setIcon(R.drawable.icon)
        .setPositiveButton(getText(R.string.login_string2).toString(),
        new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
                    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packname));
                        startActivity(intent);


            }
        })
        .setNegativeButton(getText(R.string.login_string3).toString(),
        new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
                    	moveTaskToBack(true);
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());        
            }
        });
    	alert.show();
	}
	
	/**
	 * Logs in with a known id and password, called from the login button, the one-account reply or
	 * a list row. The id loses only its quotes, the password loses spaces and quotes, and the
	 * reply goes to onlogin.
	 */
	public void zlogin(String gid2, String gpass2) {
		
    	gid2= gid2.replaceAll("\"", "");
    	
    	String url=Xidstory_main.MainURL(getApplicationContext(),gid2)+"rb_login.php";
        
    	String gpass=gpass2;
		gpass=gpass.replaceAll(" ", "");
		gpass=gpass.replaceAll("\"", "");
    	
		String did = Xidstory_main.did;
		
		// Without a device id, nothing is sent.
		if(did==null) {
			toastshow(getText(R.string.all_message21).toString());
			return;
    	}
		
		g_idstr = gid2;
		g_passstr = gpass;

		Log.e("gid3", gid2);


		try{
			SQLiteDatabase db3 = openOrCreateDatabase("xid_menu",Activity.MODE_PRIVATE,null);
			db3.execSQL("create table if not exists xid_log3("+
					"sun INTEGER PRIMARY KEY AUTOINCREMENT," +
					"mac_id TEXT,"+ // 1
					"mac_nm TEXT,"+ // 2
					"mac_g1 TEXT,"+ // 3
					"mac_g2 TEXT)"+ // 4
					";");
			Cursor mc3 = db3.rawQuery("select * from xid_log3",null);
			mc3.moveToFirst();
			if (mc3.getCount()!=0) {
				Xidstory_main.mac_id = mc3.getString(1);
				Xidstory_main.mac_name = mc3.getString(2);
				Log.e("Xidstory_main.mac_id", Xidstory_main.mac_id);
			}
			mc3.close();
			db3.close();


		}catch(Exception e){
			Log.e("error10",e.getMessage());
		}


		Log.e("Xidstory_main.mac_id", Xidstory_main.mac_id);


		// True when mac_id is "-1" or "0". In that case the user is told, Bluetooth is switched on
		// and no request is made.
		if (!(!(Xidstory_main.mac_id.equals("-1")) && !(Xidstory_main.mac_id.equals("0")))) {
			toastshow(getText(R.string.all_message16).toString());
			mBluetoothAdapter.enable();
			handler3.sendEmptyMessage(0);
			return;
		}

		// A literal, "Android" or empty mac_id renames the Bluetooth adapter to the id when
		// allowed, meaning before S or with BLUETOOTH_CONNECT granted. Otherwise the stored values
		// are sent unchanged.
		if ((Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals(""))
				&& (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S
				|| ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {

			BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
			myDevice.setName(gid2);

			Xidstory_main.mac_name=gid2;
			Xidstory_main.mac_id = "Android";
		}


		JSONObject jso = new JSONObject();
    	try {
			jso.put("duser_id", gid2);
			jso.put("duser_pw",URLEncoder.encode(gpass,"UTF-8"));		

			if ((Xidstory_main.xidshinname!=null) && (Xidstory_main.xidshinname.equals("shinheean"))) {
				jso.put("device_id","");
				jso.put("device_gubun","pc");
			} else {
				jso.put("device_id",did);
				jso.put("device_gubun","Android");
			}
			jso.put("mac_id",Xidstory_main.mac_id);
			jso.put("receive",oldversion+"-"+ Build.MODEL+"-"+Build.VERSION.RELEASE);
			String gmac1 = "";
			if (Xidstory_main.mac_name!=null)
				gmac1 = URLEncoder.encode(Xidstory_main.mac_name,"UTF-8");
			if (gmac1.length()>40) {
				gmac1=gmac1.substring(0, 40);
			}

			jso.put("mac_name",gmac1);

		} catch(JSONException e) {
			Log.e("error11",e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Log.e("error12",e.getMessage());
		}
    	
    	String enkey="";
		try {
			enkey=shinc.sencrypt(jso.toString());
		} catch (UnsupportedEncodingException e1) {
			Log.e("error13",e1.getMessage());
		}

		Xidstory_main.writedata("login", "resume gnu");
		Xidstory_main.writedata("login", "device_id"+did);
		Xidstory_main.writedata("login", "mac_name"+Xidstory_main.mac_name);
		Xidstory_main.writedata("login", "mac_id"+Xidstory_main.mac_id);
		
        RequestParams params = new RequestParams();
        params.put("key", enkey);
        Xidstory_main.writedata(getClass().getSimpleName(), "resume");
        final AsyncHttpClient client = new AsyncHttpClient();

		try {
			Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
			client.setCookieStore(Xidstory_main.myCookieStoremain);
		} catch (Exception e) {
			Log.e("shin13",e.getMessage());
		}
		
        // The dialog is shown only once the request is ready, and both callbacks dismiss it.
        showDialog(DEFAULT_PROGRESS_BAR);
        
        client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                 dlgProgress.dismiss();
                 removeDialog(DEFAULT_PROGRESS_BAR);
			 	Log.e("login22","login22");
			 	onlogin(new String(responseBody), "loginresume");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                 dlgProgress.dismiss();
                 removeDialog(DEFAULT_PROGRESS_BAR);
                 toastshow(getText(R.string.all_message1).toString());
            }
        
        });
	}
	
	/**
	 * One selectable account: eleven strings in the same order as xid_logininfo columns 1 to 11.
	 * SUGANG_LOGIN_PASS holds the plain password that zlogin sends.
	 */
	class XUser {
		private String SUGANG_DEFAULT;
		private String SUGANG_STUDENT_ID;
		private String SUGANG_LOGIN_ID;
		private String SUGANG_LOGIN_PASS;
		private String SUGANG_STUDENT_NAME;
		private String SUGANG_STUDENT_STATUS;
		private String SUGANG_CAMP_FG;
		private String SUGANG_DEPARTMENT_CODE;
		private String SUGANG_DEPARTMENT_NAME;
		private String SUGANG_GRADE;
		private String SUGANG_CHECK;
		
		public XUser(String a_SUGANG_DEFAULT,String a_SUGANG_STUDENT_ID,
				String a_SUGANG_LOGIN_ID,String a_SUGANG_LOGIN_PASS,
				String a_SUGANG_STUDENT_NAME,String a_SUGANG_STUDENT_STATUS,
				String a_SUGANG_CAMP_FG,String a_SUGANG_DEPARTMENT_CODE,
				String a_SUGANG_DEPARTMENT_NAME,String a_SUGANG_GRADE,String a_SUGANG_CHECK) {
			SUGANG_DEFAULT=a_SUGANG_DEFAULT;
			SUGANG_STUDENT_ID=a_SUGANG_STUDENT_ID;
			SUGANG_LOGIN_ID=a_SUGANG_LOGIN_ID;
			SUGANG_LOGIN_PASS=a_SUGANG_LOGIN_PASS;
			SUGANG_STUDENT_NAME=a_SUGANG_STUDENT_NAME;
			SUGANG_STUDENT_STATUS=a_SUGANG_STUDENT_STATUS;
			SUGANG_CAMP_FG=a_SUGANG_CAMP_FG;
			SUGANG_DEPARTMENT_CODE=a_SUGANG_DEPARTMENT_CODE;
			SUGANG_DEPARTMENT_NAME=a_SUGANG_DEPARTMENT_NAME;
			SUGANG_GRADE=a_SUGANG_GRADE;
			SUGANG_CHECK=a_SUGANG_CHECK;
		}

		public String getSUGANG_DEFAULT() {
			return SUGANG_DEFAULT;
		}

		public String getSUGANG_STUDENT_ID() {
			return SUGANG_STUDENT_ID;
		}

		public String getSUGANG_LOGIN_ID() {
			return SUGANG_LOGIN_ID;
		}

		public String getSUGANG_LOGIN_PASS() {
			return SUGANG_LOGIN_PASS;
		}

		public String getSUGANG_STUDENT_NAME() {
			return SUGANG_STUDENT_NAME;
		}

		public String getSUGANG_STUDENT_STATUS() {
			return SUGANG_STUDENT_STATUS;
		}

		public String getSUGANG_CAMP_FG() {
			return SUGANG_CAMP_FG;
		}

		public String getSUGANG_DEPARTMENT_CODE() {
			return SUGANG_DEPARTMENT_CODE;
		}

		public String getSUGANG_DEPARTMENT_NAME() {
			return SUGANG_DEPARTMENT_NAME;
		}

		public String getSUGANG_GRADE() {
			return SUGANG_GRADE;
		}

		public String getSUGANG_CHECK() {
			return SUGANG_CHECK;
		}

		public void setSUGANG_DEFAULT(String SUGANG_DEFAULT) {
			this.SUGANG_DEFAULT = SUGANG_DEFAULT;
		}

		public void setSUGANG_STUDENT_ID(String SUGANG_STUDENT_ID) {
			this.SUGANG_STUDENT_ID = SUGANG_STUDENT_ID;
		}

		public void setSUGANG_LOGIN_ID(String SUGANG_LOGIN_ID) {
			this.SUGANG_LOGIN_ID = SUGANG_LOGIN_ID;
		}

		public void setSUGANG_LOGIN_PASS(String SUGANG_LOGIN_PASS) {
			this.SUGANG_LOGIN_PASS = SUGANG_LOGIN_PASS;
		}

		public void setSUGANG_STUDENT_NAME(String SUGANG_STUDENT_NAME) {
			this.SUGANG_STUDENT_NAME = SUGANG_STUDENT_NAME;
		}

		public void setSUGANG_STUDENT_STATUS(String SUGANG_STUDENT_STATUS) {
			this.SUGANG_STUDENT_STATUS = SUGANG_STUDENT_STATUS;
		}

		public void setSUGANG_CAMP_FG(String SUGANG_CAMP_FG) {
			this.SUGANG_CAMP_FG = SUGANG_CAMP_FG;
		}

		public void setSUGANG_DEPARTMENT_CODE(String SUGANG_DEPARTMENT_CODE) {
			this.SUGANG_DEPARTMENT_CODE = SUGANG_DEPARTMENT_CODE;
		}

		public void setSUGANG_DEPARTMENT_NAME(String SUGANG_DEPARTMENT_NAME) {
			this.SUGANG_DEPARTMENT_NAME = SUGANG_DEPARTMENT_NAME;
		}

		public void setSUGANG_GRADE(String SUGANG_GRADE) {
			this.SUGANG_GRADE = SUGANG_GRADE;
		}

		public void setSUGANG_CHECK(String SUGANG_CHECK) {
			this.SUGANG_CHECK = SUGANG_CHECK;
		}
		
		
	}
	
	/**
	 * Shows m_orders as buttons labelled with the department, SUGANG_DEFAULT and student id.
	 * Tapping a button calls zlogin with that row's student id and stored password.
	 */
	private class FeedAdapter extends ArrayAdapter<XUser> {
        private ArrayList<XUser> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<XUser> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Reuses convertView when one is given and inflates loginlistitem only for new
                // rows. The click listener is replaced on each bind, so a recycled view logs in
                // the row it now shows.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.loginlistitem, null);
                }
                final XUser p = items.get(position);
                if (p != null) {

                		Button mbm = v.findViewById(R.id.logingubunbtn2);
                        if (mbm != null) {
                        	mbm.setText(p.getSUGANG_DEPARTMENT_NAME()+" "+p.getSUGANG_DEFAULT()+" ( "+p.getSUGANG_STUDENT_ID()+" )");
							mbm.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									zlogin(p.getSUGANG_STUDENT_ID(),p.getSUGANG_LOGIN_PASS());
								}
							});                        		
                        }                
                }
                return v;
        }
	}	
	
}
