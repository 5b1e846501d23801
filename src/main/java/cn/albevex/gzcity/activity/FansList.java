/*
 * Lists followers page by page, either the logged-in viewer's own (no uid extra) or another user's
 * (uid extra), and lets each row be followed or unfollowed. init chooses the mode, builds the
 * matching list and adapter, and loads page 1. Pull-to-refresh and load-more call the same
 * loaders, and AQuery hands each response to a callback method named by string. The callbacks
 * append parsed rows and advance PAGENOW, which together with isRefash is the shared paging state.
 * A follow action stores the row index in position and sends a signed request; the matching reply
 * handler then flips that row's flag and refreshes the adapter.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.AttentionActionListener;
import cn.albevex.gzcity.adapter.AttentionListAdapter;
import cn.albevex.gzcity.adapter.OtherFanAdapter;
import cn.albevex.gzcity.adapter.OtherFanCallback;
import cn.albevex.gzcity.bean.AttentionListBean;
import cn.albevex.gzcity.bean.OtherFanBean;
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

public class FansList extends BaseActivity implements OnClickListener, OnItemClickListener{
	ImageView iv_back;
	TextView tv_title;
	RefleshListView listView;
	LoadDialog loadDialog;
	//列表
	List<AttentionListBean> list;
	AttentionListAdapter adapter;
	OtherFanAdapter adapter2;
	/**
	 * Rows for other-user mode, shown through adapter2; created only when a uid extra is present,
	 * just as list and adapter are created only when it is absent.
	 */
	List<OtherFanBean> list2;
	AQuery aQuery;
	/**
	 * uid is the user whose fans are shown, read from the intent, where null or empty means the
	 * viewer. loginUid, hash and userName come from stored prefs and identify the viewer in
	 * requests.
	 */
	String uid,loginUid,hash,userName;
	/**
	 * Next page number to request. It starts at 1, is reset to 1 on refresh, and is incremented
	 * only after a non-empty page arrives, so an empty reply asks for the same page again next
	 * time.
	 */
	int PAGENOW=1;
	/**
	 * Set by pull-to-refresh. The next non-empty page clears the current rows before appending and
	 * resets this flag, so a refresh that returns nothing leaves the old rows in place.
	 */
	boolean isRefash=false;
	 /**
	  * Page size. A page shorter than this turns off load-more; for example, 13 rows returned
	  * means nothing follows this page.
	  */
	 private static final int PAGECOUNT = 20;
	 private int PAGETOTAL = 0;
	 LinearLayout dialogbody;
	 /**
	  * The reply handlers update whichever row index this holds when the reply arrives.
	  */
	 int position=0;//动作位置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fans_list);
		init();
	}
	
	/**
	 * Reads the viewer's stored credentials and wires the views and listeners, then picks the mode
	 * from the uid extra and issues the first page load with the in-layout loading panel.
	 */
	void init(){
		loginUid=PrefUtils.getUserString(FansList.this, "uid");
		hash=PrefUtils.getUserString(FansList.this, "hash");
		userName=PrefUtils.getUserString(FansList.this, "username");
		aQuery=new AQuery(this);
		loadDialog=new LoadDialog(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("粉丝");
		dialogbody=(LinearLayout)findViewById(R.id.dialogbody);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		listView=(RefleshListView) findViewById(R.id.refListview);
		// Kept hidden until the first response arrives; both data callbacks make it visible.
		listView.setVisibility(View.GONE);
		listView.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 and flags the callback to replace the rows rather
				// than append to them.
				isRefash = true;
	            PAGENOW = 1;
	            if(uid==null||"".equals(uid)){
		            getAttentionData(isRefash);
	            }else{
	            	getFirendData(isRefash);
	            }
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Load-more leaves PAGENOW and isRefash as they are, so the next page is appended;
				// passing true skips the loading panel.
				if (uid == null || "".equals(uid)) {
					getAttentionData(true);
				} else {
					getFirendData(true);
				}
			}
		});
		// Clears any refresh or load-more indicator and enables load-more before the first fetch.
		listView.stopRefresh();
        listView.stopLoadMore();
        listView.setLoadMoreable(true);
        uid=getIntent().getStringExtra("uid");
        // Without a uid extra, the viewer's own fans are listed with AttentionListAdapter. With
        // one, that user's fans are listed with OtherFanAdapter and the onOtherFansClick listener.
        if(uid==null||"".equals(uid)){
        	list=new ArrayList<AttentionListBean>();
        	adapter=new AttentionListAdapter(FansList.this, this, list,new AttentionActionListener() {
				
				@Override
				public void cancle(int position) {
					// The row is remembered so that cancleAttention can update it when the server
					// replies.
					FansList.this.position=position;
					cancleAttion(list.get(FansList.this.position));
				}
				
				@Override
				public void add(int position) {
					FansList.this.position=position;
					addAttion(list.get(FansList.this.position));
				}
			});
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            getAttentionData(false);
        }else{
        	list2=new ArrayList<OtherFanBean>();
        	adapter2=new OtherFanAdapter(FansList.this, this, list2,new OtherFanCallback() {
				
				@Override
				public void cancle(int position) {
					FansList.this.position=position;
					cancleOtherAttion(list2.get(FansList.this.position));
				}
				
				@Override
				public void add(int position) {
					FansList.this.position=position;
					addOtherAttion(list2.get(FansList.this.position));
				}
			});
        	
        	listView.setAdapter(adapter2);
        	listView.setOnItemClickListener(onOtherFansClick);
        	getFirendData(false);
        }
	}
	
	/**
	 * Requests one page of the viewer's own fans. show == false marks a first load, which shows
	 * the loading panel; refresh and load-more rely on the list's own indicators instead.
	 */
	public void getAttentionData(boolean show) {
		if(show==false){
			dialogbody.setVisibility(View.VISIBLE);
		}
		Map<String, String> params = new HashMap<String, String>();
        // Falls back to the viewer's id when no uid extra was given.
        params.put("uid", uid==null?loginUid:uid);
        // Unix time in seconds, included in the signed params.
        params.put("t", String.valueOf(new Date().getTime() / 1000));
        params.put("page", PAGENOW+"");
        params.put("perpage", "20");
        // The token is signed over every param put before it, so it must be added last; a param
        // added afterwards would not be covered.
        params.put("token",SignUtil.sign(params));
		// AQuery calls back the method of this activity named dataAjaxCallBack with (url, json,
		// status), so that method's name and signature must stay as they are.
		aQuery.ajax("http://api.parenting.example/cityquan/v1_0_0/api/circle/mmq_attention_myfriends_list.php", params, String.class, this, "dataAjaxCallBack");
	}
	
	 /**
	  * Handles a page of own fans. It first hides the panel and indicators and shows the list,
	  * then appends the parsed rows if the response passes ResponseChecker. A null json shows the
	  * error toast.
	  */
	 public void dataAjaxCallBack(String url, String json, AjaxStatus status) {
		dialogbody.setVisibility(View.GONE);
		listView.stopRefresh();
        listView.stopLoadMore();
        listView.setLoadMoreable(true);
        listView.setVisibility(View.VISIBLE);
        if (json != null) {
            if (ResponseChecker.check(FansList.this, json, true)) {
                JsonParser<AttentionListBean> parser = new JsonParser<AttentionListBean>(AttentionListBean.class);
                List<AttentionListBean> mlist = parser.parseList(json);
                // An empty page changes nothing: PAGENOW stays the same, and on refresh the old
                // rows are kept.
                if (mlist.size() != 0) {
                    if (mlist.size() < PAGECOUNT) {
                    	listView.setLoadMoreable(false);
                    }
                    PAGETOTAL = parser.getPageTotal(json, PAGECOUNT);
                    if (isRefash) {
                        list.clear();
                        isRefash = false;
                    }
                	list.addAll(mlist);
                    adapter.notifyDataSetChanged();
                    PAGENOW++;
                }
            }
            // Empty state: with no rows at all, the failed-page view is filled with the two hint
            // texts; otherwise it is hidden.
            if(list.size()==0){
            	ErrorMessageUtil emu = new ErrorMessageUtil(FansList.this);
                emu.setTwoTexts(findViewById(R.id.failedpage), "关注你的人将会出现在这里", "多多参与话题回复，有机会获得更多粉丝哟!");
            }else{
            	findViewById(R.id.failedpage).setVisibility(View.GONE);
            }
        } else {
            ToastUtil.showError(FansList.this);
        }
    }
	 
	 //查看某人的关注列表
	 public void getFirendData(boolean show){
		// Same flow as getAttentionData, but for another user's fans, with the reply going to
		// otherfirends.
		if(show==false){
			dialogbody.setVisibility(View.VISIBLE);
		}
	 	Map<String, String> params = new HashMap<String, String>();
	 	params.put("uid", uid);
	 	params.put("t", String.valueOf(new Date().getTime() / 1000));
        // myuid is added only for a logged-in viewer, and it is signed along with the rest.
        if(loginUid!=null&&!"".equals(loginUid)){
        	params.put("myuid", loginUid);
        }
        params.put("page", String.valueOf(PAGENOW));
        params.put("perpage", String.valueOf(PAGECOUNT));
        params.put("token", SignUtil.sign(params));
        aQuery.ajax("http://api.parenting.example/cityquan/v1_0_0/api/circle/mmq_attention_otherfriends_list.php", params,String.class, this, "otherfirends");
	 }
	 
	 /**
	  * Handles a page of another user's fans the same way as dataAjaxCallBack, but for list2 and
	  * adapter2 and without the empty-state view. An empty page after earlier rows shows a
	  * no-more-pages toast instead.
	  */
	 public void otherfirends(String url,String json,AjaxStatus status){
		 dialogbody.setVisibility(View.GONE);
		 listView.stopRefresh();
	     listView.stopLoadMore();
	     listView.setLoadMoreable(true);
	     listView.setVisibility(View.VISIBLE);
	     if (json != null) {
	    	 if (ResponseChecker.check(FansList.this, json, true)) {
	    		 JsonParser<OtherFanBean> parser = new JsonParser<OtherFanBean>(OtherFanBean.class);
	             List<OtherFanBean> mlist = parser.parseList(json);
	             if (mlist.size() != 0) {
	            	 if (mlist.size() < PAGECOUNT) {
	            		 listView.setLoadMoreable(false);
	            	 }
	            	 PAGETOTAL = parser.getPageTotal(json, PAGECOUNT);
	            	 if (isRefash) {
	            		 list2.clear();
	            		 isRefash = false;
	            	 }
                     list2.addAll(mlist);
                     adapter2.notifyDataSetChanged();
                     PAGENOW++;
                 } else {
                     if (list2.size() != 0) {
                         ToastUtil.showToast(FansList.this, "没有更多页数");
                     }
                 }
             }
             int count = list2.size();
         } else {
             ToastUtil.showError(FansList.this);
         }
	 }
	 
	 /**
	  * Sends an unfollow request for a row in own-fans mode. The reply goes to cancleAttention,
	  * which works from the stored position rather than from this bean.
	  */
	 void cancleAttion(AttentionListBean bean){
		loadDialog.show();
		loadDialog.setMessage("取消中...");
		Map<String, String> params = new HashMap<String, String>();
        // Viewer credentials are included only when loginUid is not empty.
        if(!"".equals(loginUid)) {
            params.put("uid",loginUid) ;
            params.put("hash",hash) ;
        }
        params.put("friend_id",bean.getUid()) ;
        params.put("t", String.valueOf(new Date().getTime() / 1000));
        params.put("token", SignUtil.sign(params));
        aQuery.ajax("http://api.parenting.example/cityquan/v1_0_0/api/circle/mmq_attention_cancel.php",params,String .class,this,"cancleAttention");
	 }
	 
	 /**
	  * Follow request for an own-fans row. Besides the ids, it sends the viewer's name and the
	  * fan's name, and the reply goes to addAttention.
	  */
	 void addAttion(AttentionListBean bean){
		loadDialog.show();
		loadDialog.setMessage("关注中...");
		Map<String,String> params=new HashMap<String,String>();
		if(!"".equals(loginUid)) {
    		params.put("uid",loginUid );
            params.put("hash",hash);
            params.put("my_name",userName);
        }
        params.put("friend_id",bean.getUid());
        params.put("friend_name",bean.getMy_name());
        params.put("t", String.valueOf(new Date().getTime() / 1000));
        params.put("token", SignUtil.sign(params));
        aQuery.ajax("http://api.parenting.example/cityquan/v1_0_0/api/circle/mmq_attention_add.php", params, String.class, this, "addAttention");
	 }
	 
	 /**
	  * Same unfollow request as cancleAttion but for an OtherFanBean row, answered by
	  * cancleOtherAttention.
	  */
	 void cancleOtherAttion(OtherFanBean bean){
			loadDialog.show();
			loadDialog.setMessage("取消中...");
			Map<String, String> params = new HashMap<String, String>();
	        if(!"".equals(loginUid)) {
	            params.put("uid",loginUid) ;
	            params.put("hash",hash) ;
	        }
	        params.put("friend_id",bean.getUid()) ;
	        params.put("t", String.valueOf(new Date().getTime() / 1000));
	        params.put("token", SignUtil.sign(params));
	        aQuery.ajax("http://api.parenting.example/cityquan/v1_0_0/api/circle/mmq_attention_cancel.php",params,String .class,this,"cancleOtherAttention");
		 }
	 
	 /**
	  * Same follow request as addAttion but for an OtherFanBean row, answered by
	  * addOtherAttention.
	  */
	 void addOtherAttion(OtherFanBean bean){
			loadDialog.show();
			loadDialog.setMessage("关注中...");
			Map<String,String> params=new HashMap<String,String>();
			if(!"".equals(loginUid)) {
	    		params.put("uid",loginUid );
	            params.put("hash",hash);
	            params.put("my_name",userName);
	        }
	        params.put("friend_id",bean.getUid());
	        params.put("friend_name",bean.getMy_name());
	        params.put("t", String.valueOf(new Date().getTime() / 1000));
	        params.put("token", SignUtil.sign(params));
	        aQuery.ajax("http://api.parenting.example/cityquan/v1_0_0/api/circle/mmq_attention_add.php", params, String.class, this, "addOtherAttention");
		 }
	 
	 /**
	  * Dismisses the progress dialog, then on a passing reply marks the row at position as not
	  * followed with status "0". A failed check leaves the row unchanged.
	  */
	 public void cancleAttention(String url,String json,AjaxStatus status){
		 if (loadDialog.isShowing()) {
	            loadDialog.dismiss();
	     }
		 if(json!=null){
			if (ResponseChecker.check(FansList.this, json, true)){
				AttentionListBean bean=list.get(position);
				bean.setStatus("0");
				// The row is removed and re-inserted at the same index, so it keeps its place
				// before the adapter is refreshed.
				list.remove(position);
				list.add(position, bean);
				adapter.notifyDataSetChanged();
			}
		 }else{
			 ToastUtil.showError(FansList.this);
		 }
	 }
	 
	 /**
	  * Mirror of cancleAttention that sets status "1".
	  */
	 public void addAttention(String url,String json,AjaxStatus status){
		 if (loadDialog.isShowing()) {
	            loadDialog.dismiss();
	     }
		 if(json!=null){
			 if (ResponseChecker.check(FansList.this, json, true)){
				AttentionListBean bean=	list.get(position);
				bean.setStatus("1");
				list.remove(position);
				list.add(position, bean);
				adapter.notifyDataSetChanged();
			}
		 }else{
			 ToastUtil.showError(FansList.this);
		 } 	 
	 }
	 
	 /**
	  * As addAttention, but for list2, setting attention to "1".
	  */
	 public void addOtherAttention(String url,String json,AjaxStatus status){
		 if (loadDialog.isShowing()) {
	            loadDialog.dismiss();
	     }
		 if(json!=null){
			 if (ResponseChecker.check(FansList.this, json, true)){
				 OtherFanBean bean=	list2.get(position);
				 bean.setAttention("1");
				 list2.remove(position);
				 list2.add(position, bean);
				 adapter2.notifyDataSetChanged();
				}
			 }else{
				 ToastUtil.showError(FansList.this);
			 }		 
	 }
	 
	/**
	 * As cancleAttention, but for list2, setting attention to "0".
	 */
	public void cancleOtherAttention(String url,String json,AjaxStatus status){
		if (loadDialog.isShowing()) {
           loadDialog.dismiss();
        }
		if(json!=null){
			if (ResponseChecker.check(FansList.this, json, true)){
				OtherFanBean bean=list2.get(position);
				bean.setAttention("0");
				list2.remove(position);
				list2.add(position, bean);
				adapter2.notifyDataSetChanged();
			}
		 }else{
			 ToastUtil.showError(FansList.this);
		 }	
	}
	
	/**
	 * Broadcasts the action code under the AttentionData extra to receivers of that intent action.
	 */
	private void setAction(int action) {
        Intent intent = new Intent("cn.albevex.city.attentiondata").putExtra("AttentionData",action);
        sendBroadcast(intent);
    }
	
	@Override
	public void onClick(View v) {
		// Only the back arrow is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is shifted by one to index list, so clicked row 1 opens list entry
		// 0; the fan's uid and name are passed to UserInfo.
		AttentionListBean bean=list.get(position-1);
		AnalyticsUtils.trackEvent(FansList.this,
                "my_followdetail");
		Intent intent=new Intent(FansList.this,UserInfo.class);
		intent.putExtra("onesuid", bean.getUid());
		intent.putExtra("onesname", bean.getMy_name());
		AppManager.getInstance().startActivity(FansList.this, intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 reloads the stored credentials and restarts the other-user list at page 1
		// with the loading panel, replacing its rows once data arrives.
		if(resultCode==2){
			loginUid=PrefUtils.getUserString(FansList.this, "uid");
			hash=PrefUtils.getUserString(FansList.this, "hash");
			userName=PrefUtils.getUserString(FansList.this, "username");
			isRefash=true;
			PAGENOW=1;
			getFirendData(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Item click handler for other-user mode. It uses the same one-row shift and UserInfo launch
	 * as onItemClick, but reads from list2.
	 */
	OnItemClickListener onOtherFansClick=new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			OtherFanBean bean=list2.get(position-1);
			AnalyticsUtils.trackEvent(FansList.this,
	                "my_followdetail");
			Intent intent=new Intent(FansList.this,UserInfo.class);
			intent.putExtra("onesuid", bean.getUid());
			intent.putExtra("onesname", bean.getMy_name());
			AppManager.getInstance().startActivity(FansList.this, intent);
		}
		
	};
}
