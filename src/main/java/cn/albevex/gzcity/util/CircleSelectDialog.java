/*
 * Shows a dialog that offers to make one hospital, given by display name and forum id, the user's
 * hospital. On confirm, an empty stored uid saves the choice at once through PrefUtils.putSputil.
 * Any other uid sends a signed request instead, and the choice reaches PrefUtils.putUser only when
 * the reply passes ResponseChecker. Both buttons dismiss the dialog immediately, without waiting
 * for a reply.
 */
package cn.albevex.gzcity.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cn.albevex.gzcity.R;

public class CircleSelectDialog extends Dialog implements android.view.View.OnClickListener {

	Context context;
	Activity activity;
	TextView titleView;
	TextView confirmButton;
	TextView cancelButton;
	TextView messageView;
	AQuery queryClient;
	String forumId;
	String hospitalName;
	String uid;
	public CircleSelectDialog(Context context, Activity activity,String hospitalName, String forumId, int theme) {
		super(context, theme);
		this.context = context;
		this.forumId = forumId;
		this.hospitalName = hospitalName;
		this.activity = activity;
		this.queryClient = new AQuery(context);
	}
	
	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Sends the stored uid and hash, the forum id and the current time in whole seconds through
	 * SignUtil; for example, 1700000000123 ms becomes "1700000000". It then starts an asynchronous
	 * request whose reply AQuery passes to dataajaxcallback.
	 */
	public void submitHospital(String fid)
	{
		Map<String,String> params = new HashMap<String,String>();
		params.put("uid", PrefUtils.getUserString(context, "uid"));
		params.put("hash", PrefUtils.getUserString(context, "hash"));
		params.put("fid", fid);
		params.put("t", String.valueOf(new Date().getTime()/1000));
		String url = SignUtil.sign("http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/tlq_hospital_add.php", params);
		queryClient.ajax(url, String.class, this, "dataajaxcallback");
	}
	/**
	 * AQuery finds this method by name, so it must stay public with exactly this name and
	 * parameter list. It saves the constructor's fields, and it saves nothing when json is null or
	 * the check fails.
	 */
	public void dataajaxcallback(String url, String json, AjaxStatus status) {
		if (json != null && ResponseChecker.check(context, json, true)) {
			PrefUtils.putUser(context, new String[]{"hospital",hospitalName});
			PrefUtils.putUser(context, new String[]{"hospital_fid",forumId});
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.upload_btn_confirm:
			if("".equals(uid))
			{
				PrefUtils.putSputil(activity, new String[]{"hospital",hospitalName});
				PrefUtils.putSputil(activity, new String[]{"hospital_fid",forumId});
			}else
			{
				submitHospital(forumId);
				
			}
			dismiss();
			break;
		case R.id.upload_btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_dialog);
		// uid is read here rather than in the constructor, so onClick sees the value stored when
		// the dialog was created.
		uid = PrefUtils.getUserString(context, "uid");
		titleView = (TextView)findViewById(R.id.cirlce_title);
		messageView = (TextView)findViewById(R.id.circle_message);
		confirmButton = (TextView)findViewById(R.id.upload_btn_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (TextView)findViewById(R.id.upload_btn_cancel);
		cancelButton.setOnClickListener(this);
		messageView.setText("将"+hospitalName+"设置为我的医院，和众美妈们一起聊聊 医院经?");
	}

	@Override
	public void setOnKeyListener(android.content.DialogInterface.OnKeyListener onKeyListener) {
		super.setOnKeyListener(onKeyListener);
	}
}
