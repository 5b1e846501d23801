/*
 * Shows a paged, pull-to-refresh list of users whose bb_birthday matches the one passed in the
 * intent, and lets the viewer follow or unfollow each of them. getData builds the request from the
 * paging counters and the stored user values. AQuery then calls dataajaxcallback by name, which
 * appends the page, advances PAGENOW and chooses between an empty prompt, a no-more-data toast or
 * the error view. Follow and unfollow clicks store the row index in position and post a signed
 * request, and the matching callback flips that row's is_attention flag. A result code of 2 from a
 * started activity reloads the stored user values and restarts from page one.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.SyngeneticFollowListener;
import cn.albevex.gzcity.adapter.SyngeneticLotAdapter;
import cn.albevex.gzcity.bean.SyngeneticLotListBean;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.ErrorMessageUtil;
import cn.albevex.gzcity.util.JsonParser;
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
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ErrorView处理 关注和取消
 */
public class SyngeneticLot extends BaseActivity implements
		AdapterView.OnItemClickListener {
	AQuery aq;
	LoadDialog ld;
	ImageView back_img;
	RefleshListView listview;
	List<SyngeneticLotListBean> list;
	SyngeneticLotAdapter adapter;
	LinearLayout dialogbody;
	LinearLayout promt_lay;
	/**
	 * Page size sent as perpage. PAGENOW is the next page to request; it starts at 1 and advances
	 * only when a page returns entries.
	 */
	public int PAGECOUNT = 20;
	public int PAGENOW = 1;
	private int PAGETOTAL = 0;
	// 公共参数
	String hash;// 网络验证码
	String uid;// 用户id
	String username;// 用户名
	String bb_birthday;
	// 地图服务
	LocationClient mLocClient;
	double longitude;
	double latitude;
	// 错误View
	private View errorView;
	ErrorMessageUtil erroeMessageUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syngenetic);
		AnalyticsUtils.trackEvent(this, "square_samebirthdaydetail");
		init();
		getData(false);
	}

	void init() {
		ld = new LoadDialog(this);
		bb_birthday = getIntent().getStringExtra("bb_birthday");
		uid = PrefUtils.getUserString(this, "uid");
		hash = PrefUtils.getUserString(this, "hash");
		username = PrefUtils.getUserString(this, "username");
		dialogbody = (LinearLayout) findViewById(R.id.dialogbody);
		((TextView) findViewById(R.id.title)).setText("同生缘");
		aq = new AQuery(this);
		listview = (RefleshListView) findViewById(R.id.listview);
		listview.setVisibility(View.GONE);
		promt_lay = (LinearLayout) findViewById(R.id.promt_lay);
		list = new ArrayList<SyngeneticLotListBean>();
		adapter = new SyngeneticLotAdapter(this, this, list,
				new SyngeneticFollowListener() {

					public void cancle(int position) {
						// The index is kept in a field because the response callback reads it
						// later to update the same row.
						SyngeneticLot.this.position = position;
						cancleAttion(list.get(SyngeneticLot.this.position));
					}

					public void add(int position) {
						SyngeneticLot.this.position = position;
						addAttion(list.get(SyngeneticLot.this.position));
					}
				});
		listview.setAdapter(adapter);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				// isRefash makes the next non-empty response replace the list instead of appending
				// to it, and resetting PAGENOW to 1 restarts paging.
				isRefash = true;
				PAGENOW = 1;
				promt_lay.setVisibility(View.GONE);
				getData(false);
			}
		});
		listview.setOnLoadMoreListener(new LoadMoreListener() {
			public void onLoadMore() {
				getData(false);
			}
		});
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setLoadMoreable(true);
		listview.setOnItemClickListener(this);
		// 错误View
		errorView = (View) findViewById(R.id.error);
		erroeMessageUtil = new ErrorMessageUtil(this);
		erroeMessageUtil.setResultCallback(new ResultCallback() {
			public void Result() {
				// Retrying from the error view shows the loading overlay, unlike refresh and
				// load-more, which pass false.
				getData(true);
			}
		});
	}

	boolean isRefash = false;

	/**
	 * isDialogone decides whether the dialogbody loading overlay is shown; the error view is
	 * hidden in either case.
	 */
	public void getData(boolean isDialogone) {
		SetDialogVisibity(isDialogone);
		Map<String, String> args = new HashMap<String, String>();
		args.put("uid", uid);
		args.put("is_attention", "1");
		args.put("page", new StringBuilder(String.valueOf(PAGENOW)).toString());
		args.put("perpage",
				new StringBuilder(String.valueOf(PAGECOUNT)).toString());
		args.put("bb_birthday", bb_birthday);
		args.put("appkey", "mamaquan");
		args.put("source", "1");
		// Seconds since the epoch, for example 1700000000123 ms becomes 1700000000.
		args.put("t", String.valueOf(new Date().getTime() / 1000));
		String url = SignUtil.buildUrl(
				"http://user.cityapp.example/api/app/api/user_same_birthday.php", args);
		// AQuery finds dataajaxcallback by this name, so renaming that method breaks response
		// handling.
		aq.ajax(url, String.class, this, "dataajaxcallback");
	}

	private void SetDialogVisibity(boolean isDialogone) {
		errorView.setVisibility(View.GONE);
		if (isDialogone) {
			dialogbody.setVisibility(View.VISIBLE);
		}
	}

	private void showError() {
		// The error view appears only when nothing has loaded yet; a failed later page leaves the
		// shown list as it is.
		if (list.size() == 0) {
			erroeMessageUtil.showError(listview, dialogbody, errorView);
		}
	}

	public void dataajaxcallback(String url, String jsonStr, AjaxStatus status) {
		// Every response, failed or not, ends the loading states and reveals the list that init
		// hid.
		dialogbody.setVisibility(View.GONE);
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setVisibility(View.VISIBLE);
		if (jsonStr != null) {
			if (ResponseChecker.check(this, jsonStr, true)) {

				List<SyngeneticLotListBean> list_temp = new JsonParser<SyngeneticLotListBean>(
						SyngeneticLotListBean.class).parseList(jsonStr);
				// An empty page leaves isRefash and PAGENOW unchanged. With no entries at all, the
				// prompt layout gets two texts; otherwise a no-more-data toast appears.
				if (list_temp.size() != 0) {
					if (isRefash) {
						list.clear();
						isRefash = false;
					}
					list.addAll(list_temp);
					adapter.notifyDataSetChanged();
					PAGENOW++;
					listview.setLoadMoreable(true);
				} else {
					if (list.size() == 0) {
						new ErrorMessageUtil(this)
								.setTwoTexts(promt_lay, "与BB同生日的美妈将在这里",
										"好像暂时还没有哦，要不改天再来看看吧");
					} else {
						ToastUtil.showToast(this, "没有更多数据");
					}
				}
			} else {
				showError();
			}

		} else {
			showError();
		}
	}

	int position = -1;

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List-view positions run one ahead of list: position 1 maps to list.get(0). Tapping your
		// own entry opens nothing.
		SyngeneticLotListBean temp_item = list.get(position - 1);
		if (!temp_item.getUid().equals(uid)) {
			Intent intent = new Intent(this, UserInfo.class);
			intent.putExtra("onesuid", temp_item.getUid());
			intent.putExtra("onesname", temp_item.getUsername());
			AppManager.getInstance().startActivity(this, intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 reloads uid, hash, username and bb_birthday from preferences, then fetches
		// page 1 again, replacing the current list.
		if (resultCode == 2) {
			uid = PrefUtils.getUserString(this, "uid");
			hash = PrefUtils.getUserString(this, "hash");
			username = PrefUtils.getUserString(this, "username");
			bb_birthday = PrefUtils.getUserString(this, "bb_birthday");
			isRefash = true;
			PAGENOW = 1;
			getData(false);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 取消关注
	 * 
	 * @param bean
	 */
	void cancleAttion(SyngeneticLotListBean bean) {
		ld.show();
		ld.setMessage("取消中...");
		Map<String, String> args = new HashMap<String, String>();
		// uid and hash are sent only when uid is not empty.
		if (!"".equals(uid)) {
			args.put("uid", uid);
			args.put("hash", hash);
		}
		args.put("friend_id", bean.getUid());
		args.put("source", "1");
		args.put("t", String.valueOf(new Date().getTime() / 1000));
		// The token is computed over every entry put so far, so an argument added after this line
		// would not be covered by it.
		args.put("token", SignUtil.getToken(args));
		aq.ajax("https://api.cityapp.example/cityquan/v1_0_0/api/mamaquan/mmq_attention_cancel.php",
				args, String.class, this, "cancleAttention");
	}

	public void cancleAttention(String url, String jsonStr, AjaxStatus status) {
		if (ld.isShowing()) {
			ld.dismiss();
		}
		if (jsonStr != null) {
			if (ResponseChecker.check(this, jsonStr, true)) {
				// Uses the position stored at click time rather than the bean that was sent. The
				// remove and re-add at the same index keep the list order; only the flag changes.
				SyngeneticLotListBean ib = list.get(position);
				ib.setIs_attention("0");
				list.remove(position);
				list.add(position, ib);
				adapter.notifyDataSetChanged();
			}
		} else {
			// A null body means no response was read, so a network-error toast is shown.
			ToastUtil.showNetworkError(this);
		}
	}

	/**
	 * 加入关注
	 * 
	 * @param bean
	 */
	void addAttion(SyngeneticLotListBean bean) {
		ld.show();
		ld.setMessage("关注中...");
		Map<String, String> args = new HashMap<String, String>();
		if (!"".equals(uid)) {
			args.put("uid", uid);
			args.put("hash", hash);
			// my_name is sent only together with uid and hash.
			args.put("my_name", username);
		}
		args.put("friend_id", bean.getUid());
		args.put("source", "1");
		args.put("friend_name", bean.getUsername());
		args.put("t", String.valueOf(new Date().getTime() / 1000));
		args.put("token", SignUtil.getToken(args));
		aq.ajax("https://api.cityapp.example/cityquan/v1_0_0/api/mamaquan/mmq_attention_add.php", args,
				String.class, this, "addAttention");
	}

	public void addAttention(String url, String jsonStr, AjaxStatus status) {
		if (ld.isShowing()) {
			ld.dismiss();
		}
		if (jsonStr != null) {
			if (ResponseChecker.check(this, jsonStr, true)) {
				// Same row update as in cancleAttention, but setting is_attention to 1 for the
				// stored position.
				SyngeneticLotListBean ib = list.get(position);
				ib.setIs_attention("1");
				list.remove(position);
				list.add(position, ib);
				adapter.notifyDataSetChanged();
			}
		} else {
			ToastUtil.showNetworkError(this);
		}
	}

}
