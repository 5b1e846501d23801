/*
 * Lists the hospitals of one city and lets the user filter them by name, switch city or open a
 * hospital's post list. init reads the stored uid, hash and city and wires the views, then
 * onCreate calls getHospitalData, whose signed request returns in dataajaxcallback. The full
 * response is kept in list, while total_list, the adapter's data, holds the rows on screen. The
 * TextWatcher rebuilds total_list from list on every edit, and a city picked in ChooseCity comes
 * back through onActivityResult, which clears the rows and fetches again.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.HospitalListAdapter;
import cn.albevex.gzcity.bean.SameAgeCircleBean;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.ErrorMessageUtil;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.view.OnRefreshListener;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这个类用来显示同城圈某个城市的医院列表
 * 
 */
public class AllHospitalCircleList extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	/**
	 * Last parsed response, unfiltered; it stays null until the first successful response, which
	 * the search watcher checks before copying from it.
	 */
	List<SameAgeCircleBean> list;
	AQuery aq;
	RefleshListView listView;
	View dialog;
	HospitalListAdapter adapter;
	String uid, hash, cityname = "", hospital = "";
	Intent it;
	List<SameAgeCircleBean> total_list;//当前显示的（按搜索过滤后的）列表
	EditText search_edit;
	ImageView search_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_circle_list);
		init();
		getHospitalData();
	}

	void init() {
		aq = new AQuery(this);
		total_list = new ArrayList<SameAgeCircleBean>();
		dialog = findViewById(R.id.dialogbody);
		it = getIntent();
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.rightbtn).setOnClickListener(this);
		listView = (RefleshListView) findViewById(R.id.listview);

		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(tw);
		
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				getHospitalData();
			}
		});
		// The adapter holds this same total_list instance, so total_list is only ever cleared and
		// refilled in place, never reassigned, with notifyDataSetChanged after the change.
		adapter = new HospitalListAdapter(this,this, total_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// 切换城市
		findViewById(R.id.btn).setOnClickListener(this);
		uid = PrefUtils.getUserString(this, "uid");
		hash = PrefUtils.getUserString(this, "hash");
		// With no stored uid, city and hospital are read from the sputil preference store instead
		// of the per-user one.
		if (uid.equals("")) {
			cityname = PrefUtils.getSputilString(this, "cityname");
			hospital = PrefUtils.getSputilString(this, "hospital");
		} else {
			cityname = PrefUtils.getUserString(this, "cityname");
			hospital = PrefUtils.getUserString(this, "hospital");
		}
		setCity(cityname);
	}

	void getHospitalData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cityname", cityname);
		map.put("source", "1");
		map.put("hospital", "");
		map.put("uid", uid);
		map.put("hash", hash);
		// Timestamp in whole seconds, so 12345678 ms becomes "12345"; it is part of the map that
		// SignUtil.buildUrl turns into the signed URL.
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		String url = SignUtil.buildUrl(ApiUrls.HOSPITAL_LIST_URL, map);
		aq.ajax(url, String.class, this, "dataajaxcallback");
	}

	public void dataajaxcallback(String url, String result, AjaxStatus status) {
		// The overlay and both list indicators are reset first, so they also end when the request
		// failed.
		dialog.setVisibility(View.GONE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		// process the json data
		if (result != null) {
			if (ResponseChecker.isSuccess(this, result, true)) {
				// bindListAdapter
				JsonParser<SameAgeCircleBean> jp = new JsonParser<SameAgeCircleBean>(
						SameAgeCircleBean.class);
				list = jp.parseList(result);
				// Only a non-empty response replaces total_list; an empty one leaves the rows
				// already shown in place.
				if(list.size()!=0){
					total_list.clear();
					total_list.addAll(list);
					adapter.notifyDataSetChanged();
				}
				// The error panel is filled when no rows are shown and hidden otherwise; a
				// response that fails the success check skips both branches and leaves the panel
				// as it was.
				if (total_list.size() == 0) {
					ErrorMessageUtil err_1 = new ErrorMessageUtil(this);
					err_1.setTwoTexts(findViewById(R.id.myerror_view),
							"暂无该城市的医院信息哦",
							"小编们正在辛勤地收集数据，过几天再来看看吧！也可以切换查看其它城市哦！");
				}else{
					findViewById(R.id.myerror_view).setVisibility(View.GONE);
				}
			}
		} else {
			ToastUtil.showNetworkError(this);
		}

	}

	/**
	 * A null or empty name gets the location-failed label instead of the switch-city prompt.
	 */
	private void setCity(String cname) {
		TextView tv_position = (TextView) findViewById(R.id.position);
		if (cname != null && !cname.equals(""))
			tv_position.setText("当前城市" + cname + "，点击可以切换城市");
		else
			tv_position.setText("定位失败");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.btn:
			// Stores the isfirsttosamecity flag as "1", then opens ChooseCity with request code 0;
			// its answer arrives in onActivityResult.
			PrefUtils.putSputil(this, new String[] { "isfirsttosamecity", "1" });
			startActivityForResult(new Intent(this, ChooseCity.class), 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 carries a chosen city in the "city" extra; any other code leaves the
		// city and rows untouched. The rows are cleared and the overlay shown before refetching,
		// so the old city's hospitals are not visible while the new ones load.
		if (resultCode == 1) {
			cityname = data.getStringExtra("city");
			Log.i("msg", cityname);
			setCity(cityname);
			dialog.setVisibility(View.VISIBLE);
			total_list.clear();
			adapter.notifyDataSetChanged();
			getHospitalData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(AllHospitalCircleList.this, SameHospitalList.class);
		// List positions are one ahead of total_list, so position 1 maps to index 0; the hospital
		// name and fid go to SameHospitalList with flag "1".
		it.putExtra("hospital", total_list.get(position-1).getName());
		it.putExtra("fid", total_list.get(position-1).getFid());
		it.putExtra("flag", "1");
		AppManager.getInstance().startActivity(this, it);
		
	}
	//输入框改变事件处理
	TextWatcher tw=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed, so input of only spaces counts as empty and restores every row from list.
			String str = s.toString().trim();
			if (str.length() == 0) {
				total_list.clear();
				// Before the first response list is null, so the rows simply stay cleared.
				if (list != null) {
					total_list.addAll(list);
					adapter.notifyDataSetChanged();
				}
			} else {
				total_list.clear();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						// Case-sensitive substring match on the name: with names 市一医院 and 妇幼保健院,
						// typing 妇幼 keeps only the second row.
						if (list.get(i).getName().contains(str)) {
							total_list.add(list.get(i));
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
}
