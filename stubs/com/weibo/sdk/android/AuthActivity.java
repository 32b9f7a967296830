// Stand-in for the sign-in screens of the Sina Weibo, QQ and Renren SDKs (outside sign-in services,
// not rebuilt): one plain screen, titled with the provider the launcher names in the extra "title",
// where the account name is typed. 登录 hands back an access token, its expiry in seconds and a uid
// that is the same each time for that account ("access_token", "expires_in", "uid"); Back hands nothing.
package com.weibo.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

public class AuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		l.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title") + " 登录");
		title.setTextSize(18);
		final EditText account = new EditText(this);
		account.setId(android.R.id.edit);
		account.setHint("帐号");
		account.setSingleLine();
		Button ok = new Button(this);
		ok.setId(android.R.id.button1);
		ok.setText("登录");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = account.getText().toString().trim();
				if (name.length() == 0) {
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("access_token", UUID.randomUUID().toString()).putExtra("expires_in", "86400")
						.putExtra("uid", String.valueOf(name.toLowerCase().hashCode() & 0x7fffffff)));
				finish();
			}
		});
		l.addView(title);
		l.addView(account);
		l.addView(ok);
		setContentView(l);
	}
}
