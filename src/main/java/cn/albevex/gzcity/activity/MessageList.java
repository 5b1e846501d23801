/*
 * Shows the signed-in user's private message conversations as a paged list fetched from the
 * server. It supports pull-to-refresh, load-more, opening a conversation, and deleting or leaving
 * one by long-press. getMessage builds a signed request from uid, hash and the paging fields, and
 * AQuery passes the reply by method name to dataajaxCallBack, which merges the parsed page into
 * list and refreshes adapter. The tag field tells that callback whether the request was a refresh
 * (2, replace the rows) or a load-more (1, append), so each caller sets tag and PAGENOW before
 * calling getMessage.
 */
package cn.albevex.gzcity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.MessageListAdapter;
import cn.albevex.gzcity.bean.MessageListBean;
import cn.albevex.gzcity.service.RemindService;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表
 */
public class MessageList extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
	ImageView iv_back;
	
	RefleshListView listView;
	
	MessageListAdapter  adapter;
	
	List<MessageListBean> list;
	
	LinearLayout dialogbody,promt_lay;
	
	public int PAGECOUNT = 20;   //每页显示的条数
    /**
     * PAGENOW advances only after a non-empty page arrives, so after page 1 returns 20 rows a
     * load-more asks for page 2; refresh and the reload after an edit reset it to 1.
     */
    public int PAGENOW = 1;      //当前页下标
    public int PAGETOTAL = 0;    //总共多少页
	
	AQuery aq;
	
	String uid,hash;
	
	/**
	 * Starts at 1, so the first load appends into the empty list; pull-refresh and the post-edit
	 * reload set 2 so the next reply replaces the rows.
	 */
	int tag = 1;  // 标志是上拉还是下拉  1：加载更多
	
	/**
	 * An index into list, not the row position: the click handlers subtract one from the adapter
	 * position, and the confirmation button and deleteajaxCallBack read it later.
	 */
	int position = -1;   //点击的位置
	
	/**
	 * Always shows the list and hides the error view. The loading panel appears only when porigin
	 * is true, as on the first load, the error-view retry and the post-edit reload; pull-refresh
	 * and load-more pass false.
	 */
	private void SetDialogVisibity(boolean porigin) {
		listView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		if (porigin)
			dialogbody.setVisibility(View.VISIBLE);
	}

	private View errorView;
	ErrorMessageUtil erroeMessageUtil;
	
	/**
	 * The full error view is used only when nothing is loaded yet, so a failed later page keeps
	 * the rows already on screen.
	 */
	private void showError() {
		if (list.size() == 0) {
			erroeMessageUtil.showError(listView, dialogbody, errorView);
		} 
	}


	/**
	 * AQuery calls this by name, so it must stay public with this name and signature. Both list
	 * spinners and the loading panel are cleared before the reply is examined, whatever the
	 * outcome.
	 */
	public void dataajaxCallBack(String url,String json,AjaxStatus status){
		dialogbody.setVisibility(View.GONE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		if(listView.getFooterViewsCount()==0) {
			listView.setAdapter(adapter);
		}
		if(json != null){
			if(ResponseChecker.checkResponse(this, json, true)){
				Log.i("0000000000000000000000000000", "000000"+json);
				JsonParser<MessageListBean> jsonParser = new JsonParser<MessageListBean>(MessageListBean.class);
				List<MessageListBean> tempList = jsonParser.parseList(json);
				// A non-empty page replaces the rows on refresh or is appended otherwise, then
				// PAGENOW moves on and load-more is re-enabled.
				if (tempList.size()!= 0) {
					if(tag == 2){
						list.clear();
					}
					list.addAll(tempList);
					PAGENOW++;
					listView.setLoadMoreable(true);
				} else {
					// An empty page with status "1" clears the rows on refresh, or shows the
					// no-more-data toast on load-more; any empty page turns load-more off.
					if(JsonParser.getStatus(json).equals("1")){
						if(tag == 2){
							list.clear();
						}else{
							ToastUtil.showToast(this, "没有数据了");
						}
					}
					listView.setLoadMoreable(false);
				}
				adapter.notifyDataSetChanged();
			}else if(list.size()==0){
				erroeMessageUtil.setTwoTexts(promt_lay, "美妈的对话将出现在这里", "看话题的时候点击美妈头像，可以给她发消息哟！");
			}
		}else{
			showError();
		}
		
	}
	
	public void getMessage(boolean porigin){
		this.SetDialogVisibity(porigin);
		Map<String,String> params = new HashMap<String, String>();
		// The timestamp is in whole seconds. All params go through SignUtil.signUrl, so any new
		// parameter must be put into the map before signing.
		params.put("t", String.valueOf(new Date().getTime()/1000));
		params.put("uid", uid);
		params.put("page", PAGENOW+"");
		params.put("perpage", PAGECOUNT+"");
		params.put("hash", hash);
		params.put("source", "1");
		String sinUrl = SignUtil.signUrl("http://api.citycircle.example/cityquan/v1_0_0/api/mamaquan/mmq_pms_list.php", params);
		aq.ajax(sinUrl, String.class, this,"dataajaxCallBack");
	}

	void init(){
		aq = new AQuery(this);
		uid = PrefUtils.getUserString(MessageList.this, "uid");
		hash = PrefUtils.getUserString(this, "hash");
		list = new ArrayList<MessageListBean>();
		adapter = new MessageListAdapter(this,this,list);
		listView = (RefleshListView) findViewById(R.id.listview);
		promt_lay = (LinearLayout)findViewById(R.id.promt_lay);
		// Pull-refresh restarts from page 1 in replace mode and hides the placeholder hint shown
		// for an empty inbox.
		listView.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				tag = 2;
                PAGENOW = 1;
                promt_lay.setVisibility(View.GONE);
				getMessage(false);
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				tag = 1;
				getMessage(false);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		dialogbody = (LinearLayout)findViewById(R.id.dialogbody);
		listView.setOnItemLongClickListener(this);
		errorView = findViewById(R.id.ll_error);
		erroeMessageUtil = new ErrorMessageUtil(this);
		// The error view's retry reloads with the loading panel, keeping the current tag and
		// PAGENOW.
		erroeMessageUtil.setResultCallback(new ResultCallback() {
			
			@Override
			public void Result() {
				getMessage(true);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		AnalyticsUtils.trackEvent(this, "my_messagelist");
		init();
		getMessage(true);
		// 保存当前推送时间
		PrefUtils.putMinInfo(this, new String[]{"pmnumupdatetime",RemindService.noticeTime + ""});
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		System.out.println(intent);
		super.onNewIntent(intent);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent meppageinfo = new Intent(this,MessageInfo.class);
		// Adapter positions are one ahead of list indexes, so the row at position 1 is list item
		// 0.
		MessageListBean bean = list.get(arg2-1);
		meppageinfo.putExtra("messageListBean",bean);
		position = arg2-1;
		this.startActivityForResult(meppageinfo, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from MessageInfo marks the opened conversation read by setting newpm "0".
		// An "edit" extra also reloads from page 1 in replace mode.
		if(resultCode == 1){
			if(list!=null && list.size() !=0){
				list.get(position).setNewpm("0");
				adapter.notifyDataSetChanged();
			}
			if(data!=null && data.hasExtra("edit")){
				tag = 2;
				PAGENOW = 1;
				getMessage(true);
			}
		}
	}
	
	MessageListBean bean;
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// position and bean are kept in fields because the dialog button and deleteajaxCallBack
		// use them after this method returns.
		position = arg2-1;
		bean = list.get(position);
		String title = "删除消息";
		// A pmtype "3" message gets the leave title unless the current uid is its original author.
		// The same split picks the request type in deleteMessage and the toast in
		// deleteajaxCallBack.
		if(bean.getPmtype().equals("3")){
			if(bean.getOriginal_authorid().equals(uid)){
				title = "删除消息";
			}else{
				title = "退出消息";
			}
		}else{
			title = "删除信息";
		}
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setNegativeButton("确定", 
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								deleteMessage(list.get(position));
							}
						}).setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
		return true;
	}
	
	
	/**
	 * 删除跟退出消息
	 */
	public void deleteMessage(MessageListBean mlb){
		// The request pmtype is "1" for ordinary messages, "3" when the user authored a type "3"
		// message, and "4" when leaving someone else's.
		String pmtype = "1";
		if(mlb.getPmtype().equals("3")){
			if(mlb.getOriginal_authorid().equals(uid)){
				pmtype = "3";
			}else{
				pmtype = "4";
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("t", String.valueOf((new Date()).getTime() / 1000L));
		params.put("uid", uid);
		params.put("hash", hash);
		params.put("pmtype", pmtype);
		params.put("plid", mlb.getPlid());
		params.put("source", "1");
		String Url = SignUtil.signUrl("http://api.citycircle.example/cityquan/v1_0_0/api/mamaquan/mmq_pms_del.php", params);
		aq.ajax(Url, String.class,this,"deleteajaxCallBack");
	}
	
	
	/**
	 * AQuery invokes this by name. On an accepted reply it removes the row at position and scrolls
	 * to the last row; a null or rejected reply changes nothing.
	 */
	public void deleteajaxCallBack(String url,String json,AjaxStatus status){
		if (json != null) {
			boolean flag = ResponseChecker.checkResponse(this, json, true);
			if (flag) {
				String msg = "删除成功";
				if(bean.getPmtype().equals("3")){
					if(bean.getOriginal_authorid().equals(uid)){
						msg = "删除成功";
					}else{
						msg = "退出成功";
					}
				}else{
					msg = "删除成功";
				}
				ToastUtil.showToast(MessageList.this, msg);
				list.remove(position);
				adapter.notifyDataSetChanged();
				listView.setSelection(list.size()-1);
			}
		}
	}
	
	
}
