/*
 * Checks app start-up under Robolectric. Launching MainActivity must run inside BAIOApplication
 * and start AuthenticatorActivity for a result, passing the bg_baio drawable as its background
 * extra. That same intent, fed to a fresh AuthenticatorActivity, must yield a login screen with
 * email and password fields and a login button.
 */
package com.mimetor.baio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.mimetor.auth.AuthenticatorActivity;
import com.mimetor.baio.BAIOApplication;
import com.mimetor.baio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void mainActivityHandsOverToTheLoginScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.getApplication() instanceof BAIOApplication);

		// Reads the intent that MainActivity started for a result while setup() ran it through
		// create, start and resume.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(AuthenticatorActivity.class.getName(), intent.getComponent().getClassName());
		// The default 0 makes a missing extra fail the comparison instead of throwing.
		assertEquals(R.drawable.bg_baio, intent.getIntExtra(AuthenticatorActivity.PARAM_BACKGROUND_RESID, 0));

		// Building the login activity from the captured intent checks that the screen inflates
		// with exactly the extras MainActivity sent.
		AuthenticatorActivity auth = Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();
		assertNotNull((EditText) auth.findViewById(com.mimetor.auth.R.id.auth_email));
		assertNotNull((EditText) auth.findViewById(com.mimetor.auth.R.id.auth_password));
		assertNotNull((Button) auth.findViewById(com.mimetor.auth.R.id.auth_login_button));
	}
}
