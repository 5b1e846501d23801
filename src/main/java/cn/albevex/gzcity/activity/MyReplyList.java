/*
 * Shows the topics the signed-in user has replied to, paged, with pull-to-refresh and load-more,
 * reusing the collect list's layout. getPostsData sends a signed request for page PAGENOW and
 * AQuery calls dataajaxcallback with the body. A non-empty page is appended (after clearing if a
 * refresh is pending) and PAGENOW advances; an empty page turns load-more off. Tapping a row opens
 * a detail screen picked by the bean's site flag.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.MyReplyAdapter;
import cn.albevex.gzcity.bean.MyReplyListBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.ErrorMessageUtil;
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

public class MyReplyList extends BaseActivity{
	RefleshListView listView;
	MyReplyAdapter adapter;
	AQuery aq;
	TextView title;
	/**
	 * Page size and next page to request; PAGENOW begins at 1 and rises by one per non-empty page
	 * received.
	 */
	public int PAGECOUNT=20;
	public int PAGENOW=1;
	/**
	 * Set by pull-to-refresh; only a non-empty reply clears the list and resets it.
	 */
	boolean isRefesh=false;
	/**
	 * Same list instance the adapter renders, so changes need notifyDataSetChanged.
	 */
	List<MyReplyListBean>list=new ArrayList<MyReplyListBean>();
	private View dialogbody;
	/**
	 * Read from preferences once in init and sent with each request.
	 */
	String uid,hash;
	private void init(){
		aq=new AQuery(this);
		uid=PrefUtils.getUserString(this, "uid");
		hash=PrefUtils.getUserString(this, "hash");
		title=(TextView)findViewById(R.id.title);
		title.setText("我的回复");
		dialogbody=findViewById(R.id.dialogbody);
		listView=(RefleshListView)findViewById(R.id.listview);
		adapter=new MyReplyAdapter(this, list);
		listView.setAdapter(adapter);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				isRefesh=true;
				PAGENOW=1;
				getPostsData();
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				getPostsData();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AnalyticsUtils.onEvent(MyReplyList.this, "my_replydetail");
				// Row position 1 is treated as list index 0.
				MyReplyListBean  bean=list.get(position-1);
				Intent intent=null;
				// Unlike the collect list, every branch passes the bean's fid.
				if("mmq".equals(bean.getSiteflag())){
					intent=new Intent(MyReplyList.this,CirclePostDetail.class);
				}else if("tlq".equals(bean.getSiteflag())){
					intent=new Intent(MyReplyList.this,SameCircleDetail.class);
				}else{
					intent=new Intent(MyReplyList.this,PostsDetail.class);
				}
				intent.putExtra("tid", bean.getTid());
				intent.putExtra("fid", bean.getFid());
				intent.putExtra("site", bean.getSiteflag());
				intent.putExtra("title", bean.getSubject());
				// Reply rows carry no view or reply counts, so both are sent as "0", and the reply
				// time stands in for dateline.
				intent.putExtra("views", "0");
				intent.putExtra("fname", bean.getGroupname());
				intent.putExtra("replies", "0");
				intent.putExtra("authorid", bean.getAuthorid());
				intent.putExtra("author",bean.getAuthor());
				intent.putExtra("dateline", bean.getReplytime());
				AppManager.getInstance().startActivity(MyReplyList.this, intent);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as the collect list; init fills in the title and the error text differs.
		setContentView(R.layout.view_mycolloctlist);
		init();
		getPostsData();
	}
	
	/**
	 * Called by AQuery by name with the response body, or null when none arrived.
	 */
	public void dataajaxcallback(String url, String json, AjaxStatus status) {
		dialogbody.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		if (json != null) {
			if(ResponseChecker.isSuccess(MyReplyList.this, json, true)){
				JsonParser<MyReplyListBean> jsonParser=new JsonParser<MyReplyListBean>(MyReplyListBean.class);
				List<MyReplyListBean> list1=jsonParser.parseList(json);
			if (list1.size()!=0) {
				// Clearing waits until new items exist, so a refresh that returns an empty page
				// keeps the previous rows shown.
				if(isRefesh){
					list.clear();
					isRefesh=false;
				}
				list.addAll(list1);
				PAGENOW+=1;
				listView.setLoadMoreable(true);
			}else{
				// The "no more data" toast is skipped when the list is empty, so a user with no
				// replies sees only the hint text.
				if(list.size()!=0)
					ToastUtil.showToast(MyReplyList.this, "没有数据了");
				listView.setLoadMoreable(false);
			}
				adapter.notifyDataSetChanged();
			}
			// Checked whether or not the server reported success, so an empty list always shows
			// the hint.
			if(list.size()==0){
				ErrorMessageUtil errorMessage=new ErrorMessageUtil(this);
				errorMessage.setTwoTexts(findViewById(R.id.errmsg),"回复过的话题会出现在这里","看话题的时候点击右下角的文字框，就可以回复话题啦!");
			}else{
				findViewById(R.id.errmsg).setVisibility(View.GONE);
			}
		}else {
			ToastUtil.showNetworkError(MyReplyList.this);
		}
		
	}
	
	public void getPostsData(){
		Map<String,String> map=new HashMap<String, String>();
		// Seconds since the epoch, e.g. 1700000000123 ms gives "1700000000".
		map.put("t", String.valueOf(new Date().getTime()/1000));
		map.put("uid",uid);
		map.put("hash", hash);
		map.put("source", "1");
		map.put("page", PAGENOW+"");
		map.put("perpage", PAGECOUNT+"");
		map.put("source", "1");
		
		// The parameter map is passed through SignUtil, so adding or changing a key changes the
		// signed URL.
		String urlrl = SignUtil.signUrl("https://api.forum.example/cityquan/v1_0_0/api/circle/mmq_my_reply_list.php", map);
		aq.ajax(urlrl,String.class,this,"dataajaxcallback");
	}
}
