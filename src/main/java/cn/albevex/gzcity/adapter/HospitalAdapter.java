/*
 * Shows a list of hospital circles, each row with a name, a thread count and a join button, and
 * sends join requests to the server. The constructor reads the user id, hash and current hospital
 * name from preferences. getView marks the row whose name matches that hospital as joined.
 * joinHospital sends the request asynchronously, and AQuery delivers the reply to
 * dataajaxcallback.
 */
package cn.albevex.gzcity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.SameAgeCircleBean;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.SignUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalAdapter extends BaseAdapter {

	Context context;
	List<SameAgeCircleBean> hospitals;
	HospitalHolder holder;
	Activity activity;
	String uid;
	String hash;
	AQuery query;
	String hospital;
	/**
	 * Position of the last row drawn as joined; -1 until such a row is drawn.
	 */
	int selectedPosition = -1;
	String selectedName;
	
	public HospitalAdapter(Context context, Activity activity,
			List<SameAgeCircleBean> hospitals) {
		this.context = context;
		this.hospitals = hospitals;
		this.activity = activity;
		uid = PrefUtils.getUserString(context, "uid");
		hash = PrefUtils.getUserString(context, "hash");
		query = new AQuery(context);
		// A user with an empty uid has their hospital read from the other preference store.
		if (uid.equals("")) {
			hospital = PrefUtils.getSputilString(context, "hospital");
		} else {
			hospital = PrefUtils.getUserString(context, "hospital");
		}
	}

	/**
	 * 加入指定的医院圈子
	 */
	public void joinHospital(String fid) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("hash", hash);
		params.put("fid", fid);
		params.put("source", "1");
		// The time is in whole seconds: 5999 ms becomes "5".
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		String finalUrl = SignUtil
				.sign("http://api.app.example/cityquan/v1_0_0/api/quan/tlq_hospital_add.php",
						params);
		// AQuery finds the callback by this method name, so renaming dataajaxcallback breaks the
		// reply handling.
		query.ajax(finalUrl, String.class, HospitalAdapter.this,
				"dataajaxcallback");
	}

	public void dataajaxcallback(String url, String json, AjaxStatus status) {
		ResponseChecker.check(context, json, true);
	}

	@Override
	public int getCount() {
		return this.hospitals.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		// The local hospital is the row's bean, while this.hospital is the joined hospital name
		// read in the constructor.
		final SameAgeCircleBean hospital = hospitals.get(position);
		holder = null;

		// Recycled rows reuse their cached holder so the views are not looked up again.
		if (convertView == null) {
			holder = new HospitalHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.hospital_detail, null);
			holder.name = (TextView) convertView.findViewById(R.id.hospital_name);
			holder.threads = (TextView) convertView
					.findViewById(R.id.hospital_threads);
			holder.button = (TextView) convertView.findViewById(R.id.join);
			convertView.setTag(holder);

		} else {
			holder = (HospitalHolder) convertView.getTag();
		}

		holder.name.setText(hospital.getName());
		holder.threads.setText(hospital.getThreads());

		/**
		 * 判断当前医院是不是已经被加入过了
		 */
		if (this.hospital.equals(holder.name.getText())) {
			holder.button.setBackgroundResource(R.drawable.btn_ed_join);
			holder.button.setText("已加入");
			selectedPosition = position;
			holder.button.setTextColor(0xff999999);
		} else {
			holder.button.setBackgroundResource(R.drawable.btn_join);
			holder.button.setText("加入");
			holder.button.setTextColor(0xffffffff);
		}

		// The listener is replaced on every bind so a recycled button acts on its current
		// position.
		holder.button
				.setOnClickListener(new HospitalClickListener(this, position, hospital));

		return convertView;
	}

}
