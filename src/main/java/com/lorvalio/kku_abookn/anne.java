/*
 * Shows a screen with two buttons: homebutton closes the activity, and backbutton opens the system
 * settings page for this app, falling back to the list of installed apps when that page cannot be
 * opened. On Android 10 and later the root view is padded by the system bar insets so its content
 * is not drawn beneath them.
 */
package com.lorvalio.kku_abookn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class anne extends Activity {
	static Button backbutton;
	static Button homebutton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anne);
		// android.graphics.Insets and toPlatformInsets need API 29, so below Q no listener is set
		// and no padding is applied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, windowInsets) -> {
				Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				// The insets are returned unconsumed, so child views still receive them.
				return windowInsets;
			});
		}
		backbutton = findViewById(R.id.backbutton);
		homebutton = findViewById(R.id.homebutton);

		homebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				anne.this.finish();
			}
		});

		// 앱 상세 설정 화면을 열고, 없으면 앱 관리 화면을 엶
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				   PackageInfo packageInfo = null;

				   try {
					   // Looking up the app's own package name; if it throws
					   // NameNotFoundException, packageInfo stays null and the click does nothing.
					   packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
				   } catch (PackageManager.NameNotFoundException e) {
					   packageInfo = null;
				   }

				   if (packageInfo != null) {
					   String packageName = packageInfo.packageName;

					   try {
						   Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
						   startActivity(intent);
					   } catch (ActivityNotFoundException e) {
						   Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
						   startActivity(intent);
					   }
				   }
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish(){
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
