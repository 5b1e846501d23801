/*
 * Shows the "mine" screen for the no-uid case. It displays the city, a same-age circle title and a
 * hospital, all taken from local preferences, and routes taps to the login, circle, hospital,
 * square-menu and settings screens. getcirclestr builds the circle title and also refreshes
 * bb_type and daystr, which onClick depends on. onResume calls it, so both fields are filled
 * before any tap. Child screens report back through onActivityResult, keyed by resultCode. A city
 * change is saved and then broadcast with an isChangeCity flag.
 */
package cn.albevex.gzcity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.activity.AllSameAgeCircleList;
import cn.albevex.gzcity.activity.IsHaveBB;
import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.activity.MyHospitalCircle;
import cn.albevex.gzcity.activity.SameCirclePosts;
import cn.albevex.gzcity.activity.SameHospitalList;
import cn.albevex.gzcity.activity.Setting;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.DateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MineNoLoadFragment extends Fragment implements OnClickListener,
		OnCheckedChangeListener {
	View vw;
	LinearLayout mycircle_lay, mycircle_hospital, city_lay;
	TextView login_img, same_circle_tx, hospital_tx, city_tx;
	View min_no, new_no;
	/**
	 * Empty until getcirclestr runs; onClick treats empty as "no circle chosen yet".
	 */
	String bb_type = "";
	/**
	 * Overwritten by getcirclestr and, for years before 2011, cut to the year by onClick.
	 */
	String daystr = "";

	public MineNoLoadFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vw = inflater.inflate(R.layout.mine_2_no, null);
		Log.i("msg", "Mine--No");
		return vw;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		login_img = (TextView) vw.findViewById(R.id.top_registered);
		city_tx = (TextView) vw.findViewById(R.id.city_name);
		// Appends a fixed suffix to the city name held statically in MMApplication.
		city_tx.setText(MMApplication.cityName+"市");
		same_circle_tx = (TextView) vw.findViewById(R.id.same_circle_sel);
		hospital_tx = (TextView) vw.findViewById(R.id.hospital_sel);
		

		login_img.setOnClickListener(this);
		mycircle_lay = (LinearLayout) vw.findViewById(R.id.mycircle_lay);
		mycircle_lay.setOnClickListener(this);
		mycircle_hospital = (LinearLayout) vw
				.findViewById(R.id.mycircle_hospital);
		mycircle_hospital.setOnClickListener(this);
		city_lay = (LinearLayout) vw.findViewById(R.id.city_lay);
		city_lay.setOnClickListener(this);
		vw.findViewById(R.id.open_square).setOnClickListener(this);
		min_no = (View) vw.findViewById(R.id.min_rot_no);
		new_no = (View) vw.findViewById(R.id.new_rot_no);
		RadioGroup group_rad = (RadioGroup) vw.findViewById(R.id.min_new_radiogroup);
		group_rad.setOnCheckedChangeListener(this);
		vw.findViewById(R.id.setting).setOnClickListener(this);
		
	
	}

	public String getcirclestr() {
		String circlestr = "";

		// Re-read on each call so the title follows changes made by other screens. bb_type "2" and
		// "3" choose different suffixes; any other value, including empty, returns "".
		bb_type = PrefUtils.getSputilString(getActivity(), "bb_type");

		// 准妈妈
		if (bb_type.equals("2")) {
			daystr = PrefUtils.getSputilString(getActivity(), "bb_birthday");
			// Title is the DateUtil age followed by the suffix, for example age 2 gives "2" plus
			// the suffix. daystr keeps the raw birthday for onClick.
			int age = DateUtil.getAge(daystr);
			circlestr = age + "准妈圈";
		} else if (bb_type.equals("3")) {// 宝宝
			daystr = PrefUtils.getSputilString(getActivity(), "bb_birthday");
			int age = DateUtil.getAge(daystr);
			circlestr = age + "宝宝圈";
		}
		return circlestr;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Dispatches on resultCode, not requestCode: 1 updates the city, 4 the hospital, 3 only
		// recomputes the circle title. Codes 1 and 4 expect a non-null data intent.
		if (resultCode == 1) {
			String city = data.getStringExtra("city");
			city_tx.setText(city);
			Log.i("msg", city);
			// putSputil takes a key/value pair as a two-element array.
			PrefUtils.putSputil(getActivity(), new String[] { "cityname", city });
			// Broadcast only after the new city is stored.
			sendAction();
		} else if (resultCode == 4) {
			String hospital = data.getStringExtra("hospital");
			hospital_tx.setText(hospital);
			Log.i("msg", hospital);
			PrefUtils.putSputil(getActivity(), new String[] { "hospital",
					hospital });
		} else if (resultCode == 3) {
			same_circle_tx.setText(getcirclestr());
		}
	}

	private void sendAction() {
		Intent in = new Intent();
		in.setAction("cn.albevex.user.change");
		in.putExtra("isChangeCity", true);
		getActivity().sendBroadcast(in);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recomputing here also refreshes bb_type and daystr before the user can tap.
		same_circle_tx.setText(getcirclestr());
		hospital_tx.setText(PrefUtils.getSputilString(getActivity(), "hospital"));
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkid) {

		switch (checkid) {

		case R.id.mine_rad:
			// Only toggles the two indicator views; no child fragment is swapped.
			min_no.setVisibility(View.VISIBLE);
			new_no.setVisibility(View.GONE);
			break;
		case R.id.news_rad:
			min_no.setVisibility(View.GONE);
			new_no.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_registered:
			AppManager.getInstance().startActivityOfClass(getActivity(), Login.class);
			break;
		case R.id.mycircle_lay:// 同龄圈
			AnalyticsUtils.trackEvent(getActivity(), "my_unlogin_tongling");
			// An empty bb_type opens IsHaveBB for a result with request code 1, sliding in with
			// the push_down animations.
			if (bb_type.equals("")) {
				startActivityForResult(new Intent(getActivity(),
						IsHaveBB.class), 1);
				AnalyticsUtils.trackEvent(getActivity(),
						"my_unlogin_settonglingquan");
				getActivity().overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			} else {
				Intent same = new Intent(getActivity(), SameCirclePosts.class);
				if (daystr != null) {
					// Assumes daystr starts with a four-digit year; otherwise substring or
					// Integer.valueOf throws. For example, "2012-05-01" gives "2012", which is at
					// least 2011, so the full date is sent as fname.
					String y = daystr.substring(0, 4);
					if (Integer.valueOf(y) >= 2011) {
						same.putExtra("fname", daystr);
						same.putExtra("sametitle", getcirclestr());
						AppManager.getInstance().startActivity(getActivity(), same);
					} else {
						// For years 2006 to 2010, such as "2008", only the year is sent as fname.
						// The getcirclestr call that follows then reloads daystr from preferences.
						// Years up to 2005 open AllSameAgeCircleList instead.
						daystr = y;
						if (Integer.valueOf(daystr) > 2005) {
							same.putExtra("fname", daystr);
							same.putExtra("sametitle", getcirclestr());
							AppManager.getInstance().startActivity(getActivity(), same);
						} else {
							startActivityForResult(new Intent(getActivity(),
									AllSameAgeCircleList.class), 1);
							getActivity().overridePendingTransition(
									R.anim.push_down_in, R.anim.push_down_out);
						}
					}
				}
			}
			break;
		case R.id.mycircle_hospital:// 医院圈
			AnalyticsUtils.trackEvent(getActivity(), "my_unlogin_hospital");
			String hospital = PrefUtils.getSputilString(getActivity(),
					"hospital");
			if (hospital.equals("")) {
				AnalyticsUtils.trackEvent(getActivity(), "my_unlogin_inhospital");
				startActivityForResult(new Intent(getActivity(), MyHospitalCircle.class),1);
				getActivity().overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
			} else {
				String hosid = "";
				try {
					// UTF-8 is always supported by Java, so the catch is not expected to run; if
					// it did, hosid would stay "".
					hosid = URLEncoder.encode(hospital, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Intent hos = new Intent(getActivity(),
						SameHospitalList.class);
				hos.putExtra("hospital", hosid);
				// Unlike the hospital name, hospital_fid is passed without URL encoding.
				hos.putExtra("hospital_fid", PrefUtils.getSputilString(getActivity(), "hospital_fid"));
				AppManager.getInstance().startActivity(getActivity(), hos);
			}

			break;
		case R.id.open_square: 
			// Opens the sliding menu through the static sm on MainFrame.
			MainFrame.sm.showMenu();
			break;
		case R.id.setting: 
			AppManager.getInstance().startActivity(getActivity(), new Intent(getActivity(),Setting.class));
			break;
		}

	}
	
		
	

}
