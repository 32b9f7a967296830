// Stand-in for the UpYun SDK's UpYunException: a policy that cannot be made, or an upload the server refused.
package com.upyun.api.utils;

public class UpYunException extends Exception {
	public UpYunException(String message) {
		super(message);
	}
}
