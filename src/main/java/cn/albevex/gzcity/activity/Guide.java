/*
 * Shows a swipeable first-run guide: three full-size images followed by an inflated last page
 * whose button ends the guide. That button stores two preference flags, opens the main screen and
 * finishes this activity.
 */
package cn.albevex.gzcity.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class Guide extends BaseActivity implements OnClickListener {

	PagerAdapter adapter;// 适配器
	ViewPager mPager;
	List<View> views;

	/**
	 * Builds the page views in display order and hands them to the project's own PagerAdapter. It
	 * is written fully qualified because the support PagerAdapter imported here has the same
	 * simple name.
	 */
	void init() {
		views = new ArrayList<View>();
		mPager = (ViewPager) findViewById(R.id.viewpage);
		ImageView img1 = new ImageView(this);
		// -1 is LayoutParams.MATCH_PARENT, so each image fills the pager in both directions.
		img1.setLayoutParams(new LayoutParams(-1,
				-1));
		img1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		img1.setBackgroundResource(R.drawable.guide1);
		views.add(img1);
		ImageView img2 = new ImageView(this);
		img2.setLayoutParams(new LayoutParams(-1,
				-1));
		img2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		img2.setBackgroundResource(R.drawable.guide2);
		views.add(img2);
		ImageView img4 = new ImageView(this);
		img4.setLayoutParams(new LayoutParams(-1,
				-1));
		img4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		img4.setBackgroundResource(R.drawable.guide3);
		views.add(img4);
		View view = LayoutInflater.from(this).inflate(R.layout.guidelastone,
				null);
		// Only this button is wired to onClick, so the guide can be ended only from the last page.
		Button btn = (Button) view.findViewById(R.id.btn);
		btn.setOnClickListener(this);
		views.add(view);

		adapter = new cn.albevex.gzcity.adapter.PagerAdapter(views);
		mPager.setAdapter(adapter);

		mPager.setCurrentItem(0);// 设置当前显示项
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		init();
	}

	@Override
	public void onClick(View v) {
		// Both flags are stored as "1" before leaving; finish() follows the launch so that back
		// does not return to the guide.
		PrefUtils.putSputil(Guide.this,
                new String[] { "IsFirstUsed", "1" });
		PrefUtils.putSputil(Guide.this,
                new String[] { "remindyesorno", "1" });
		AppManager.getInstance().startActivityOfClass(this, MainFrame.class);
		finish();
	}
}
