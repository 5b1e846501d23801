/*
 * Shows one hospital's details above a paged list of users linked to that hospital, with a follow
 * or unfollow action on each row. onCreate loads the login fields from preferences and the
 * hospital bean from the intent, builds the list header, then requests the first page.
 * dataAjaxCallBack appends each page and advances the offset. Follow and unfollow taps store the
 * row index in the shared position field, and their callbacks update that row when the response
 * passes ResponseChecker. Pull-to-refresh resets the offset and sets isRefash so the next good
 * page replaces the list.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.HospitalAttentionAdapter;
import cn.albevex.gzcity.adapter.HospitalFollowListener;
import cn.albevex.gzcity.bean.HospitalInfoBean;
import cn.albevex.gzcity.bean.SameHospitalAttentionListBean;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.view.LoadMoreListener;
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
 * 
 * 同医院宝妈列表
 * 
 * 
 */
public class SameHospitalDetail extends BaseActivity implements OnClickListener, OnItemClickListener {

	ImageView back_img;
	TextView tv_title;
	TextView tv_hospital_add;
	TextView tv_hospital_tel;
	TextView tv_hospital_intro;

	List<SameHospitalAttentionListBean> list;
	RefleshListView listView;
	HospitalAttentionAdapter adapter;
	LoadDialog ld;
	AQuery aq;
	String uid, hospital, username, hash;
	Intent it;
	HospitalInfoBean hib;
	/**
	 * Index of the row whose follow or unfollow request is pending. Both response callbacks read
	 * it, so a second tap before the first response arrives changes which row gets updated.
	 */
	int position = -1;
	/**
	 * Offset sent as "start". It grows by 20 for each non-empty page (0, 20, 40, ...), while
	 * PAGECOUNT is sent as "perpage".
	 */
	int PAGENOW = 0;
	private int PAGECOUNT = 20;
	/**
	 * Set by pull-to-refresh and cleared only when a non-empty page arrives, which then replaces
	 * the list contents.
	 */
	boolean isRefash = false;
	private int PAGETOTAL = 0;
	LinearLayout dialogbody;
	private View heard;
	private View dialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a started activity returns result code 2, the login fields are reread so that later
		// requests use the current account.
		if (resultCode == 2) {
			uid = PrefUtils.getUserString(this, "uid");
			hash = PrefUtils.getUserString(this, "hash");
			username = PrefUtils.getUserString(this, "username");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.same_hospital_detail);
		init();
		getListData(false);
	}

	void init() {
		uid = PrefUtils.getUserString(this, "uid");
		hash = PrefUtils.getUserString(this, "hash");
		username = PrefUtils.getUserString(this, "username");
		ld = new LoadDialog(this);
		aq = new AQuery(this);
		dialogbody = (LinearLayout) findViewById(R.id.dialogbody);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		it = getIntent();
		hib = (HospitalInfoBean) it.getSerializableExtra("hospitalinfo");
		hospital = it.getStringExtra("hospital");
		dialog = findViewById(R.id.dialogbody);
		dialog.setVisibility(View.GONE);
		// The header is inflated without a parent and added to the list further down. Because of
		// it, adapter rows sit one position later in click callbacks.
		heard = LayoutInflater.from(this).inflate(R.layout.hospital_message_item, null);
		tv_title = (TextView) findViewById(R.id.titlemessage);
		tv_hospital_add = (TextView) heard.findViewById(R.id.hospital_add);
		tv_hospital_tel = (TextView) heard.findViewById(R.id.hospital_tel);
		tv_hospital_intro = (TextView) heard.findViewById(R.id.hospital_intro);
		// Names longer than 8 characters keep their first nine characters plus "...". For example,
		// a 12-character name shows 9 characters followed by the dots.
		if (hospital != null && hospital.length() > 8) {
			TextView hospital_top = (TextView) findViewById(R.id.titlemessage);
			hospital_top.setText(hospital.substring(0, 9) + "...");
		} else {
			TextView hospital_top = (TextView) findViewById(R.id.titlemessage);
			hospital_top.setText(hospital);
		}
		list = new ArrayList<SameHospitalAttentionListBean>();
		listView = (RefleshListView) findViewById(R.id.hospital_listview);
		// Each row callback records the row index before sending the request, because the response
		// callback only receives the raw reply.
		adapter = new HospitalAttentionAdapter(this, this, list, new HospitalFollowListener() {

			@Override
			public void add(int position) {
				SameHospitalDetail.this.position = position;
				addAttion(list.get(SameHospitalDetail.this.position));
			}

			@Override
			public void cancle(int position) {
				SameHospitalDetail.this.position = position;
				cancleAttion(list.get(SameHospitalDetail.this.position));
			}
		});
		listView.addHeader(heard, 1);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Restarting at offset 0 with isRefash set makes dataAjaxCallBack clear the old
				// rows before adding the new page.
				isRefash = true;
				PAGENOW = 0;
				getListData(isRefash);
			}
		});

		listView.setOnLoadMoreListener(new LoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Passing true keeps the full-screen loading view hidden. PAGENOW is not reset, so
				// this fetches the page after the rows already shown.
				getListData(true);
			}
		});
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		listView.setLoadMoreable(true);
		// Null address, phone or description fields are shown as empty text after their labels.
		if (hib != null) {
			tv_hospital_add.setText("地址：" + (hib.getAddr() == null ? "" : hib.getAddr()));
			tv_hospital_tel.setText("电话：" + (hib.getPhone() == null ? "" : hib.getPhone()));
			tv_hospital_intro.setText("简介：" + (hib.getDescription() == null ? "" : hib.getDescription()));
		}
		listView.setOnItemClickListener(this);
	}

	public void getListData(boolean isShowNet) {
		// Only the initial load, called with false, shows the dialogbody overlay. The callback
		// always hides it again.
		if (!isShowNet) {
			dialogbody.setVisibility(View.VISIBLE);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("fid", hib.getFid());
		params.put("uid", uid);
		// Request time in Unix seconds.
		params.put("t", String.valueOf((new Date().getTime()) / 1000));
		params.put("start", PAGENOW + "");
		params.put("perpage", PAGECOUNT + "");
		params.put("is_attention", "1");
		params.put("source", "1");
		String url = SignUtil.buildUrl("https://api.cityapp.example/cityquan/v1_0_0/api/circle/tlq_same_hospital_user.php", params);

		// AQuery finds the callback by this method name on this activity, so dataAjaxCallBack must
		// stay public and keep its exact name and signature.
		aq.ajax(url, String.class, this, "dataAjaxCallBack");
	}

	public void dataAjaxCallBack(String url, String str, AjaxStatus status) {
		dialogbody.setVisibility(View.GONE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		// A null body is treated as a network failure and only shows a toast. The list and offset
		// stay unchanged.
		if (str != null) {
			if (ResponseChecker.checkResponse(this, str, true)) {
				JsonParser<SameHospitalAttentionListBean> jp = new JsonParser<SameHospitalAttentionListBean>(SameHospitalAttentionListBean.class);
				List<SameHospitalAttentionListBean> totallist = jp.parseList(str);
				// An empty page leaves the list, the offset and isRefash untouched. After an empty
				// refresh the old rows stay, and the next non-empty page clears them.
				if (totallist.size() != 0) {
					PAGETOTAL = jp.getPageCount(str, PAGECOUNT);
					if (isRefash) {
						list.clear();
						isRefash = false;
					}
					list.addAll(totallist);
					adapter.notifyDataSetChanged();
					// The offset always advances by a fixed 20, which matches PAGECOUNT.
					PAGENOW = PAGENOW + 20;
					listView.setLoadMoreable(true);
				}
			}
		} else {
			ToastUtil.showNetError(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

	void addAttion(SameHospitalAttentionListBean shalb) {
		ld.show();
		ld.setMessage("关注中...");
		Map<String, String> params = new HashMap<String, String>();
		// The account fields are sent only when uid is not the empty string.
		if (!"".equals(uid)) {
			params.put("uid", uid);
			params.put("hash", hash);
			params.put("my_name", username);
		}
		params.put("friend_id", shalb.getUid());
		params.put("friend_name", shalb.getMy_name());
		params.put("source", "1");
		params.put("t", String.valueOf((new Date().getTime()) / 1000));
		// The token is computed from the parameters before it is added, so it is not part of its
		// own input.
		String token = SignUtil.createToken(params);
		params.put("token", token);
		// Passing the params map makes AQuery send a POST, and the reply goes to addAttention by
		// name.
		aq.ajax("https://api.cityapp.example/cityquan/v1_0_0/api/circle/mmq_attention_add.php", params, String.class, this, "addAttention");
	}

	public void addAttention(String url, String str, AjaxStatus status) {
		if (ld.isShowing()) {
			ld.dismiss();
		}
		if (str != null) {
			if (ResponseChecker.checkResponse(this, str, true)) {
				// Changing the flag on the stored bean and putting it back at the same index keeps
				// the row order, so only that row's follow state changes on screen.
				SameHospitalAttentionListBean shalb = list.get(position);
				shalb.setIs_attention("1");
				list.remove(position);
				list.add(position, shalb);
				adapter.notifyDataSetChanged();
			}
		} else {
			ToastUtil.showNetError(this);
		}
	}

	void cancleAttion(SameHospitalAttentionListBean shalb) {
		ld.show();
		ld.setMessage("取消中...");
		Map<String, String> params = new HashMap<String, String>();
		if (!"".equals(uid)) {
			params.put("uid", uid);
			params.put("hash", hash);
		}
		params.put("friend_id", shalb.getUid());
		params.put("source", "1");
		params.put("t", String.valueOf((new Date().getTime()) / 1000));
		String token = SignUtil.createToken(params);
		params.put("token", token);
		aq.ajax("https://api.cityapp.example/cityquan/v1_0_0/api/circle/mmq_attention_cancel.php", params, String.class, this, "cancleAttention");
	}

	/**
	 * Mirrors addAttention, except that it sets the follow flag to "0" for the same stored
	 * position.
	 */
	public void cancleAttention(String url, String str, AjaxStatus status) {
		if (ld.isShowing()) {
			ld.dismiss();
		}
		if (str != null) {
			if (ResponseChecker.checkResponse(this, str, true)) {
				SameHospitalAttentionListBean shalb = list.get(position);
				shalb.setIs_attention("0");
				list.remove(position);
				list.add(position, shalb);
				adapter.notifyDataSetChanged();
			}
		} else {
			ToastUtil.showNetError(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header occupies list position 0, so the data row is one index lower.
		SameHospitalAttentionListBean shalb = list.get(position - 1);
		// Tapping your own row does nothing. Any other row opens UserInfo with that user's id and
		// name.
		if (!shalb.getUid().equals(uid)) {
			Intent intent = new Intent(this, UserInfo.class);
			intent.putExtra("onesuid", shalb.getUid());
			intent.putExtra("onesname", shalb.getMy_name());
			AppManager.getInstance().startActivity(this, intent);
		}
	}
}
