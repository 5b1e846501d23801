/*
 * Shows a paged list of nearby users fetched from a location-based endpoint, and lets the user
 * follow or unfollow each one. Coordinates come either from values cached on MMApplication or from
 * a Baidu LocationClient fix, and either path ends in getDataList, whose AQuery response arrives
 * in reqcallback. Fields PAGE and tag carry paging state between requests: tag 2 means a
 * pull-to-refresh that replaces the list, tag 1 appends the next page. Follow and unfollow store
 * the tapped row in position before sending, and their response handlers update that same row.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.FollowCallback;
import cn.albevex.gzcity.adapter.NearlyMamaAdapter;
import cn.albevex.gzcity.bean.NearlyMamaBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.ErrorMessageUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ResultCallback;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.view.LoadMoreListener;
import cn.albevex.gzcity.view.OnRefreshListener;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附地美媽
 * 
 */
public class NearbyMama extends BaseActivity implements 
		AdapterView.OnItemClickListener {
	/**
	 * Index of the row whose follow button was last tapped; addAttention and cancleAttention read
	 * it when the response arrives, so it always refers to the most recent tap.
	 */
	int position = -1;
	RefleshListView listview;

	NearlyMamaAdapter adapter;
	LinearLayout promt_lay,dialogbody;
	AQuery aq;
	ErrorMessageUtil erroeMessageUtil;
	List<NearlyMamaBean> list;
	LoadDialog ld;
	/**
	 * Next page to request; starts at 1, goes up by one after each non-empty page, and is reset to
	 * 1 by pull-to-refresh.
	 */
	int PAGE = 1;
	/**
	 * 1 appends the response to list and 2 replaces it; the load-more and refresh listeners set it
	 * before each request.
	 */
	int tag = 1;
	String uid,hash,username,bb_birthday;

	LocationClient mLocClient;
	
	private View errorView;
	
	ImageView back_img;

	/**
	 * Both stay 0 until a location is known, and a 0 in either is treated throughout as no
	 * location yet.
	 */
	double longitude, latitude;

	BDLocationListener local_lis = new BDLocationListener() {
		@Override
		public void onReceivePoi(BDLocation arg0) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			// A zero coordinate counts as a failed fix, so no request is sent and the user is told
			// to pull down, which restarts the location client.
			if (latitude == 0 || longitude == 0) {
				ToastUtil.show(NearbyMama.this, "定位失败,下拉刷新试试~");
			} else {
				getDataList(true);
			}
		}
	};
	

	/**
	 * Before each request the list comes back and the error view is hidden; the loading body is
	 * shown only when asked for, and reqcallback hides it again.
	 */
	private void SetDialogVisibity(boolean visible) {
		listview.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		if (visible) {
			dialogbody.setVisibility(View.VISIBLE);
		}
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd0911"); // 设置坐标类型
		option.setAddrType("all");
		option.disableCache(true);
		option.setScanSpan(800);
		mLocClient.setLocOption(option);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 is acted on: the stored user fields are reread so the reload uses the
		// current uid.
		if (resultCode == 2) {
			uid = PrefUtils.getUserString(NearbyMama.this, "uid");
			hash = PrefUtils.getUserString(NearbyMama.this, "hash");
			username = PrefUtils.getUserString(NearbyMama.this, "username");
			getDataList(true);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	void init() {
		ld = new LoadDialog(this);
		uid = PrefUtils.getUserString(this, "uid");
		hash = PrefUtils.getUserString(this, "hash");
		username = PrefUtils.getUserString(this, "username");

		dialogbody = (LinearLayout) findViewById(R.id.dialogbody);
		promt_lay = (LinearLayout) findViewById(R.id.prompt_layout);
		aq = new AQuery(this);
		listview = (RefleshListView) findViewById(R.id.listview);
		listview
				.setOnRefreshListener(new OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Without coordinates a refresh only restarts locating; the location
						// listener then loads the data.
						if (latitude == 0 || longitude == 0) {
							mLocClient.start();
							return;
						}
						// A refresh asks for page 1 and marks the response to replace the current
						// rows.
						tag = 2;
						PAGE = 1;
						promt_lay.setVisibility(View.GONE);
						getDataList(false);
					}
				});
		listview.setOnLoadMoreListener(new LoadMoreListener() {

			@Override
			public void onLoadMore() {
				tag = 1;
				getDataList(false);
			}
		});
		// The adapter holds this same list instance, so reqcallback changes it in place and then
		// notifies the adapter.
		list = new ArrayList<NearlyMamaBean>();
		adapter = new NearlyMamaAdapter(this, NearbyMama.this, list,
				new FollowCallback() {
			
			@Override
			public void cancle(int _position) {
				// The index is saved before the request because the response callback receives
				// only the JSON.
				position  = _position;
				cancleAttion(list.get(position));
			}
			
			@Override
			public void add(int _position) {
				position  = _position;
				addAttion(list.get(position));
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		errorView = findViewById(R.id.prompt_error);
		erroeMessageUtil = new ErrorMessageUtil(this);
		// Retry from the error view follows the same rule as refresh: locate first if there are no
		// coordinates, otherwise reload with the loading body shown.
		erroeMessageUtil.setResultCallback(new ResultCallback() {
			
			@Override
			public void Result() {
				if (latitude == 0 || longitude == 0) {
					mLocClient.start();
					return;
				} else {
					getDataList(true);
				}
			}
		});
	}

	void getDataList(boolean isdialog) {
		SetDialogVisibity(isdialog);
		HashMap<String, String> httpPostParams = new HashMap<String, String>();
		httpPostParams.put("lat", latitude + "");
		httpPostParams.put("lng", longitude + "");
		httpPostParams.put("appkey", "YOUR_APP_KEY");
		httpPostParams.put("is_attention", "1");
		httpPostParams.put("uid", uid);
		httpPostParams.put("page", PAGE + "");
		// t is the current Unix time in seconds, for example 1500000000123 ms becomes 1500000000.
		httpPostParams.put("t", new Date().getTime() / 1000 + "");
		httpPostParams.put("source", "1");
		String url = SignUtil.buildUrl("http://um.example/api/app/api/user_lbs_v1.php", httpPostParams);
		// AQuery calls the public method named reqcallback on this object when the request ends,
		// so the name string and the method must stay in step.
		aq.ajax(url, String.class, this, "reqcallback");
	}

	public void reqcallback(String url, String json, AjaxStatus status) {
		// The loading body and both list indicators are reset first, whatever the outcome.
		dialogbody.setVisibility(View.GONE);
		listview.onRefreshComplete();
		listview.onLoadMoreComplete();
		if (json != null) {
			if (ResponseChecker.isSuccess(NearbyMama.this, json, true)) {
				List<NearlyMamaBean> datas = new JsonParser<NearlyMamaBean>(
						NearlyMamaBean.class).parseList(json);
				// Example: with PAGE 3 and tag 1, ten new rows are appended and PAGE becomes 4;
				// with tag 2 the list is cleared first, so only the new rows remain.
				if (datas.size() != 0) {
					if (tag == 2) {
						list.clear();
					}
					list.addAll(datas);
					PAGE++;
					listview.setLoadMoreable(true);
					adapter.notifyDataSetChanged();
				} else {
					// An empty page on an empty list shows the placeholder texts; an empty page
					// during a refresh removes the existing rows; an empty load-more leaves the
					// list as it is.
					if (list.size() == 0){
						erroeMessageUtil.setTwoTexts(promt_lay, "附近的美妈将出现在这里",
								"好像暂时还没有哦，要不改天再来看看吧！");
					}else{
						if (tag == 2) {
							list.clear();
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else {
				showError();
			}
		} else {
			showError();
		}
	}

	private void showError() {
		// A failure only replaces the screen when there is nothing to show; with rows already
		// loaded it is silent here.
		if (list.size() == 0) {
			erroeMessageUtil.showError(listview, dialogbody,
					errorView);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_city_near_by_mama);
		AnalyticsUtils.onEvent(this, "square_nearbydetail");
		init();
		// Cached coordinates skip locating entirely, and mLocClient then stays null, which
		// onDestroy checks for.
		if (MMApplication.longitude != 0 && MMApplication.latitude != 0) {
			latitude = MMApplication.longitude;
			longitude = MMApplication.latitude;
			getDataList(true);
		} else {
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(local_lis);
			setLocationOption();
			mLocClient.start();
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the client ends location updates along with the activity.
		if (mLocClient != null)
			mLocClient.stop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is the clicked position minus one, because the clicked position is
		// offset by one from list.
		NearlyMamaBean map = list.get(position-1);
		Intent intent = new Intent(this, UserInfo.class);
		intent.putExtra("onesuid", map.getUid());
		intent.putExtra("onesname", map.getUsername());
		startActivity(intent);
	}

	
	void addAttion(NearlyMamaBean map){
		ld.show();
		ld.setMessage("关注中...");
		Map<String, String> params = new HashMap<String, String>();
		// Credentials and the user's own name are sent only when a uid is stored.
		if (!"".equals(uid)) {
			params.put("uid", uid);
	        params.put("hash", hash);
	        params.put("my_name", username);
		}
		params.put("friend_id", map.getUid());
    	params.put("friend_name", map.getUsername());
    	params.put("t", new Date().getTime() / 1000 + "");
    	params.put("source", "1");
        // The token is computed over every entry already in params, so it must be added after all
        // the others.
        params.put("token", SignUtil.sign(params));
		aq.ajax("http://mapi.example/cityquan/v1_0_0/api/circle/mmq_attention_add.php", params, String.class,
				this, "addAttention");
	}
	
	public void addAttention(String url, String json, AjaxStatus status) {
		if(ld.isShowing()){
			ld.dismiss();
		}
		if (json != null) {
			boolean reStatus = ResponseChecker.isSuccess(NearbyMama.this, json, true);
			if (reStatus) {
				// The row is changed and re-added at the same index, keeping its place, then the
				// adapter redraws it with the followed state.
				NearlyMamaBean map = list.get(position);
				map.setIs_attention("1");
				list.remove(position);
				list.add(position, map);
				adapter.notifyDataSetChanged();
			}
		}else{
			// A null body means the request failed and gets the network-error toast; a body that
			// fails the success check gets no toast here.
			ToastUtil.showNetError(NearbyMama.this);
		}
	}
	
	void cancleAttion(NearlyMamaBean map){
		ld.show();
		ld.setMessage("取消中...");
		Map<String, String> params = new HashMap<String, String>();
		if (!"".equals(uid)) {
			params.put("uid", uid);
	        params.put("hash", hash);
		}
		params.put("friend_id", map.getUid());
    	params.put("t", new Date().getTime() / 1000 + "");
    	params.put("source", "1");
        params.put("token", SignUtil.sign(params));
		aq.ajax("http://mapi.example/cityquan/v1_0_0/api/circle/mmq_attention_cancel.php", params, String.class,
				this, "cancleAttention");
	}
	
	public void cancleAttention(String url, String json, AjaxStatus status) {
		if(ld.isShowing()){
			ld.dismiss();
		}
		if (json != null) {
			boolean reStatus = ResponseChecker.isSuccess(NearbyMama.this, json, true);
			if (reStatus) {
				NearlyMamaBean map = list.get(position);
				// Same in-place update as addAttention, with the follow state set to 0.
				map.setIs_attention("0");
				list.remove(position);
				list.add(position, map);
				adapter.notifyDataSetChanged();
			}
		}else{
			ToastUtil.showNetError(NearbyMama.this);
		}
	}
}
