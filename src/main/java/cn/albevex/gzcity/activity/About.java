/*
 * Shows the about layout and fills its version label with "V" followed by
 * ShareUtil.getVersionName, so a version name of 2.3 displays as V2.3.
 */
package cn.albevex.gzcity.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.util.ShareUtil;

public class About extends BaseActivity {
	TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		tv = (TextView) findViewById(R.id.tv_version);
		tv.setText("V" + ShareUtil.getVersionName(this));
	}
}
