/*
 * Loads the axure_base_xingqu3 string array through the packaged app resources in Robolectric and
 * checks its eleven interest names in their exact order.
 */
package com.dorvalor.quyeba;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void interestArraysArePackagedUnderRJavaIds() {
		String[] names = RuntimeEnvironment.getApplication().getResources()
				.getStringArray(R.array.axure_base_xingqu3);
		assertArrayEquals(new String[] { "登山", "攀岩", "滑雪", "徒步", "骑行", "跑步", "摄影", "自驾", "露营", "公益", "其他" }, names);
	}
}
