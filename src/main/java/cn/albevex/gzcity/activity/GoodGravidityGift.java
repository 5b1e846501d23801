/*
 * Shows a static gift page. Its back arrow closes the activity, and its category view logs an
 * analytics event, then opens the gift web address in whatever app handles ACTION_VIEW for it.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.util.AnalyticsUtils;

public class GoodGravidityGift extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodgraitygift);
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.category).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEvent(GoodGravidityGift.this,
                        "square_liapply");
				Uri uri= Uri.parse("http://gift.parenting.example/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}
}
