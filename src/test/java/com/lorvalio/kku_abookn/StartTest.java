package com.lorvalio.kku_abookn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensLoginWithPrivacyDialog() {
		Xidstory_main main = Robolectric.buildActivity(Xidstory_main.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("auto", next.getStringExtra("mode"));
		loginActivity login = Robolectric.buildActivity(loginActivity.class, next).setup().get();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.leftbutton).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.idedit).getVisibility());
	}
}
