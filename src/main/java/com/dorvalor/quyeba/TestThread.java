/*
 * Background thread built on BaseThread whose run makes one HttpImpl.login call.
 */
package com.dorvalor.quyeba;

import com.dorvalor.quyeba.http.HttpImpl;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;

public class TestThread extends BaseThread {

	@Override
	public void run() {
		HttpImpl.login();
	}
}
