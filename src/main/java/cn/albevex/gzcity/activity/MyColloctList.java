/*
 * Shows the signed-in user's saved forum topics as a paged list with pull-to-refresh and
 * load-more. getPostsData builds a signed request for page PAGENOW, and AQuery hands the reply to
 * dataajaxcallback, which appends parsed beans to the shared list and advances PAGENOW. Refresh
 * resets PAGENOW to 1 and sets isRefesh so the next successful reply replaces the list instead of
 * extending it. Tapping a row opens a detail screen chosen by the bean's site flag.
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
import cn.albevex.gzcity.adapter.MyCollectAdapter;
import cn.albevex.gzcity.bean.MyCollectListBean;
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

public class MyColloctList extends BaseActivity{
	
	RefleshListView listView;
	MyCollectAdapter adapter;
	AQuery aq;
	TextView title;
	/**
	 * Page size and next page to request; PAGENOW starts at 1 and only grows after a non-empty
	 * page, so after two full pages it is 3.
	 */
	public int PAGECOUNT=20;
	public int PAGENOW=1;
	/**
	 * Set by pull-to-refresh and cleared once a successful reply has emptied the list.
	 */
	boolean isRefesh=false;
	/**
	 * Backing data shared by reference with the adapter, so edits here need notifyDataSetChanged
	 * to show.
	 */
	List<MyCollectListBean> list=new ArrayList<MyCollectListBean>();
	private View dialogbody;
	/**
	 * Read once in init; every request sends the values read then.
	 */
	String uid,hash;
	private void init(){
		aq=new AQuery(this);
		dialogbody=findViewById(R.id.dialogbody);
		uid=PrefUtils.getUserString(this, "uid");
		hash=PrefUtils.getUserString(this, "hash");
		listView=(RefleshListView)findViewById(R.id.listview);
		title=(TextView)findViewById(R.id.title);
		title.setText("我的收藏");
		adapter=new MyCollectAdapter(this, list);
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
				AnalyticsUtils.onEvent(MyColloctList.this, "my_collectiondetail");
				// The code treats row position 1 as list index 0, so the index is position minus
				// one.
				MyCollectListBean bean=list.get(position-1);
				Intent intent;
				// "mmq" rows pass their fid; "tlq" and all other rows pass their siteid as "fid"
				// instead.
				if("mmq".equals(bean.getSiteflag())){
					intent=new Intent(MyColloctList.this,CirclePostDetail.class);
					intent.putExtra("fid", bean.getFid());
				}else if("tlq".equals(bean.getSiteflag())){
					intent=new Intent(MyColloctList.this,SameCircleDetail.class);
					intent.putExtra("fid", bean.getSiteid());
				}else{
					intent=new Intent(MyColloctList.this,PostsDetail.class);
					intent.putExtra("fid",bean.getSiteid());
				}
				intent.putExtra("tid", bean.getTid());
				intent.putExtra("site", bean.getSiteflag());
				intent.putExtra("title", bean.getSubject());
				intent.putExtra("views", bean.getViews());
				intent.putExtra("replies", bean.getReplies());
				intent.putExtra("authorid", bean.getAuthorid());
				intent.putExtra("author",bean.getAuthor());
				intent.putExtra("dateline", bean.getDateline());
				AppManager.getInstance().startActivity(MyColloctList.this, intent);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_mycolloctlist);
		init();
		// First page load; dialogbody stays visible until the callback hides it.
		getPostsData();
	}
	
	/**
	 * Invoked by AQuery by method name, so it must stay public with this signature; json is null
	 * when no response body came back.
	 */
	public void dataajaxcallback(String url, String json, AjaxStatus status) {
		dialogbody.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		if (json != null) {
			if(ResponseChecker.isSuccess(MyColloctList.this, json, true)){
				// Clearing happens before parsing, so a refresh that returns no items leaves the
				// list empty.
				if(isRefesh){
					list.clear();
					isRefesh=false;
				}
				JsonParser<MyCollectListBean> jsonParser=new JsonParser<MyCollectListBean>(MyCollectListBean.class);
				List<MyCollectListBean> list1=jsonParser.parseList(json);
			// An empty page leaves PAGENOW and the load-more state unchanged.
			if (list1.size()!=0) {
				list.addAll(list1);
				PAGENOW+=1;
				listView.setLoadMoreable(true);
			}
			adapter.notifyDataSetChanged();
		}
			// Runs even when the server check fails, so an empty list always shows the hint text.
			if(list.size()==0){
				ErrorMessageUtil errorMessage=new ErrorMessageUtil(this);
				errorMessage.setTwoTexts(findViewById(R.id.errmsg),"收藏的话题将会出现在这里","看话题的时候点击右上角的星星，就可以添加收藏啦!");
			}else{
				findViewById(R.id.errmsg).setVisibility(View.GONE);
			}
		}else {
			ToastUtil.showNetworkError(MyColloctList.this);
		}
		
	}
	
	public void getPostsData(){
		Map<String,String> map=new HashMap<String, String>();
		// Unix time in seconds, e.g. 1700000000123 ms becomes "1700000000".
		map.put("t", String.valueOf(new Date().getTime()/1000));
		map.put("uid",uid);
		map.put("hash", hash);
		map.put("source", "1");
		map.put("page", PAGENOW+"");
		map.put("perpage", PAGECOUNT+"");
		
		// Query parameters are passed through SignUtil before the request, so any change to the
		// map changes the signed URL.
		String urlrl = SignUtil.signUrl("https://api.forum.example/cityquan/v1_0_0/api/circle/mmq_my_favorit_list.php", map);
		aq.ajax(urlrl,String.class,this,"dataajaxcallback");
	}
}
