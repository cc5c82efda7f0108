/*
 * Robolectric tests of the card screens, the guide screen and stored preferences, run against the
 * local stub server. Each card test logs in as a first launch through Flow, clicks a launcher menu
 * button, builds the activity that click would start, and reads texts off its screen. The
 * logged-in user reaches the card screens through Xidstory_main's static fields.
 */
package com.lorvalio.kku_abookn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import kkustub.UniversityServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
	@Before
	public void server() throws Exception {
		// If the server already runs, start only reloads the data file, so this also undoes a file
		// swapped in by another test.
		Flow.server(UniversityServer.DATA);
	}

	/** Logs in and opens the screen of a menu button, as the launcher does. */
	private static Activity open(int campus, String id, String pass, int button) throws Exception {
		Flow f = Flow.loggedIn(campus, id, pass);
		f.main.findViewById(button).performClick();
		// Robolectric only records the started intent, so the screen is built here from that
		// intent's class name; setup runs create, start and resume.
		Intent next = shadowOf(f.main).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView)a.findViewById(id)).getText().toString();
	}

	// job 10: a student's card: texts, the QR code's content, the photo from the photo folder
	@Test
	public void studentCard() throws Exception {
		Activity card = open(1, "201911111", "pass1111", R.id.cardbutton);
		assertEquals("위 사람은 건국대학교 학생임을 증명합니다.", text(card, R.id.maintext));
		assertEquals("학과", text(card, R.id.sosoktext1));
		assertEquals("학번", text(card, R.id.snumtext1));
		assertEquals("김민준", text(card, R.id.nametext));
		assertEquals("컴퓨터공학부", text(card, R.id.sosoktext));
		assertEquals("201911111", text(card, R.id.snumtext));

		Bitmap qr = ((BitmapDrawable)((ImageView)card.findViewById(R.id.qrimage)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// ZXing decodes the bitmap back, so the test checks the encoded text rather than pixels.
		String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		// The last line can differ between runs, so only its form of 14 digits is checked; passing
		// content as the message shows the actual text on failure.
		assertTrue(content, content.matches("243001\n201911111\n0\n\\d{14}"));

		ImageView photo = card.findViewById(R.id.profileimage);
		// The photo arrives asynchronously from the stub's <id>.jpg. waitFor runs the looper until
		// it shows or about 20 seconds pass, and the assert fails if it never came.
		Flow.waitFor(() -> photo.getDrawable() != null);
		assertNotNull(photo.getDrawable());
	}

	// job 10: a professor's card
	@Test
	public void professorCard() throws Exception {
		// Campus 0 and a professor's account give the same layout, with 사번 in place of 학번.
		Activity card = open(0, "park0333", "pass3333", R.id.cardbutton);
		assertEquals("위 사람은 건국대학교 교원임을 증명합니다.", text(card, R.id.maintext));
		assertEquals("사번", text(card, R.id.snumtext1));
		assertEquals("20100333", text(card, R.id.snumtext));
	}

	// job 11: a staff member's seat card, the seat from xid_log2
	@Test
	public void staffSeatCard() throws Exception {
		// The seat text keeps its inner quotes, so it passes through storage unchanged.
		Activity card = open(0, "choi0444", "pass4444", R.id.card2button);
		assertEquals("학술정보원 2층 \"미디어실\"", text(card, R.id.roomtext));
		assertEquals("위 사람은 건국대학교 직원임을 증명합니다.", text(card, R.id.maintext));
		assertEquals("학술정보원", text(card, R.id.sosoktext));
	}

	// job 12: the guide's buttons
	@Test
	public void guide() {
		// Built directly with no login, since the guide needs no user.
		anne guide = Robolectric.buildActivity(anne.class).setup().get();
		guide.findViewById(R.id.backbutton).performClick();
		Intent settings = shadowOf(guide).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.lorvalio.kku_abookn", settings.getDataString());
		guide.findViewById(R.id.homebutton).performClick();
		// isFinishing turns true once the home button's handler has called finish.
		assertTrue(guide.isFinishing());
	}

	// job 9: the main values and the cookie survive a new XidPreference, and go back into the cookie stores
	@Test
	public void preferencesSurviveNewInstance() throws Exception {
		// Only the values read back below matter: the ID, the name, the type "2" that becomes
		// studentgubun 2, and the department.
		new XidPreference(Flow.app()).put_main_value("20100333", "pw", "박지훈", "dev", "2", "바이오메디컬학과", "Android", "mac");
		new XidPreference(Flow.app()).put_cookie("PHPSESSID", "abc", "localhost", "/");
		// The statics are cleared first, so the values asserted next can only come from storage.
		Xidstory_main.xidid = "";
		Xidstory_main.studentgubun = 0;
		XidPreference pref = new XidPreference(Flow.app());
		pref.get_main_value();
		assertEquals("20100333", Xidstory_main.xidid);
		assertEquals("박지훈", Xidstory_main.xidname);
		assertEquals(2, Xidstory_main.studentgubun);
		assertEquals("바이오메디컬학과", Xidstory_main.xiddeptnm);
		assertEquals("abc", pref.getValue(XidPreference.PREF_USER_AGREEMENT_COOKIE_VALUE, ""));

		pref.get_cookie();
		assertEquals("abc", Xidstory_main.myCookieStoremain.getCookies().get(0).getValue());
		// add_cookie adds an encrypted xidstory_client_type cookie; decrypting it with kisa shows
		// the ID, the site name KU and the professor type between commas.
		pref.add_cookie();
		String clientType = Xidstory_main.tempCookieStoremain.getCookies().stream()
				.filter(c -> c.getName().equals("xidstory_client_type")).findFirst().get().getValue();
		assertTrue(new kisa().sdecrypt(clientType).contains(",20100333,KU,PROFFESOR,"));
	}
}
