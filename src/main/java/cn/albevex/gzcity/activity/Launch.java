package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.util.PrefUtils;

/**
 * 启动画面
 */
public class Launch extends BaseActivity implements Runnable {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch);
		new Handler().postDelayed(this, 1500);
	}

	@Override
	public void run() {
		if (isFinishing())
			return;
		// IsFirstUsed is already "1" here; sputil site is first written by the home tab, so empty = MainFrame never ran
		boolean first = PrefUtils.getSputilString(this, "site").equals("");
		startActivity(new Intent(this, first ? Guide.class : MainFrame.class));
		finish();
	}
}
