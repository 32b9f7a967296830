package com.dorvalor.quyeba;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class TestCameraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and the menu resource share the test_camera name.
		setContentView(R.layout.activity_test_camera);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.test_camera, menu);
		// Returning true shows the inflated menu.
		return true;
	}

}
