/*
 * Activity with no layout that saves RemindService.noticeTime through PrefUtils under both
 * pmnumupdatetime and trendsupdatetime, then finishes at once.
 */
package cn.albevex.gzcity.activity;

import android.os.Bundle;

import cn.albevex.gzcity.service.RemindService;
import cn.albevex.gzcity.util.PrefUtils;

public class ClearNotication extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrefUtils.putMinInfo(ClearNotication.this,
				new String[] { "pmnumupdatetime",
						RemindService.noticeTime + "" });
		PrefUtils.putMinInfo(ClearNotication.this, new String[] {
				"trendsupdatetime", RemindService.noticeTime + "" });
		finish();
	}

}
