/*
 * Lists hospital circles for a city and lets the user filter them by name as they type. init reads
 * cityname and hospital from the guest preferences when uid is empty and from the user's
 * preferences otherwise. getHospitalData requests the list for the intent's city, or the saved
 * cityname when no city was passed. The callback keeps the full result in list and copies it into
 * total_list, which the adapter displays, and the text watcher rebuilds total_list from list on
 * every edit. Taps open a hospital's own list only when the showlist extra is true.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.HospitalAdapter;
import cn.albevex.gzcity.bean.SameAgeCircleBean;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.view.OnRefreshListener;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyHospitalCircle extends BaseActivity implements OnClickListener,
		OnItemClickListener {
	ImageView search_btn;
	EditText search_edit;
	RefleshListView listView;
	View dialog;
	AQuery aq;
	/**
	 * list holds the last full server result and is null until the first successful reply, while
	 * total_list is the filtered copy the adapter holds, so it is cleared and refilled but never
	 * replaced.
	 */
	List<SameAgeCircleBean> list,total_list;
	HospitalAdapter adapter;
	String hospital,city,uid,cityname,hash;
	Intent it;
	
	boolean showlist=true;
	private void init() {
		aq = new AQuery(this);
		uid=PrefUtils.getUserString(this, "uid");
		if (uid.equals("")) {
			cityname = PrefUtils.getSputilString(this, "cityname");
			hospital = PrefUtils.getSputilString(this, "hospital");
		} else {
			cityname=PrefUtils.getUserString(this, "cityname");
			hospital = PrefUtils.getUserString(this, "hospital");
		}
		hash=PrefUtils.getUserString(this, "hash");
		total_list=new ArrayList<SameAgeCircleBean>();
		dialog = findViewById(R.id.dialogbody);
		it = getIntent();
		city = it.getStringExtra("city");
		// This defaults to true, so a caller must pass false to make rows do nothing when tapped.
		showlist=it.getBooleanExtra("showlist", true);
		findViewById(R.id.back_img).setOnClickListener(this);
		listView = (RefleshListView) findViewById(R.id.listview);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(tw); 
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				getHospitalData();
			}
		});
		adapter = new HospitalAdapter(this, this, total_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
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
			// The input is trimmed, so text made only of spaces counts as cleared.
			String inputstr=s.toString().trim();
			if(inputstr.length()==0){//表示输入框已经清空，应该默认还原第一次加载进来的数据
				total_list.clear();
				if(list!=null){
					total_list.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}else{
				total_list.clear();
				if(list!=null){
					// Matching is a case-sensitive substring test on the name: typing "ab" keeps
					// "xabc" but drops "xAbc".
					for (int i = 0; i < list.size(); i++) {
						if(list.get(i).getName().contains(inputstr))
							total_list.add(list.get(i));
							adapter.notifyDataSetChanged();
					}
				}
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_my_hospitlist);
		init();
		getHospitalData();
	}

	public void dataajaxcallback(String url, String json, AjaxStatus status) {
		dialog.setVisibility(View.GONE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		if (json != null) {
			if (ResponseChecker.isSuccess(MyHospitalCircle.this, json, true)) {
				JsonParser<SameAgeCircleBean> jsonParser=new JsonParser<SameAgeCircleBean>(SameAgeCircleBean.class);
				list=jsonParser.parseList(json);
				// An empty result leaves the earlier rows on screen, but list now points at the
				// empty result, so later filtering starts from that empty list.
				if (list.size() != 0) {
					total_list.clear();
					total_list.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}

		} else {
			ToastUtil.showNetworkError(this);
		}
	}
	
	void getHospitalData(){
		HashMap<String, String> map=new HashMap<String, String>();
		// The intent's city, when present, takes precedence over the stored cityname.
		map.put("cityname", city==null?cityname:city);
		// hospital is always sent empty here, and the hospital value read in init is not used in
		// the request.
		map.put("hospital", "");
		map.put("source", "1");
		map.put("uid", uid);
		map.put("hash", hash);
		// The timestamp is the millisecond time divided by 1000, in whole seconds.
		map.put("t",String.valueOf(new Date().getTime()/1000));
		String url=SignUtil.signUrl(ApiUrls.HOSPITAL_LIST, map);
		aq.ajax(url, String.class, this, "dataajaxcallback");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(showlist){
			Intent intent=new Intent(this, SameHospitalList.class);
			// position-1 indexes total_list, so a tap opens the entry as filtered on screen, not
			// the one at that index in the full list.
			intent.putExtra("hospital",total_list.get(position-1).getName());
			intent.putExtra("fid", total_list.get(position-1).getFid());
			AppManager.getInstance().startActivity(this, intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rows are redrawn when the screen returns to the front, without fetching again.
		adapter.notifyDataSetChanged();
	}
}
