/*
 * Builds the side menu. It inflates the menu layout and points the search box, the settings icon
 * and seven rows at one click handler. Every tap first records an AnalyticsUtils event, then opens
 * the matching screen. All targets except one go through AppManager. The trial row instead fires
 * an ACTION_VIEW intent through the fragment's own startActivity, so any app that handles the
 * address can open it. The same-age row picks between two screens, based on whether a baby
 * birthday is found in preferences.
 */
package cn.albevex.gzcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.activity.AllHospitalCircleList;
import cn.albevex.gzcity.activity.AllSameAgeCircleList;
import cn.albevex.gzcity.activity.AppRecommend;
import cn.albevex.gzcity.activity.GoodGravidityGift;
import cn.albevex.gzcity.activity.IsHaveBB;
import cn.albevex.gzcity.activity.NearbyMama;
import cn.albevex.gzcity.activity.Search;
import cn.albevex.gzcity.activity.Setting;
import cn.albevex.gzcity.activity.SyngeneticLot;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.AnalyticsUtils;

public class Menu extends Fragment implements OnClickListener {
	View vw;
	Activity ac;
	ImageView iv_setting;
	Button btn1, btn2;
	LinearLayout ll_search;
	/**
	 * Set once in init; onClick reads uid from preferences again instead of using this field.
	 */
	String uid;
	

	public Menu() {
		super();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vw = inflater.inflate(R.layout.menu, null);
		// Must run after inflation, because init looks up children of vw.
		init();
		return vw;
	}

	private void init() {
		// Read from the user store when the view is built; it is not refreshed afterwards.
		this.uid = PrefUtils.getUserString(this.getActivity(), "uid");
		vw.findViewById(R.id.layout_coupon).setOnClickListener(this);
		vw.findViewById(R.id.layout_nearby).setOnClickListener(this);
		vw.findViewById(R.id.layout_mate).setOnClickListener(this);
		vw.findViewById(R.id.layout_tongling).setOnClickListener(this);
		vw.findViewById(R.id.layout_hospital).setOnClickListener(this);
		vw.findViewById(R.id.layout_apprecommend).setOnClickListener(this);
		vw.findViewById(R.id.layout_trial).setOnClickListener(this);
		iv_setting = (ImageView) vw.findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);
		ll_search = (LinearLayout) vw.findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Assigned only in the layout_mate branch.
		String bir = null;
		switch (v.getId()) {
		case R.id.ll_search:
			AnalyticsUtils.trackEvent(getActivity(), "square_search");
			Intent search = new Intent(this.getActivity(),Search.class);
			// Search receives its target site through the "site" extra.
			search.putExtra("site", "mmq");
			AppManager.getInstance().startActivity(this.getActivity(), search);
			break;
		case R.id.layout_nearby:
			AnalyticsUtils.trackEvent(getActivity(), "square_nearby");
			AppManager.getInstance().startActivity(this.getActivity(), new Intent(
					this.getActivity(),NearbyMama.class));
			break;
		case R.id.layout_mate:// 宝宝同龄圈
			AnalyticsUtils.trackEvent(getActivity(), "square_samebirthday");
			// The uid is fetched again at tap time, so a login after the view was built is seen.
			// An empty uid means the birthday comes from the getSputilString store; otherwise it
			// comes from the per-user store.
			if (PrefUtils.getUserString(this.getActivity(), "uid")
					.equals("")) {
				bir = PrefUtils.getSputilString(
						this.getActivity(), "bb_birthday");
			} else {
				bir = PrefUtils.getUserString(this.getActivity(),
						"bb_birthday");
			}
			// An empty birthday opens IsHaveBB with is_sy set to "1". Any other value, for example
			// a stored birthday string, is forwarded unchanged as the bb_birthday extra to
			// SyngeneticLot.
			if (bir.equals("")) {
				//没有同龄
				AppManager.getInstance().startActivity(this.getActivity(), new Intent(this.getActivity(),
						IsHaveBB.class).putExtra("is_sy", "1"));
			} else {
				//有同龄
				AppManager.getInstance().startActivity(this.getActivity(), new Intent(this.getActivity(),
						SyngeneticLot.class).putExtra("bb_birthday", bir));
			}
			
			break;
		case R.id.layout_tongling:
			AnalyticsUtils.trackEvent(getActivity(), "square_tongling");
			//同龄圈列表
			AppManager.getInstance().startActivity(this.getActivity(), new Intent(this.getActivity(),
					AllSameAgeCircleList .class));
			break;
		case R.id.layout_hospital:
			AnalyticsUtils.trackEvent(getActivity(), "square_hospital");
			//医院圈列表
			AppManager.getInstance().startActivity(this.getActivity(), new Intent(this.getActivity(),
					AllHospitalCircleList.class));
			break;
		case R.id.layout_coupon:
			AnalyticsUtils.trackEvent(getActivity(), "square_li");
			AppManager.getInstance().startActivity(this.getActivity(), new Intent(
					this.getActivity(), GoodGravidityGift.class));
			break;
		case R.id.layout_apprecommend:
			AnalyticsUtils.trackEvent(getActivity(), "square_app");
			AppManager.getInstance().startActivity(this.getActivity(), new Intent(
					this.getActivity(), AppRecommend.class));
			break;
		case R.id.layout_trial:
			AnalyticsUtils.trackEvent(getActivity(), "square_trial");
			Uri uri = Uri.parse("http://trial.example/");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			// Goes through Fragment.startActivity rather than AppManager, because the handler is
			// whatever app resolves the view intent.
			startActivity(it);
			break;
		case R.id.iv_setting:
			AnalyticsUtils.trackEvent(getActivity(), "square_set");
			//设置
			AppManager.getInstance().startActivityOfClass(this.getActivity(), Setting.class);
			break;
		
		}

	}

}
