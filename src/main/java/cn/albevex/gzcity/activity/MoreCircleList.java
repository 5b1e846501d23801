/*
 * Lists all circles page by page, 50 at a time, under a header with two buttons that open
 * AllSameAgeCircleList, and lets the user join or quit a circle from its row. requestData sends a
 * signed query, and requetCallback merges the parsed page into list. Whether old rows are cleared
 * is decided by the Refresh field, not by the method argument. Joining and quitting go through the
 * adapter's AttentionListener, which stores position and cricleBean in fields that addCallback and
 * deleteCallback later use to replace that row and update the local CircleDao copy. isDone is
 * handed back to the caller when the screen closes.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.AttentionListener;
import cn.albevex.gzcity.adapter.CircleAdapter;
import cn.albevex.gzcity.bean.CricleBean;
import cn.albevex.gzcity.database.CircleDao;
import cn.albevex.gzcity.util.AppManager;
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

public class MoreCircleList extends BaseActivity {
	AQuery aq;
	RefleshListView listView;
	CricleBean cricleBean;
	CircleAdapter adapter;
	String uid;
	List<CricleBean> list = new ArrayList<CricleBean>();
	private View dialog;
	ErrorMessageUtil erroeMessageUtil;
	/**
	 * Set by pull-refresh and by onActivityResult, and cleared only after a non-empty page has
	 * replaced the rows, so an empty refresh reply leaves it set for the next page.
	 */
	boolean Refresh = false;
	/**
	 * The list index of the row being joined or quit. It is set by the adapter callback and read
	 * later by the reply handlers and their local-store helpers.
	 */
	int position;
	LoadDialog ld;
	CircleDao cDataService;
	View go,go_mama,go_baby;
	ImageView mBack;
	/**
	 * Sent as perpage; PAGENOW moves up by one after each non-empty page and is reset to 1 on
	 * refresh or reload.
	 */
	public int PAGECOUNT = 50;
	public int PAGENOW = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_postslist);
		init();
	}

	private void init() {
		aq = new AQuery(this);
		ld = new LoadDialog(this);
		uid = PrefUtils.getUserString(this, "uid");
		cDataService = new CircleDao(this);
		go = LayoutInflater.from(this).inflate(R.layout.head_of_single_postslist, null);
		go_baby = go.findViewById(R.id.go_baby);
		go_baby.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreCircleList.this,AllSameAgeCircleList.class);
				intent.putExtra("isgo", "1");
		    	AppManager.getInstance().startActivity(MoreCircleList.this, intent);
			}
		});
		go_mama = go.findViewById(R.id.go_mama);
		go_mama.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreCircleList.this,AllSameAgeCircleList.class);
				intent.putExtra("isgo", "2");
		    	AppManager.getInstance().startActivity(MoreCircleList.this, intent);
			}
		});
		
		dialog = findViewById(R.id.dialogbody);
		dialog.setVisibility(View.GONE);
		mBack = (ImageView)findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow and onBackPressed both finish with RESULT_OK and the isDone
				// extra.
				setResult(RESULT_OK,new Intent().putExtra("isDone", isDone));
				finish();
			}
		});
		listView = (RefleshListView) findViewById(R.id.listview);
		listView.addHeaderView(go, 0);
		adapter = new CircleAdapter(this, this, list, new AttentionListener() {
			
			@Override
			public void doByAtteition(int postion, CricleBean bean,boolean isJoined) {
				position = postion;
				cricleBean = bean;
				// isDone is set before the login check, so a tap while signed out still sets it
				// even though no request is sent.
				isDone = true;
				if(isLogin()){
					if (isJoined) {
						// 取消关注
						deleteCircle();
					} else {
						// 加入圈子
						addCircle();
					}
				}
				
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				Refresh = true;
				PAGENOW = 1;
				requestData(Refresh);
			}
		});
		// Load-more passes true only to skip the loading panel; Refresh stays false, so the next
		// page is appended.
		listView.setOnLoadMoreListener(new LoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestData(true);
			}
		});

		requestData(false);
		erroeMessageUtil = new ErrorMessageUtil(this);
		erroeMessageUtil.setResultCallback(new ResultCallback() {

			@Override
			public void Result() {
				requestData(false);
			}
		});
	}
	
	/**
	 * The user counts as signed in when the stored uid is non-empty.
	 */
	final boolean isLogin(){
		return !"".equals(PrefUtils.getUserString(MoreCircleList.this,
				"uid"));
	}


	/**
	 * Hides the header until the reply arrives. uid is sent only for signed-in users, and AQuery
	 * calls requetCallback by name with the reply.
	 */
	final void requestData(boolean isRefresh) {
		if(!isRefresh){
			dialog.setVisibility(View.VISIBLE);
		}
		go.setVisibility(View.GONE);
		Map<String, String> map = new HashMap<String, String>();
		if(this.isLogin()){
			map.put("uid", uid);
		}
		map.put("page", PAGENOW + "");
		map.put("perpage", PAGECOUNT + "");
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("source", "1");
		String Url = SignUtil.signUrl("http://api.citycircle.example/cityquan/v1_0_0/api/mamaquan/mmq_group_all_list.php", map);
		aq.ajax(Url, map, String.class, this, "requetCallback");

	}

	/**
	 * Always restores the header, list and spinners and re-enables load-more before looking at the
	 * reply. A null or rejected reply shows the error view in promt_lay.
	 */
	public void requetCallback(String url, String json, AjaxStatus status) {
		dialog.setVisibility(View.GONE);
		go.setVisibility(View.VISIBLE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		listView.setVisibility(View.VISIBLE);
		listView.setLoadMoreable(true);
		if (json != null) {
			boolean flag = ResponseChecker.checkResponse(this, json, true);
			if (flag == true) {// 获取数据成功
				JsonParser<CricleBean> jsonParser = new JsonParser<CricleBean>(
						CricleBean.class);
				List<CricleBean> tempList = jsonParser.parseList(json);
				if (tempList != null && tempList.size() > 0) {
					if (Refresh) {
						list.clear();
						Refresh = false;
					}
					// Signed-in users keep the membership flags sent by the server; otherwise
					// setIsHaveLocation derives them from the local CircleDao.
					if(isLogin()){
						list.addAll(tempList);
					}else{
						setIsHaveLocation(tempList);
					}
					PAGENOW++;
					listView.setLoadMoreable(true);
				} else {
					// An empty page shows the no-circles message when nothing is loaded, otherwise
					// only a toast, and leaves PAGENOW unchanged.
					if (list.size() == 0) {
						erroeMessageUtil.showMessage(listView, dialog,
								findViewById(R.id.promt_lay), "暂无圈子");
					} else {
						ToastUtil.showToast(this, "没有更多页数");
					}
				}
				adapter.notifyDataSetChanged();
				
			} else {
				erroeMessageUtil.showError(listView, dialog,
						findViewById(R.id.promt_lay));
			}
		} else {
			erroeMessageUtil.showError(listView, dialog,
					findViewById(R.id.promt_lay));
		}
	}

	/**
	 * For each row, a non-null CircleDao.findFid result for this uid sets ismygroup to "1",
	 * otherwise "0"; rows are appended to list in server order.
	 */
	private void setIsHaveLocation(List<CricleBean> tempList) {
		CricleBean bean;
		String fdbean;
		for (int i = 0; i < tempList.size(); i++) {
			bean = tempList.get(i);
			fdbean = cDataService.findFid(bean,uid);
			if(fdbean!= null){
				bean.setIsmygroup("1");
			}else{
				bean.setIsmygroup("0");
			}
			list.add(bean);
		}
	}

	/**
	 * 添加圈子
	 */
    final void addCircle() {
		ld.show();
		ld.setMessage("加入中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("fid", cricleBean.getFid());
		map.put("forumname", cricleBean.getName());
		map.put("siteflag", "mmq");
		map.put("source", "1");
		// The token is computed over all other parameters, so it must be added last. Unlike
		// requestData, the URL is not signed; the token travels in the map.
		String token = SignUtil.getToken(map);
		map.put("token", token);
		String Url = "http://api.citycircle.example/cityquan/v1_0_0/api/mamaquan/mmq_group_add.php";
		aq.ajax(Url, map, String.class, this, "addCallback");
	}

	/**
	 * An accepted reply puts cricleBean, marked ismygroup "1", back at position, and
	 * addLocationCircle records it in CircleDao for uid. A rejected reply leaves the row
	 * unchanged, and a null reply shows a network error toast.
	 */
	public void addCallback(String url, String json, AjaxStatus status) {
		if (ld.isShowing()) {
			ld.dismiss();
		}
		if (json != null) {
			boolean flag = ResponseChecker.checkResponse(this, json, true);
			if (flag == true) {// 添加成功
				list.remove(position);
				cricleBean.setIsmygroup("1");
				list.add(position, cricleBean);
				adapter.notifyDataSetChanged();
				addLocationCircle();
				ToastUtil.showToast(this, "加入成功，再次点击可退出圈子");
			}
		} else {
			ToastUtil.showNetworkError(this);
		}

	}
	
	/**
	 * Records the joined circle in CircleDao under uid, the same store that setIsHaveLocation
	 * reads when building rows.
	 */
	private void addLocationCircle(){
		list.remove(position);
		cricleBean.setIsmygroup("1");
		list.add(position, cricleBean);
		adapter.notifyDataSetChanged();
		cDataService.insert(cricleBean,uid);
	}

	/**
	 * 退出圈子
	 */
    final void deleteCircle() {
		ld.show();
		ld.setMessage("取消中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("fid", cricleBean.getFid());
		map.put("siteflag", "mmq");
		map.put("source", "1");
		String token = SignUtil.getToken(map);
		map.put("token", token);
		String Url = "http://api.citycircle.example/cityquan/v1_0_0/api/mamaquan/mmq_group_quit.php";
		aq.ajax(Url, map, String.class, this, "deleteCallback");

	}
	/**
	 * Matches addCallback: an accepted reply marks the row ismygroup "0", and deleteLocationCircle
	 * removes it from CircleDao for uid.
	 */
	public void deleteCallback(String url, String json, AjaxStatus status) {
		if (ld.isShowing()) {
			ld.dismiss();
		}
		if (json != null) {
			boolean flag = ResponseChecker.checkResponse(this, json, true);
			if (flag == true) {                         
				list.remove(position);
				cricleBean.setIsmygroup("0");
				list.add(position, cricleBean);
				deleteLocationCircle();
				adapter.notifyDataSetChanged();
			}
		} else {
			ToastUtil.showNetworkError(this);
		}

	}
	private void deleteLocationCircle(){
		list.remove(position);
		cricleBean.setIsmygroup("0");
		list.add(position, cricleBean);
		adapter.notifyDataSetChanged();
		cDataService.delete(cricleBean,uid);
	}
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Subtracts one so the clicked position maps to its index in list.
			CricleBean bean = list.get(arg2-1);
			Intent intent = new Intent(MoreCircleList.this,
					CirclePostsList.class);
			intent.putExtra("criclebean", bean);
			intent.putExtra("site", "mmq");
			AppManager.getInstance().startActivityForResult(MoreCircleList.this, intent);
		}

	};
	boolean isDone = false;
	@Override
	public void onBackPressed() {

		setResult(RESULT_OK,new Intent().putExtra("isDone", isDone));
		super.onBackPressed();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With requestCode 100, result 2 re-reads uid and reloads from page 1 only if a uid is now
		// stored, while RESULT_OK also sets isDone and reloads. The list stays hidden until
		// requetCallback shows it again.
		if(resultCode == 2 && requestCode == 100){
			uid = PrefUtils.getUserString(this, "uid");
			if(!"".equals(uid)){
				Refresh = true;
				PAGENOW = 1;
				listView.setVisibility(View.GONE);
				requestData(false);
			}
		}else if(resultCode == RESULT_OK &&requestCode == 100){	
			isDone = true;
			Refresh = true;
			PAGENOW = 1;
			listView.setVisibility(View.GONE);
			requestData(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
