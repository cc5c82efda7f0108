/*
 * Shows a digital ID card with a seat or room line and a QR code that refreshes every second while
 * visible. onResume loads the first row of xid_log2 from the local "xid_menu" database into
 * Xidstory_main's static fields and writes the jwaseok column into roomtext. It then picks the
 * title and labels by studentgubun, shows the date, draws the QR code, loads the photo and starts
 * the Handler loop. The Handler re-posts its own message; onPause removes it. Tapping the photo
 * clears the ImageLoader cache and reloads it.
 */
package com.lorvalio.kku_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class studentcard2 extends Activity {
	TextView usertext,so1text,so1text1,netext,netext1,datetext,tttext;
	TextView maintext,gtext,maintext21,roomtext;

	ImageView id_title;
	static Button backbutton;

	public static ImageLoader imageLoader;
	ImageView pv,pv1,pv2;
	static ImageView proimage1,proimage2;
	static String wcfnum;
	Handler realtimehandler;
	kisa shinc;

	private final static ImageDownloader imageDownloader = new ImageDownloader();

	static String xidd="";
	static Toast t = null;
	/**
	 * Reuses a single static Toast shared by every instance, replacing its text so messages do not
	 * stack.
	 */
	public void toastshow(String msg) {
		if (t == null) {
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			t.setText(msg);
		}
		t.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studentcard22);

		// 안드로이드 Q 버전 이상
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// On Android Q and later, pads the root view by the system bar insets so content stays
			// clear of the status and navigation bars.
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}

		usertext=findViewById(R.id.nametext);
		so1text=findViewById(R.id.sosoktext);
		netext=findViewById(R.id.snumtext);
		so1text1=findViewById(R.id.sosoktext1);
		netext1=findViewById(R.id.snumtext1);
		roomtext=findViewById(R.id.roomtext);
		maintext21=findViewById(R.id.maintext21);
		maintext=findViewById(R.id.maintext);
		datetext=findViewById(R.id.maintext2);
		pv=findViewById(R.id.profileimage);

		id_title=findViewById(R.id.comimage);

		pv1=findViewById(R.id.qrimage);

		imageLoader = new ImageLoader(getApplicationContext());


		pv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageLoader.clearCache();

				// Builds the photo URL as the imageurl resource plus the user id plus ".jpg", then
				// has Picasso reload it into the profile view.
				String url= getResources().getString(R.string.imageurl)+Xidstory_main.xidid+".jpg";
				Log.e("cardimage",url);
				Picasso.with(studentcard2.this).load(url).into(pv);
			}
		});

		shinc=new kisa();
		// Redraws the QR code every second with the current timestamp
		realtimehandler=new Handler()
		{
			// One tick re-encodes the QR code with the current second and queues the next tick one
			// second later.
			@Override
			public void handleMessage(Message msg) {
				Log.e("er","QRCode");
				QRCodeWriter qrCodeWriter = new QRCodeWriter();
				long now = System.currentTimeMillis();
				Date date = new Date(now);
				SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
				String formatDate = sdfNow.format(date);

				// Payload lines are "243001", the user id, "0" and the time as yyyyMMddHHmmss (14
				// digits), joined by newlines. The code therefore changes on every redraw.
				String barcodenum="243001"+"\n"+Xidstory_main.xidid+"\n"+"0"+"\n"+formatDate;

				try {

					// Re-reading the UTF-8 bytes as ISO-8859-1 maps each byte to one char. This
					// lets the writer's default ISO-8859-1 mode emit the original bytes, even for
					// non-Latin ids.
					BitMatrix bitMatrix = qrCodeWriter.encode(new String(barcodenum.getBytes("UTF-8"),"ISO-8859-1") , BarcodeFormat.QR_CODE, 300, 300);
					int width = bitMatrix.getWidth();
					int height = bitMatrix.getHeight();
					// Pixel (x, y) lands at y*width + x: black for a set module, white otherwise.
					int[] pixels = new int[width * height];
					for (int y = 0; y < height; y++) {
						int offset = y * width;
						for (int x = 0; x < width; x++) {
							pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
						}
					}

					Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
					// Scales to 300x300 whatever size the writer returned.
					Bitmap resized = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
					pv1.setImageBitmap(resized);

				} catch (UnsupportedEncodingException e) {
					Log.e("test",e.getMessage());
				} catch (WriterException e) {
					Log.e("test",e.getMessage());
				}
				// Reached even after a caught encoding error, so the loop keeps running. Clearing
				// what=0 first keeps exactly one tick queued.
				realtimehandler.removeMessages(0);
				realtimehandler.sendEmptyMessageDelayed(0,1000);
			}
		};


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets Xidstory_main.cardchk to 0 when the card closes.
		Xidstory_main.cardchk=0;
	}

	//Resume 이벤트
	@Override
	public void onResume() {
		super.onResume();

		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		// Same query as the plain card plus jwaseok as column 5. Only the first row is read.
		Cursor c1 = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,jwaseok from xid_log2",null);
		c1.moveToFirst();
		if(c1.getCount()>0){
			Xidstory_main.xidid=c1.getString(0);
			Xidstory_main.xidpass=c1.getString(1);

			Xidstory_main.xidname=c1.getString(2);
			Xidstory_main.did=c1.getString(3);
			// roomtext changes only when a row exists; otherwise it keeps its layout text.
			String room=c1.getString(5);
			roomtext.setText(room);
		}
		c1.close();
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
		String formatDate = sdfNow.format(date);
		Bitmap bitmaptitle        = BitmapFactory.decodeResource(getResources(),R.drawable.id_title);
		Bitmap bitmaptitle2        = BitmapFactory.decodeResource(getResources(),R.drawable.id_title2);

		// 1 gives the student title, text and department/student-number labels. 2 gives the
		// faculty text. Anything else gives the staff text. All values except 1 use the second
		// title image and the affiliation/employee-number labels.
		if(Xidstory_main.studentgubun==1)
		{
			id_title.setImageBitmap(bitmaptitle);//id_title setting
			maintext.setText("위 사람은 건국대학교 학생임을 증명합니다.");
			so1text1.setText("학과");
			netext1.setText("학번");
			maintext21.setText("※본 학생증은 도서관 입출입, 도서대출 시 사용할 수 있습니다.");
		}
		else if(Xidstory_main.studentgubun==2){
			id_title.setImageBitmap(bitmaptitle2);//id_title setting
			maintext.setText("위 사람은 건국대학교 교원임을 증명합니다.");
			so1text1.setText("소속");
			netext1.setText("사번");
			maintext21.setText("※본 신분증은 도서관 입출입, 도서대출 시 사용할 수 있습니다.");
		}
		else {
			id_title.setImageBitmap(bitmaptitle2);//id_title setting
			maintext.setText("위 사람은 건국대학교 직원임을 증명합니다.");
			so1text1.setText("소속");
			netext1.setText("사번");
			maintext21.setText("※본 신분증은 도서관 입출입, 도서대출 시 사용할 수 있습니다.");
		}
		datetext.setText(formatDate);
		db.close();
		// Fills the QR code and text immediately rather than waiting one second for the first
		// tick.
		sublistshow();
		String url=getResources().getString(R.string.imageurl)+Xidstory_main.xidid+".jpg";
		Picasso.with(studentcard2.this).load(url).into(pv);
		// Starts the refresh loop; the first tick fires after one second.
		realtimehandler.sendEmptyMessageDelayed(0,1000);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Cancels the queued tick so no redraw happens while paused. onResume restarts the loop.
		realtimehandler.removeMessages(0);
	}



	/**
	 * Encodes the current payload into the QR view and shows name, department and id. xiddeptnm
	 * comes from Xidstory_main as already set, not from the query.
	 */
	public void sublistshow(){

		QRCodeWriter qrCodeWriter = new QRCodeWriter();
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
		String formatDate = sdfNow.format(date);

		String barcodenum="243001"+"\n"+Xidstory_main.xidid+"\n"+"0"+"\n"+formatDate;

		try {

			BitMatrix bitMatrix = qrCodeWriter.encode(new String(barcodenum.getBytes("UTF-8"),"ISO-8859-1") , BarcodeFormat.QR_CODE, 300, 300);
			int width = bitMatrix.getWidth();
			int height = bitMatrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			Bitmap resized = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
			pv1.setImageBitmap(resized);

		} catch (UnsupportedEncodingException e) {
			Log.e("test",e.getMessage());
		} catch (WriterException e) {
			Log.e("test",e.getMessage());
		}


		usertext.setText(Xidstory_main.xidname);
		so1text.setText(Xidstory_main.xiddeptnm);
		netext.setText(Xidstory_main.xidid);
	}

	/**
	 * Returns false if mobile or Wi-Fi is CONNECTED. If neither is connected, it shows the
	 * chmsg_str4 toast and returns true. Any exception returns false.
	 */
	public boolean get_internet(){

		try{
			ConnectivityManager manager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null){
				if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
						manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
					return false;
				}else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}else {
				// With no mobile info, only Wi-Fi decides. A missing Wi-Fi info throws, and the
				// catch returns false.
				if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
					return false;
				}else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}
		}catch (Exception e){
			return false;
		}

	}
}
