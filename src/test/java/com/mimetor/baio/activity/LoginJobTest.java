package com.mimetor.baio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mimetor.baio.TestShop;
import com.mimetor.baio.fragment.OverviewFragment;
import com.mimetor.baio.setting.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	TestShop shop;

	@Before
	public void startShop() throws Exception {
		shop = new TestShop();
	}

	@After
	public void stopShop() {
		shop.stop();
	}

	@Test
	public void loginReportsTheDeviceSyncsDetailsAndOpensTheFirstSection() throws Exception {
		MainActivity main = TestShop.login(TestShop.EMAIL, TestShop.PASSWORD).get();
		assertEquals(TestShop.TOKEN, main.getAuthToken());
		TestShop.waitFor(() -> shop.account(TestShop.EMAIL).getJSONArray("android_devices").length() == 1
				&& SettingManager.getRegistrationId() != null && main.baioFloatService != null);
		assertEquals(SettingManager.getRegistrationId(), shop.account(TestShop.EMAIL).getJSONArray("android_devices").get(0));
		assertTrue(main.currentFragment instanceof OverviewFragment);
		assertTrue(main.currentFragment.isAdded());
		main.isCheckingNotice = false;
	}
}
