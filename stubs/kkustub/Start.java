/*
 * The start: Robolectric plays the Android host. It starts the stand-in of the university's servers,
 * gives the device an ANDROID_ID, launches the manifest's launcher activity and prints what the screen
 * shows. With -Did=ID -Dpw=PASSWORD [-Dcampus=0 (글로컬) | 1 (서울)] it agrees, logs in and prints the next screen.
 *   mvn test -Dtest=Start [-Did=201911111 -Dpw=pass1111 -Dcampus=1]
 */
package kkustub;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvalio.kku_abookn.Flow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Flow.server(UniversityServer.DATA);
		Flow f = new Flow().start("start-device");
		show(f.login);
		String id = System.getProperty("id");
		if (id == null) {
			return;
		}
		Flow.agree();
		f.type(Integer.getInteger("campus", 0), id, System.getProperty("pw", ""));
		View list = f.login.findViewById(com.lorvalio.kku_abookn.R.id.mlist);
		Flow.waitFor(() -> f.login.isFinishing() || list.isShown() || ShadowToast.getTextOfLatestToast() != null);
		if (f.login.isFinishing()) {
			f.back();
			show(f.main);
		} else {
			show(f.login);
		}
	}

	static void show(Activity screen) {
		System.out.println("==== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (닫힘)" : ""));
		print(screen.getWindow().getDecorView(), "");
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("---- 대화상자");
			print(d.getWindow().getDecorView(), "");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("---- 알림: " + ShadowToast.getTextOfLatestToast());
		}
	}

	static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof EditText) {
			EditText e = (EditText)v;
			boolean secret = (e.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
			String text = e.getText().length() == 0 ? "" : secret ? "****" : e.getText().toString();
			System.out.println(indent + "[" + e.getHint() + ": " + text + "]");
		} else if (v instanceof Button) {
			System.out.println(indent + "[ " + ((Button)v).getText() + " ]");
		} else if (v instanceof TextView && ((TextView)v).getText().length() > 0) {
			System.out.println(indent + ((TextView)v).getText());
		} else if (v instanceof Spinner) {
			System.out.println(indent + "<" + ((Spinner)v).getSelectedItem() + " ▼>");
		} else if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>)v;
			for (int i = 0; i < list.getCount(); i++) {
				print(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) {
				print(((ViewGroup)v).getChildAt(i), indent);
			}
		}
	}
}
