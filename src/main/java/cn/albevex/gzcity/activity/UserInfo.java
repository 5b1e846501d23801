/*
 * Shows another user's profile page: it fetches the profile, fills a header view placed at the top
 * of a pull-to-refresh list, and then loads that user's posts page by page beneath it. Each load
 * runs the same chain: getUserinfo, then userinfocallback, which calls getNewsList on success,
 * then newscallback. Refresh and load-more both re-enter this chain at getUserinfo. The fields
 * PAGENOW, tag and bean are shared across these async callbacks. The follow button sends signed
 * add or cancel requests, updates bean and the button, and broadcasts the new state.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.OnesNewsAdapter;
import cn.albevex.gzcity.bean.OnesBean;
import cn.albevex.gzcity.bean.OnesNewsBean;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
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
 * 他人主页
 */
public class UserInfo extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	ImageView iv_back,iv_head;
	TextView tv_title,tv_username,tv_childage,tv_lacation,tv_us_send,tv_us_attention,tv_us_fans,tv_send,tv_attention;
	LinearLayout ll_us_send,ll_us_attention,ll_us_fans,dialogbody;
	AQuery query;
	/**
	 * uid, hash and username belong to the signed-in viewer and are read from preferences; onesuid
	 * and onesname identify the profile being viewed and come from the launching intent.
	 */
	String uid,hash,onesuid,onesname,username;
	Intent it;
	View childView;
	/**
	 * Holds the last successfully parsed profile; the follow button's click handler reads its
	 * attention flag, and the follow callbacks overwrite that flag after a successful request.
	 */
	OnesBean bean;
	RefleshListView listView;
	OnesNewsAdapter adapter;
	List<OnesNewsBean> list;
	LoadDialog loadDialog;
	/**
	 * PAGECOUNT is the page size; PAGENOW is the next page to request, starting at 1 and advanced
	 * only when a page returns items.
	 */
	int PAGECOUNT = 20;
	int PAGENOW = 1;
	/**
	 * tag tells newscallback how to merge a page: 2 (refresh) replaces the list, 1 (initial load
	 * or load-more) appends to it.
	 */
	int tag= 1;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oneslist);
		AnalyticsUtils.trackEvent(this, "user_intouser");
		init();
		getUserinfo();
	}

	void init(){
		// An empty uid is treated as signed out; onClick checks for "" before following or
		// messaging.
		uid = PrefUtils.getUserString(UserInfo.this, "uid");
		hash = PrefUtils.getUserString(UserInfo.this, "hash");
		username=PrefUtils.getUserString(this, "username");
		query = new AQuery(this);
		loadDialog=new LoadDialog(this);
		// The header is inflated without a parent, so its widgets are looked up through childView,
		// while findViewById on the activity reaches only the activity layout.
		childView=LayoutInflater.from(this).inflate(R.layout.layout_headview3, null);
		tv_title=(TextView)findViewById(R.id.include_title);
		it=getIntent();
		onesuid=getIntent().getStringExtra("onesuid");
		onesname=getIntent().getStringExtra("onesname");
		ll_us_send=(LinearLayout)childView.findViewById(R.id.ll_us_send);
		ll_us_send.setOnClickListener(this);
		iv_head=(ImageView)childView.findViewById(R.id.iv_head);
		tv_lacation=(TextView)childView.findViewById(R.id.tv_lacation);
		tv_us_send=(TextView)childView.findViewById(R.id.tv_us_send);
		tv_us_fans=(TextView)childView.findViewById(R.id.tv_us_fans);
		tv_us_attention=(TextView)childView.findViewById(R.id.tv_us_focus);
		tv_username=(TextView)childView.findViewById(R.id.tv_username);
		tv_childage=(TextView)childView.findViewById(R.id.tv_childage);
		ll_us_attention=(LinearLayout)childView.findViewById(R.id.ll_us_attention);
		ll_us_attention.setOnClickListener(this);
		ll_us_fans=(LinearLayout)childView.findViewById(R.id.ll_us_fans);
		ll_us_fans.setOnClickListener(this);
		tv_attention=(TextView)childView.findViewById(R.id.tv_us_attention);
		tv_attention.setOnClickListener(this);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_send=(TextView)findViewById(R.id.tv_us_content);
		tv_send.setOnClickListener(this);
		dialogbody=(LinearLayout)findViewById(R.id.dialogbody);
		// The passed-in name fills the title and header at once; userinfocallback later overwrites
		// the header name with the server's username.
		if(onesname!=null){
			tv_title.setText(onesname);
			tv_username.setText(onesname);
		}
		list = new ArrayList<OnesNewsBean>();
		listView=(RefleshListView)findViewById(R.id.lv_oneslist);
		adapter=new OnesNewsAdapter(this,this,list);
		// Adding the header shifts every list position by one, which onItemClick compensates for.
		listView.addHeadView(childView);
		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 and sets tag 2, so newscallback clears the old posts
				// before adding the new first page.
				tag=2;
				PAGENOW = 1 ;
				getUserinfo();
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more keeps PAGENOW as newscallback last advanced it, so it requests the
				// page after the last non-empty one.
				tag = 1;
				getUserinfo();
			}
		});
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	/**
	 * The token is computed from the map as filled so far, so it is added after every other entry.
	 */
	void getUserinfo(){
		Map<String, String> params=new HashMap<String, String>();
		params.put("uid", onesuid);
		params.put("myuid", uid);
		// Milliseconds divided by 1000 give Unix seconds, e.g. 1700000000123 becomes 1700000000.
		params.put("t", String.valueOf(new Date().getTime()/1000));
		params.put("source", "1");
		params.put("token", SignUtil.getToken(params));
		// AQuery calls back the method named by the string on this activity, so renaming
		// userinfocallback breaks the response handling.
		query.ajax("http://api.example/cityquan/v1_0_0/api/circle/mmq_usercenter_friend.php", params, String.class, this,"userinfocallback");
	}
	/**
	 * On a null response or a failed check, the loading overlay and both list spinners are stopped
	 * here, because newscallback, which normally stops them, will not run.
	 */
	public void userinfocallback(String url,String json,AjaxStatus status){
		if(null != json){
			if (ResponseChecker.check(UserInfo.this,json, true)) {
				bean=(OnesBean) new JsonParser<OnesBean>(OnesBean.class).parseObject(json, "data");
				query.id(iv_head).image(bean.getIcon());
				tv_username.setText(bean.getUsername());
				tv_childage.setText(bean.getStatus()==null?"":bean.getStatus());
				tv_lacation.setText(bean.getCity()==null?"":bean.getCity());
				tv_us_send.setText(bean.getThreads());
				tv_us_attention.setText(bean.getFollowing());
				tv_us_fans.setText(bean.getFollower());
				// "1" means the viewer already follows this user and "0" means not; any other
				// value leaves the button unchanged.
				if(bean.getAttention().equals("1")){
					tv_attention.setText("已关注");
					tv_attention.setBackgroundResource(R.drawable.btn_write_selected);
					tv_attention.setTextColor(0xffa8a8a8);
				}else if(bean.getAttention().equals("0")){
					tv_attention.setText("关注");
					tv_attention.setBackgroundResource(R.drawable.btn_write_normal);
					tv_attention.setTextColor(0xffffffff);
				}
				adapter.notifyDataSetChanged();
				tv_attention.setVisibility(View.VISIBLE);
				childView.findViewById(R.id.rl_attention).setVisibility(View.VISIBLE);
				// The post list is requested only after the profile succeeds, so a failed profile
				// load also skips the posts.
				getNewsList();
				return;
			}
		}
		dialogbody.setVisibility(View.GONE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
	}
	void getNewsList(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", onesuid);
		params.put("page", PAGENOW + "");
		params.put("size", PAGECOUNT + "");
		params.put("source", "1");
		params.put("t", String.valueOf(new Date().getTime()/1000));
		// Unlike the profile request, this one is a GET whose signed query string SignUtil builds
		// from the map.
		String url = SignUtil.createSignedUrl(ApiUrls.USER_POSTS_LIST, params);
		query.ajax(url, String.class, this, "newscallback");
	}
	public void newscallback(String url, String json, AjaxStatus status) {
		// The overlay and spinners are stopped first, whatever the outcome of the response.
		dialogbody.setVisibility(View.GONE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		if (null != json) {
			if (ResponseChecker.check(UserInfo.this,json, true)) {
				List<OnesNewsBean> newList = new JsonParser<OnesNewsBean>(OnesNewsBean.class).parseList(json);
				// An empty page with result code "1" means no more posts: a refresh clears the
				// list, while a load-more only shows a toast. In either case load-more is turned
				// off.
				if(newList.size()==0){
					if(JsonParser.getResultCode(json).equals("1")){
						if(tag == 2){
							list.clear();
						}else{
							ToastUtil.showToast(UserInfo.this, "没有数据了");
						}
					}
					listView.setLoadMoreable(false);
				}else{
					// Example: PAGENOW is 1 and 20 posts arrive, so they are appended, PAGENOW
					// becomes 2 and the next load-more asks for page 2.
					if(tag == 2){
						list.clear();
					}
					list.addAll(newList);
					PAGENOW += 1;
					listView.setLoadMoreable(true);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 is taken as a finished login, so the credentials are reread and later
		// follow and message requests carry the new identity.
		if(resultCode == 2){
			uid = PrefUtils.getUserString(UserInfo.this, "uid");
			hash = PrefUtils.getUserString(UserInfo.this, "hash");
			username=PrefUtils.getUserString(UserInfo.this, "username");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_us_send:
			String sendnum=tv_us_send.getText().toString();
			// The count is read back from the header text, so a list screen opens only when the
			// shown count is neither empty nor "0".
			if(sendnum!=null&&!"".equals(sendnum)&&!"0".equals(sendnum)){
				//发帖记录
				AnalyticsUtils.trackEvent(this,"user_topicdetail");
				AppManager.getInstance().startActivity(UserInfo.this, 
						new Intent(UserInfo.this,PublishPostsList.class).putExtra("uid", onesuid));
			}
			break;
		case R.id.ll_us_attention:
			String attentionnum=tv_us_attention.getText().toString();
			if(attentionnum!=null&&!"".equals(attentionnum)&&!"0".equals(attentionnum)){
				//关注记录
				AnalyticsUtils.trackEvent(this,"user_followlist");
				it=new Intent(UserInfo.this, AttentionList.class);
				it.putExtra("uid", onesuid);
				AppManager.getInstance().startActivity(UserInfo.this,it);
			}
			break;
		case R.id.ll_us_fans:
			String fansnum=tv_us_fans.getText().toString();
			if(fansnum!=null&&!"".equals(fansnum)&&!"0".equals(fansnum)){
				//粉丝记录
				AnalyticsUtils.trackEvent(this,"user_fanslist");
				it=new Intent(UserInfo.this, FansList.class);
				it.putExtra("uid", onesuid);
				AppManager.getInstance().startActivity(UserInfo.this,it);
			}
			break;
		case R.id.tv_us_attention:
			// When signed out, this opens Login for a result (show_type "3") and breaks before any
			// follow request is sent.
			if (uid.equals("")) {
				it = new Intent(UserInfo.this, Login.class);
				it.putExtra("show_type", "3");
				AppManager.getInstance().startActivityForResult(UserInfo.this, it);
				break;
			}
			// The choice follows bean's stored flag, which the add and cancel callbacks keep in
			// step with the server after each success.
			if ("1".equals(bean.getAttention())) {
				// 取消关注
				cancleAttion();
			} else {
				// 加关注
				addAttion();
			}
			break;
		case R.id.tv_us_content:{
			// Messaging also needs a signed-in viewer; the login screen gets show_type "4" here.
			if (uid.equals("")) {
				it = new Intent(UserInfo.this, Login.class);
				it.putExtra("show_type", "4");
				AppManager.getInstance().startActivityForResult(UserInfo.this, it);
				break;
			}
			it=new Intent(UserInfo.this,SendMessage.class);
			it.putExtra("touid", onesuid);
			it.putExtra("onesname", onesname);
			AppManager.getInstance().startActivity(UserInfo.this, it);
			break;
		}
		default:
			break;
		}
	}
	void addAttion() {
		loadDialog.show();
		loadDialog.setMessage("关注中...");
		Map<String, String> params = new HashMap<String, String>();
		// Viewer credentials and name are added only when signed in; the token is still computed
		// last over whatever the map holds.
		if (!"".equals(uid)) {
			params.put("uid", uid);
			params.put("hash", hash);
			params.put("my_name", username);
		}
		params.put("friend_id", onesuid);
		params.put("source", "1");
		params.put("friend_name", onesname);
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("token", SignUtil.getToken(params));
		query.ajax("http://api.example/cityquan/v1_0_0/api/circle/mmq_attention_add.php", params, String.class, this,"addAttention");
	}

	/**
	 * On success, bean is flipped to followed so the next tap cancels, and listeners are told with
	 * flag 1. A null response shows a network-error toast.
	 */
	public void addAttention(String url, String json, AjaxStatus status) {
		if(loadDialog.isShowing()){
			loadDialog.dismiss();
		}
		if (null != json) {
			if (ResponseChecker.check(UserInfo.this,json, true)) {
				bean.setAttention("1");
				tv_attention.setText("已关注");
				tv_attention.setBackgroundResource(R.drawable.btn_write_selected);
				tv_attention.setTextColor(0x33333333);
				setAction(1);
			}
		} else {
			ToastUtil.showNetError(this);
		}
	}

	void cancleAttion() {
		loadDialog.show();
		loadDialog.setMessage("取消中...");
		Map<String, String> params = new HashMap<String, String>();
		// Unlike addAttion, this request sends no my_name or friend_name.
		if (!"".equals(uid)) {
			params.put("uid", uid);
			params.put("hash", hash);
		}
		params.put("friend_id", onesuid);
		params.put("source", "1");
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("token", SignUtil.getToken(params));
		query.ajax("http://api.example/cityquan/v1_0_0/api/circle/mmq_attention_cancel.php", params, String.class, this,"cancleAttention");
	}

	public void cancleAttention(String url, String json, AjaxStatus status) {
		if(loadDialog.isShowing()){
			loadDialog.dismiss();
		}
		if (null != json) {
			if (ResponseChecker.check(UserInfo.this,json, true)) {
				bean.setAttention("0");
				tv_attention.setText("关注");
				tv_attention.setBackgroundResource(R.drawable.btn_write_normal);
				tv_attention.setTextColor(0xffffffff);
				setAction(2);
			}
		} else {
			ToastUtil.showNetError(this);
		}
	}
	/**
	 * Broadcasts the follow change on a fixed action string, with extra AttentionData set to 1
	 * after a follow and 2 after an unfollow.
	 */
	private void setAction(int flag){
		sendBroadcast(new Intent("cn.albevex.city.attentiondata").putExtra("AttentionData", flag));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id){
		// position 0 is the header view
		OnesNewsBean b=list.get(position-1);
		String site=b.getSiteflag();
		Intent it;
		// The post's siteflag picks the detail screen: "tlq" opens SameCircleDetail, "mmq" opens
		// CirclePostDetail and any other value opens PostsDetail. All three receive the same
		// extras.
		if(site.equals("tlq")){
			it=new Intent(this, SameCircleDetail.class);
		}else if(site.equals("mmq")){
			it=new Intent(this, CirclePostDetail.class);
		}else{
			it=new Intent(this, PostsDetail.class);
		}
		it.putExtra("fid", b.getFid());
		it.putExtra("tid", b.getTid());
		it.putExtra("site", b.getSiteflag());
		it.putExtra("title", b.getSubject());
		it.putExtra("views", b.getViews());
		it.putExtra("replies", b.getReplies());
		it.putExtra("authorid", b.getAuthorid());
		it.putExtra("author", b.getAuthor());
		it.putExtra("dateline", b.getDateline());
		AppManager.getInstance().startActivity(UserInfo.this, it);
	}
}
