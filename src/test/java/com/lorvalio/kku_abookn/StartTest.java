/*
 * Robolectric tests of the first steps: the launcher starting the login in mode auto, the consent
 * dialog, and the launcher's menu after a login. Refusing consent ends both screens. Agreeing
 * shows the form and is saved, so a later launch skips the dialog.
 */
package com.lorvalio.kku_abookn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import kkustub.UniversityServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void server() throws Exception {
		Flow.server(UniversityServer.DATA);
	}

	// job 1: launcher -> login (mode auto) -> menu, each button opening its screen
	@Test
	public void launcherOpensLoginThenMenuOpensEachScreen() throws Exception {
		Flow f = new Flow().start("device-1");
		assertEquals("auto", f.loginIntent.getStringExtra("mode"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Flow.agree();
		f.type(1, "201911111", "pass1111");
		f.back();
		assertFalse(f.main.isFinishing());

		int[] buttons = {R.id.cardbutton, R.id.card2button, R.id.annebutton};
		Class<?>[] screens = {studentcard.class, studentcard2.class, anne.class};
		for (int i = 0; i < buttons.length; i++) {
			f.main.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(f.main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// setup only checks that each screen builds from its intent without throwing.
			Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup();
		}
	}

	// job 2: refusing closes the login and the launcher; agreeing shows the form and is remembered
	@Test
	public void privacyConsent() throws Exception {
		Flow f = new Flow().start("device-1");
		// The right button refuses; back then hands the result to the launcher, which finishes
		// because xidid stays empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.rightbutton).performClick();
		f.back();
		assertTrue(f.main.isFinishing());

		f = new Flow().start("device-1");
		// Before consent the form stays hidden.
		assertEquals(View.GONE, f.login.findViewById(R.id.idedit).getVisibility());
		Flow.agree();
		assertEquals(View.VISIBLE, f.login.findViewById(R.id.idedit).getVisibility());
		assertEquals(View.VISIBLE, f.login.findViewById(R.id.loginbuttonb).getVisibility());

		// The third launch reads the consent saved by the earlier agree, so no dialog shows.
		f = new Flow().start("device-1");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, f.login.findViewById(R.id.idedit).getVisibility());
	}
}
