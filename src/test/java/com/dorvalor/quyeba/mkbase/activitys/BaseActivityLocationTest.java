/*
 * Checks that BaseActivity, when created, takes the GPS fix set as last known, stores it in
 * HCData.curPoint and reverse-geocodes its city. With no fix it shows a failure toast and leaves
 * the city null.
 */
package com.dorvalor.quyeba.mkbase.activitys;

import static com.dorvalor.quyeba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.dorvalor.quyeba.tools.HCData;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the first screen locates the device once and caches the city of the fix. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityLocationTest {
	@Before
	public void noCity() {
		// curPoint is static, so the city left by an earlier test is cleared first.
		HCData.curPoint.city = null;
	}

	@Test
	public void fixAndCityAreStored() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9151239);
		fix.setLongitude(116.4039871);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("北京市");
		// The application's geocoder is shadowed to answer every lookup with 北京市.
		shadowOf(((MyApplication) RuntimeEnvironment.getApplication()).mBMapManager.geocoder).setFromLocation(Arrays.asList(address));

		Robolectric.buildActivity(BaseActivity.class).setup();
		waitFor(() -> HCData.curPoint.city != null, 10000);
		// The stored city drops the trailing 市. The integer coordinates are degrees times a
		// million with the fraction dropped, so 39.9151239 becomes 39915123.
		assertEquals("北京", HCData.curPoint.city);
		assertEquals(39915123, HCData.curPoint.latitude);
		assertEquals(116403987, HCData.curPoint.longitude);
		assertEquals(39.9151239, HCData.curPoint.latituded, 0);
	}

	@Test
	public void noFixShowsTheFailure() {
		Robolectric.buildActivity(BaseActivity.class).setup();
		// Without a last known location, the toast text is the only sign of the failure.
		waitFor(() -> "获取地理信息失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(null, HCData.curPoint.city);
	}
}
