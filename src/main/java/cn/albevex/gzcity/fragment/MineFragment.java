/*
 * Hosts the "mine" area, whose radio group swaps a child fragment into the minid container. It
 * picks a logged-in or not-logged-in variant depending on whether the stored uid is empty. It also
 * shows an unread badge: the badge is first set from the stored "newsnum" preference, then updated
 * by a broadcast receiver. That receiver is registered in onActivityCreated and unregistered in
 * onDestroyView. Setup order matters: the check listener is attached and uid is read before
 * mine_rad is checked. Checking mine_rad fires the listener, which loads the first child.
 */
package cn.albevex.gzcity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.PrefUtils;

public class MineFragment extends Fragment implements
		OnCheckedChangeListener {
	View vw;
	RadioGroup group_rad;
	// 登陆后状态
	MineYesLoadFragment mineyes;
	NewsYesLoadFragment newsyes;
	/**
	 * Static, so all instances share it; each onActivityCreated overwrites it with that fragment's
	 * manager.
	 */
	public static FragmentManager fragmentManager;
	String uid;
	/**
	 * Container id that every child fragment replace in onCheckedChanged targets.
	 */
	int replaceid;
	ImageView open_square_img;
	RadioButton mine_rad,news_rad;
	TextView notice_num;
	public MineFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vw = inflater.inflate(R.layout.min_main_rad, null);

		Log.i("msg", "我的fragment");
		return vw;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		replaceid = R.id.minid;
		fragmentManager = getFragmentManager();
		group_rad = (RadioGroup)vw.findViewById(R.id.min_new_radiogroup);
		notice_num=(TextView)vw.findViewById(R.id.notice_num);
		// Attached before the setChecked call below, so that call is delivered here.
		group_rad.setOnCheckedChangeListener(this);
		open_square_img = (ImageView) vw.findViewById(R.id.open_square);
		open_square_img.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				//广场打开
				AnalyticsUtils.trackEvent(getActivity(), "square_my");
				MainFrame.sm.showMenu();
			}
		});
		// Read once per activity creation; later logins are not seen until the fragment is
		// recreated.
		uid = PrefUtils.getUserString(getActivity(), "uid");
		mine_rad=(RadioButton) vw.findViewById(R.id.mine_rad);
		news_rad=(RadioButton) vw.findViewById(R.id.news_rad);
		// Checking mine_rad triggers onCheckedChanged, which commits the initial child fragment
		// using the uid read just above.
		mine_rad.setChecked(true);
		initAction();
	}
	/**
	 * 初始化操作
	 * 
	 */
	private void initAction() {
		String num = PrefUtils.getMinInfoString(getActivity(), "newsnum");
		// An empty or "0" count hides the badge; any other value, such as "3", is shown as text.
		if ("".equals(num) || "0".equals(num)) {
			notice_num.setVisibility(View.GONE);
		}else{
			notice_num.setText(num);
			notice_num.setVisibility(View.VISIBLE);
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.albevex.trends.change");
		// Registered on the host activity, so it must be unregistered from the same activity in
		// onDestroyView.
		getActivity().registerReceiver(TrendsReceiver, filter);
	}
	
	
	BroadcastReceiver TrendsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// A missing "feeds" extra leaves the badge as it is. "0" hides the badge; any other
			// string, such as "5", shows it.
			if ("cn.albevex.trends.change".equals(intent.getAction())) {
				String num = intent.getStringExtra("feeds");
				if (num!=null) {
					if (!"0".equals(num)) {
						notice_num.setVisibility(View.VISIBLE);
						notice_num.setText(num);
					}else{
						notice_num.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Unregistered before super so that broadcasts stop updating notice_num once this view is
		// torn down.
		getActivity().unregisterReceiver(TrendsReceiver);
		super.onDestroyView();
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkid) {

		switch (checkid) {

		case R.id.mine_rad:
			// Each switch creates a fresh child fragment. commitAllowingStateLoss lets the replace
			// run even after state was saved, at the cost of that change not surviving a state
			// restore.
			if (!uid.equals("")) {
				fragmentManager
						.beginTransaction()
						.replace(replaceid, new MineYesLoadFragment())
						.commitAllowingStateLoss();
			} else {
				fragmentManager
						.beginTransaction()
						.replace(replaceid, new MineNoLoadFragment())
						.commitAllowingStateLoss();
			}
			break;
		case R.id.news_rad:
			if (!uid.equals("")) {
				fragmentManager
						.beginTransaction()
						.replace(replaceid, new NewsYesLoadFragment())
						.commitAllowingStateLoss();
			} else {
				fragmentManager
						.beginTransaction()
						.replace(replaceid, new NewsNoLoadFragment())
						.commitAllowingStateLoss();
			}
			break;
		default:
			break;
		}

	}

}
