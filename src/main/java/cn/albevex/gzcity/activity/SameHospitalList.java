/*
 * Shows one hospital's circle as a paged, pull-to-refresh list of posts, with a header card for
 * the hospital's address, phone and member count and a button to join or leave the circle. init
 * reads the intent extras and saved preferences and wires every view and listener, then
 * getSameHospitalDate sends a signed request built from the current filter, sort and page fields.
 * AQuery hands the reply to dataajaxcallback by method name, which fills the header, updates
 * isGroup and fid, and either replaces or appends rows depending on tag. The filter and sort
 * buttons, pull-to-refresh and a successful result from a started screen all reset to page 1 with
 * tag 2, so the next reply replaces the list. Load-more keeps tag 1, so the reply is appended.
 * Joining and leaving call their own endpoints, and their callbacks flip isGroup and redraw the
 * button through isAddOrDelete.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.PostsAdapter;
import cn.albevex.gzcity.bean.HospitalInfoBean;
import cn.albevex.gzcity.bean.PostsListBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.CircleSelectDialog;
import cn.albevex.gzcity.util.ErrorMessageUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ResultCallback;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.view.HiddenListener;
import cn.albevex.gzcity.view.LoadMoreListener;
import cn.albevex.gzcity.view.OnRefreshListener;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同院怀孕列表，同院帖子列表
 */
