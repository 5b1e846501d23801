/*
 * When the "IsFirstUsed" preference is empty, sets it and "remindyesorno" to "1"; in every case it
 * then opens Launch and finishes itself.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.albevex.gzcity.util.PrefUtils;

public class IsFirstUsed extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(PrefUtils.getSputilString(this, "IsFirstUsed").equals("")){
			PrefUtils.putSputil(this, new String[]{"IsFirstUsed","1"});
			PrefUtils.putSputil(this, new String[]{"remindyesorno","1"});
		}
		startActivity(new Intent(IsFirstUsed.this,Launch.class));
		finish();
	}
}
