/*
 * Activity that shows the test layout. init and onClick have empty bodies, so it sets up no views
 * and handles no clicks.
 */
package cn.albevex.gzcity.activity;

import android.os.Bundle;
import android.view.View;

import cn.albevex.gzcity.R;

public class Test extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		init();
	}
	void init(){
		
	}

	public void onClick(View v) {
	}

}