public class SameHospitalList extends BaseActivity implements OnClickListener,
		OnItemClickListener {
	TextView btn_postsall, btn_postsrecommend, btn_postscream, btn_newreply,
			btn_newwrite, tv_title, tv_isgone, btn_cirleselect;
	private RefleshListView listView;
	private PostsAdapter adapter;
	/**
	 * Backing rows for PostsAdapter. After init it is only changed in place (clear, addAll), and
	 * adapter.notifyDataSetChanged is called after each change.
	 */
	List<PostsListBean> list = new ArrayList<PostsListBean>();

	/**
	 * PAGECOUNT is sent as "perpage". PAGENOW is the 1-based page requested next: it grows by one
	 * after each non-empty reply and is set back to 1 before any reloading request.
	 */
	public int PAGECOUNT = 20;
	public int PAGENOW = 1;
	TextView btn_all_hospitals, btn_add, tv_lookmore, number, tv_add, tv_phone;
	AQuery aq;

	Intent it;
	HospitalInfoBean hib;
	/**
	 * These fields are sent as request parameters. type is the sort order ("1" by reply time, "2"
	 * by posting). top is "2" for the recommended filter, digest is "1" for the fine filter, and
	 * both are empty for all posts.
	 */
	String type = "1", top = "", digest = "", fidName = "", hospital, fid, uid, shhospital;
	/**
	 * Chooses what the next non-empty reply does: 2 clears list before adding, 1 appends to it.
	 */
	int tag = 1;
	String flag = "-1";
	private View errorView, heard;
	ImageView iv_write, iv_back;
	ErrorMessageUtil erroeMessageUtil;
	View ll_popcontent, dialog, iv_poptop;

	LoadDialog ld;
	/**
	 * Membership state from the server. "1" makes the join button leave the circle; any other
	 * value makes it join.
	 */
	String isGroup = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.same_hospital_list_activity);
		// init must run first, because getSameHospitalDate and its callback use listView, heard,
		// dialog and errorView, which init assigns.
		init();
		//第一次进入加载数据
		getSameHospitalDate(true);
	}

	private void init() {
		uid = PrefUtils.getUserString(SameHospitalList.this, "uid");
		ld = new LoadDialog(this);
		String hospital_tip;
		// An empty uid is treated as logged out everywhere in this class, and the stored hospital
		// is then read from a different preference store. An empty hospital_tip opens the circle
		// selection dialog below.
		if ("".equals(uid)) {
			hospital_tip=PrefUtils.getSputilString(this, "hospital");
		}else {
			hospital_tip=PrefUtils.getUserString(SameHospitalList.this,
					"hospital");
		}

		try {
			hospital = URLDecoder.decode(getIntent().getStringExtra("hospital"),"utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		flag = getIntent().getStringExtra("flag");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_center_tv);
		btn_postsall = (TextView) findViewById(R.id.ym_btn_createtopic);
		btn_postsall.setOnClickListener(this);
		iv_write = (ImageView) findViewById(R.id.iv_rightbtn);
		iv_write.setVisibility(View.GONE);
		iv_write.setOnClickListener(this);
		btn_postsrecommend = (TextView) findViewById(R.id.ym_btn_recommand);
		btn_postsrecommend.setOnClickListener(this);
		btn_all_hospitals = (TextView) findViewById(R.id.swtich_to_all_hospitals_btn);
		btn_all_hospitals.setOnClickListener(this);
		tv_isgone = (TextView) findViewById(R.id.tv_all_hospitals);
		// A flag of "1" hides both the switch-to-all-hospitals button and its label. A null or any
		// other flag leaves them visible.
		if (flag != null) {
			if (flag.equals("1")) {
				btn_all_hospitals.setVisibility(View.GONE);
				tv_isgone.setVisibility(View.GONE);
			}
		}

		btn_postscream = (TextView) findViewById(R.id.ym_btn_fine);
		btn_postscream.setOnClickListener(this);
		btn_newreply = (TextView) findViewById(R.id.ym_btn_latestreply);
		btn_newreply.setOnClickListener(this);
		btn_newwrite = (TextView) findViewById(R.id.ym_btn_latestrelease);
		btn_newwrite.setOnClickListener(this);
		btn_add = (TextView) findViewById(R.id.btn_same_hospital_join);
		btn_add.setOnClickListener(this);
		btn_cirleselect = (TextView) findViewById(R.id.ym_btn_seach);
		btn_cirleselect.setOnClickListener(this);

		aq = new AQuery(this);
		fid = this.getIntent().getStringExtra("fid");
		try {
			// Decodes the extra again, but only when it is present.
			if (getIntent().getStringExtra("hospital") != null) {
				hospital = URLDecoder.decode(getIntent().getStringExtra("hospital"),"utf-8");
			}
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}


		if ("".equals(hospital_tip)) {
			CircleSelectDialog dialog1 = new CircleSelectDialog(
					SameHospitalList.this, SameHospitalList.this, hospital, fid,
					R.style.WhiteDialog);
			dialog1.setActivity(this);
			dialog1.show();

		}

		dialog = findViewById(R.id.lay_loading);
		findViewById(R.id.ic_more).setOnClickListener(this);

		ll_popcontent = (View) findViewById(R.id.ll_popcontent);
		iv_poptop = (ImageView) findViewById(R.id.iv_poptop);

		heard = LayoutInflater.from(this).inflate(
				R.layout.same_city_list_heard, null);
		// The header card can open the detail screen only after a reply has set hib; before that
		// it asks the user to refresh.
		heard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hib != null) {
					it = new Intent(SameHospitalList.this,
							SameHospitalDetail.class);
					it.putExtra("hospitalinfo", hib);
					it.putExtra("hospital", hospital);
					AppManager.getInstance().startActivity(SameHospitalList.this,
							it);
				} else {
					ToastUtil.showToast(SameHospitalList.this, "请刷新信息");
				}

			}
		});
		tv_add = (TextView) heard.findViewById(R.id.tv_quan_add);
		tv_phone = (TextView) heard.findViewById(R.id.tv_quan_phong);
		tv_lookmore = (TextView) heard.findViewById(R.id.tv_lookmore);
		tv_lookmore.setOnClickListener(this);
		number = (TextView) heard.findViewById(R.id.tv_quan_number);
		// Long titles are cut: a name of more than 8 characters keeps its first 9 and gains "...".
		// For example, a 12-character name shows 9 characters plus the dots, and a 9-character
		// name keeps all 9 and still gets the dots.
		if (hospital!=null && hospital.length() > 8) {
			String hospital1=hospital.substring(0, 9);
			hospital1=hospital1+"...";
			tv_title.setText(hospital1);
		}else {
			tv_title.setText(hospital);
		}


		listView = (RefleshListView) findViewById(R.id.id_lv_postslist);
		// The header takes list position 0, so adapter rows start at position 1, which onItemClick
		// corrects with position - 1.
		listView.addHeader(heard, 1);
		adapter = new PostsAdapter(this, SameHospitalList.this, list);
		listView.setAdapter(adapter);
		// Closes the more-options popup and its pointer when the list reports it should be hidden.
		listView.setOnHiddentListener(new HiddenListener() {

			@Override
			public void onHiddent() {
				if (ll_popcontent.getVisibility() == View.VISIBLE) {
					iv_poptop.setVisibility(View.GONE);
					ll_popcontent.setVisibility(View.GONE);
				}
			}
		});
		// Pull-to-refresh reloads page 1 in replace mode without the full-screen loading overlay,
		// since the list shows its own refresh indicator.
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				tag = 2;
				PAGENOW = 1;
				getSameHospitalDate(false);
			}
		});
		// Load-more leaves PAGENOW unchanged, because it already points past the last page loaded,
		// and switches to append mode.
		listView.setOnLoadMoreListener(new LoadMoreListener() {

			@Override
			public void onLoadMore() {
				tag = 1;
				getSameHospitalDate(false);
			}
		});
		listView.setOnItemClickListener(this);

		// 提示
		errorView = findViewById(R.id.error_layout);
		erroeMessageUtil = new ErrorMessageUtil(this);
		// Retry from the error view shows the overlay and resends with tag and PAGENOW unchanged.
		erroeMessageUtil.setResultCallback(new ResultCallback() {

			@Override
			public void Result() {
				dialog.setVisibility(View.VISIBLE);
				getSameHospitalDate(true);
			}
		});
	}

	/**
	 * Builds the request from the current fields. A null hospital or fid and an empty uid are left
	 * out, and "t" is the current time in whole seconds (for example 5,432 ms gives "5"). The
	 * signed URL is fetched by AQuery, which calls the public method named "dataajaxcallback" on
	 * this activity, so that name and signature must stay in step.
	 */
	void getSameHospitalDate(boolean flagBoolean) {

		// true shows the loading overlay. The header stays hidden until the reply arrives.
		SetDialogVisibity(flagBoolean);

		Map<String, String> params = new HashMap<String, String>();
		if (hospital != null)
			params.put("hospital", hospital);
		if (fid != null)
			params.put("fid", fid);
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("type", type);
		if (!"".equals(uid))
			params.put("uid", uid);
		params.put("digest", digest);
		params.put("top", top);
		params.put("userpic", "1");
		params.put("page", PAGENOW + "");
		params.put("perpage", PAGECOUNT + "");
		params.put("source", "1");

		String url = SignUtil.sign(ApiUrls.HOSPITAL_POSTS, params);
		aq.ajax(url, String.class, this, "dataajaxcallback");
	}

	// Json数据回来后的回调
	public void dataajaxcallback(String encord, String json, AjaxStatus status) {
		// Each reply, successful or not, first clears the loading overlay and both list indicators
		// and shows the header again.
		dialog.setVisibility(View.GONE);
		heard.setVisibility(View.VISIBLE);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefresh(true);
		if (json != null) {
			if (ResponseChecker.check(this, json, true)) {
				iv_write.setVisibility(View.VISIBLE);
				JsonParser<PostsListBean> parser = new JsonParser<PostsListBean>(PostsListBean.class);
				List<PostsListBean> templist = parser.parseList(json);
				// The header card comes from the reply's "hospital" object, and hib is kept for
				// the detail screen opened from the header and "look more".
				hib = new JsonParser<HospitalInfoBean>(HospitalInfoBean.class)
						.parseObject(json, "hospital");
				tv_add.setText(hib.getAddr());
				tv_phone.setText(hib.getPhone());
				number.setText(hib.getUserscount());

				// isGroup and fid come from the top level of the reply, and the join button is
				// redrawn from the new isGroup.
				isGroup = JsonParser.getString(json, "isgroup");
				fid=JsonParser.getValue(json, "fid");

				isAddOrDelete();

				// A non-empty page takes fid from its first post, replaces or appends according to
				// tag, and advances PAGENOW. For example, after page 1 loads, the next load-more
				// asks for page 2.
				if (templist.size() != 0) {
					fid = templist.get(0).getFid();
					if (tag == 2) {
						list.clear();
					}
					list.addAll(templist);
					PAGENOW++;
					listView.setLoadMoreable(true);
				} else {
					// On an empty page the old rows are cleared only when the status is "1" and
					// this was a reload. In every empty case load-more is turned off.
					if (JsonParser.getStatus(json).equals("1")) {
						if (tag == 2) {
							list.clear();
						}
					}
					listView.setLoadMoreable(false);
				}
				adapter.notifyDataSetChanged();
				// The "no data" message appears only when no rows remain after merging.
				if (list.size() == 0) {
					erroeMessageUtil.showMessage(listView, dialog, errorView,
							"暂无数据");
				}
			} else {
				showError();
			}
		} else {
			showError();
		}
	}

	//显示错误信息
	private void showError() {
		// On a failed or unreadable reply, the error view appears only when nothing is loaded. If
		// rows are already shown, they stay and no message is added.
		if (list.size() == 0) {
			heard.setVisibility(View.VISIBLE);
			erroeMessageUtil.showError(listView, dialog, errorView);
		}
	}

	// 设置progressbar
	private void SetDialogVisibity(boolean flag) {
		// Resets the screen before a request: list visible, header and error view hidden. The
		// overlay is shown only when flag is true.
		listView.setVisibility(View.VISIBLE);
		heard.setVisibility(View.GONE);

		if (flag) {
			dialog.setVisibility(View.VISIBLE);
		}

		errorView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_rightbtn:
			AnalyticsUtils.trackEvent(this, "city_write");
			// The uid is re-read when empty, in case the user logged in on another screen.
			if ("".equals(uid)) {
				uid = PrefUtils.getUserString(SameHospitalList.this,
						"uid");
			}
			Intent intent;
			// Logged-out users go to Login with show_type "1". Others go to WritePosts with the
			// current fid, and hospital sent as fidName.
			if (uid.equals("")) {
				intent = new Intent(SameHospitalList.this, Login.class);
				// 登录标识  哪个图标过来的
				intent.putExtra("show_type", "1");
			} else {
				intent = new Intent(SameHospitalList.this, WritePosts.class);
				intent.putExtra("tag", "1");
				intent.putExtra("site", "tlq");
				intent.putExtra("fid", fid);
				intent.putExtra("fidName", hospital);
			}
			// Results come back to onActivityResult, which reloads page 1 on RESULT_OK with
			// request code 100.
			AppManager.getInstance().startActivityForResult(this, intent);
			break;
		// "All" clears both top and digest, then reloads page 1 in replace mode with the overlay,
		// and puts the hospital name back as the title.
		case R.id.ym_btn_createtopic:
			if (ll_popcontent.getVisibility() == View.VISIBLE) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			top = "";
			digest = "";

			btn_postsall.setBackgroundResource(R.drawable.addressquan_select);
			btn_postsrecommend
					.setBackgroundResource(R.drawable.addressquan_noselect);
			btn_postscream
					.setBackgroundResource(R.drawable.addressquan_noselect);

			btn_postsall.setTextColor(0xffffffff);
			btn_postsrecommend.setTextColor(0xff555555);
			btn_postscream.setTextColor(0xff555555);

			tag = 2;
			PAGENOW = 1;
			dialog.setVisibility(View.VISIBLE);
			tv_title.setText(hospital);
			getSameHospitalDate(true);
			break;
		case R.id.ym_btn_recommand:
			if (ll_popcontent.getVisibility() == View.VISIBLE) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			// The recommended filter sends top "2" with an empty digest.
			top = "2";
			digest = "";

			btn_postsall
					.setBackgroundResource(R.drawable.addressquan_noselect);
			btn_postsrecommend
					.setBackgroundResource(R.drawable.addressquan_select);
			btn_postscream
					.setBackgroundResource(R.drawable.addressquan_noselect);
			btn_postsall.setTextColor(0xff555555);
			btn_postsrecommend.setTextColor(0xffffffff);
			btn_postscream.setTextColor(0xff555555);

			tag = 2;
			PAGENOW = 1;
			dialog.setVisibility(View.VISIBLE);
			tv_title.setText("推荐");
			getSameHospitalDate(true);
			break;
		case R.id.ym_btn_fine:
			if (ll_popcontent.getVisibility() == View.VISIBLE) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			// The fine filter sends digest "1" with an empty top.
			top = "";
			digest = "1";

			btn_postsall
					.setBackgroundResource(R.drawable.addressquan_noselect);
			btn_postsrecommend
					.setBackgroundResource(R.drawable.addressquan_noselect);
			btn_postscream
					.setBackgroundResource(R.drawable.addressquan_select);

			btn_postsall.setTextColor(0xff555555);
			btn_postsrecommend.setTextColor(0xff555555);
			btn_postscream.setTextColor(0xffffffff);

			tag = 2;
			PAGENOW = 1;
			dialog.setVisibility(View.VISIBLE);
			tv_title.setText("精华");
			getSameHospitalDate(true);
			break;
		case R.id.ym_btn_latestreply: // 按回复时间排序
			if (ll_popcontent.getVisibility() == View.VISIBLE) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			// The sort order goes both into the request and to the adapter, so rows and query use
			// the same sort.
			type = "1";
			btn_newreply.setBackgroundResource(R.drawable.addressquan_select);
			btn_newwrite
					.setBackgroundResource(R.drawable.addressquan_noselect);
			btn_newwrite.setTextColor(0xff555555);
			btn_newreply.setTextColor(0xffffffff);

			tag = 2;
			PAGENOW = 1;
			dialog.setVisibility(View.VISIBLE);
			adapter.setSortType(type);
			getSameHospitalDate(true);
			break;
		case R.id.ym_btn_latestrelease: // 按发帖排序
			if (ll_popcontent.getVisibility() == View.VISIBLE) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			type = "2";

			btn_newwrite.setBackgroundResource(R.drawable.addressquan_select);
			btn_newreply
					.setBackgroundResource(R.drawable.addressquan_noselect);
			btn_newreply.setTextColor(0xff555555);
			btn_newwrite.setTextColor(0xffffffff);

			tag = 2;
			PAGENOW = 1;
			dialog.setVisibility(View.VISIBLE);
			adapter.setSortType(type);
			getSameHospitalDate(true);
			break;
		case R.id.ym_btn_seach:// 搜索帖子列表
			if (ll_popcontent.getVisibility() == View.VISIBLE) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			// Search runs within the current fid, which the last non-empty reply may have
			// replaced.
			Intent intent1 = new Intent(SameHospitalList.this, Search.class);
			intent1.putExtra("fid", fid);
			intent1.putExtra("site", "tlq");
			AnalyticsUtils.trackEvent(this, "search_searchtopic");
			AppManager.getInstance().startActivity(SameHospitalList.this,
					intent1);
			break;
		case R.id.swtich_to_all_hospitals_btn: {// 查看全部医院
			AppManager.getInstance().startActivityOfClass(SameHospitalList.this,
					AllHospitalCircleList.class);
		}
			break;
		case R.id.ic_more:
			// Toggles the more-options popup and its pointer together.
			if (ll_popcontent.getVisibility() == View.GONE) {
				iv_poptop.setVisibility(View.VISIBLE);
				ll_popcontent.setVisibility(View.VISIBLE);
			} else {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_same_hospital_join: {
			// Joining or leaving needs a uid. Without one, Login opens with show_type "5".
			// Otherwise isGroup "0" sends a join request and any other value sends a leave
			// request.
			if ("".equals(uid)) {
				uid = PrefUtils.getUserString(SameHospitalList.this,
						"uid");
			}
			if (uid.equals("")) {
				Intent inte = new Intent(SameHospitalList.this, Login.class);
				// 登录标识  哪个图标过来的
				inte.putExtra("show_type", "5");
				AppManager.getInstance()
						.startActivityForResult(SameHospitalList.this, inte);
			} else {
				if ("0".equals(isGroup)) {
					addCircle();
				}else {
					deleteCircle();
				}

			}
		}
			break;

		case R.id.tv_lookmore:
			if (hib != null) {
				it = new Intent(SameHospitalList.this, SameHospitalDetail.class);
				it.putExtra("hospitalinfo", hib);
				it.putExtra("hospital", hospital);
				AppManager.getInstance().startActivity(SameHospitalList.this,
						it);
			} else {
				ToastUtil.showToast(SameHospitalList.this, "请刷新信息");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Posts a leave request for the current fid. The token is computed from the map before it is
	 * added, so the token is not part of its own signature input.
	 */
	private void deleteCircle() {
		ld.show();
		ld.setMessage("取消中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("fid", fid);
		map.put("siteflag", "tlq");
		map.put("source", "1");
		String token = SignUtil.sign(map);
		map.put("token", token);

		aq.ajax("http://api.example/cityquan/v1_0_0/api/circle/mmq_group_quit.php", map,
				String.class, this, "deleteCallback");
	}

	/*取消回调*/
	public void deleteCallback(String encord, String json, AjaxStatus status) {
		// The progress dialog is closed first in all cases. On success isGroup becomes "0" and the
		// button switches back to join. A null reply shows the request-error toast.
		if (ld.isShowing()) {
			ld.dismiss() ;
		}
		if (json != null) {
			if (ResponseChecker.check(this, json, true)) {
				isGroup = "0";
				ToastUtil.showToast(SameHospitalList.this, "退出成功");
				isAddOrDelete();
			}
		} else {
			ToastUtil.showRequestError(this);
		}
	}

	/**
	 * Same request shape as deleteCircle, plus "forumname" set to the hospital name, sent to the
	 * join endpoint.
	 */
	private void addCircle() {
		ld.show();
		ld.setMessage("加入中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("fid", fid);
		map.put("forumname", hospital);
		map.put("siteflag", "tlq");
		map.put("source", "1");
		String token = SignUtil.sign(map);
		map.put("token", token);

		aq.ajax("http://api.example/cityquan/v1_0_0/api/circle/mmq_group_add.php", map,
				String.class, this, "addCallback");
	}
	/*加入回调*/
	public void addCallback(String encord, String json, AjaxStatus status) {
		if (ld.isShowing()) {
			ld.dismiss() ;
		}
		if (json != null) {
			if (ResponseChecker.check(this, json, true)) {
				// On success isGroup becomes "1", so the next tap on the button leaves the circle.
				isGroup = "1";
				ToastUtil.showToast(SameHospitalList.this, "添加成功");
				isAddOrDelete();
			}
		} else {
			ToastUtil.showRequestError(this);
		}
	}

	/**
	 * Only "1" shows the joined style with the delete icon. Any other value, null included, shows
	 * the add style.
	 */
	private void isAddOrDelete() {
		if ("1".equals(isGroup)) {
			btn_add.setText("已添加到首页圈子");
			Drawable drawable = getResources().getDrawable(R.drawable.hos_deapart_delete);
			// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
			// size first or the icon would not show.
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			btn_add.setCompoundDrawables(drawable,null,null,null);
			btn_add.setTextColor(0xff555555);
			btn_add.setBackgroundResource(R.drawable.addressquan_noselect);
		}else {
			btn_add.setText("添加到首页圈子");
			btn_add.setTextColor(0xffffffff);
			Drawable drawable = getResources().getDrawable(R.drawable.hos_deapart_add);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			btn_add.setCompoundDrawables(drawable,null,null,null);
			btn_add.setBackgroundResource(R.drawable.addressquan_select);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 with RESULT_OK reloads page 1 in replace mode with the overlay. Result
		// code 2 only re-reads uid after a login.
		if (resultCode == RESULT_OK && requestCode == 100) {
			PAGENOW = 1;
			tag=2;
			getSameHospitalDate(true);
		} else if (resultCode == 2) {
			uid = PrefUtils.getUserString(SameHospitalList.this, "uid");// 登录过的话刷新一下uid
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> mparent, View view, int position, long id) {
		Intent intent = new Intent(SameHospitalList.this, SameCircleDetail.class);
		// The header sits at position 0, so position 1 maps to list.get(0).
		PostsListBean postsData = list.get(position - 1);
		intent.putExtra("fid", postsData.getFid());
		intent.putExtra("tid", postsData.getTid());
		intent.putExtra("title", postsData.getSubject());
		intent.putExtra("views", postsData.getViews());
		intent.putExtra("replies", postsData.getReplies());
		intent.putExtra("authorid", postsData.getAuthorid());
		intent.putExtra("author", postsData.getAuthor());
		intent.putExtra("dateline", postsData.getDateline());
		intent.putExtra("site", "tlq");
		AppManager.getInstance().startActivityForResult(SameHospitalList.this,
				intent);

	}
}
