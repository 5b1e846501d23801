/*
 * Shows a two-button confirmation dialog from the upload_dialog layout and hands the confirm click
 * to a HeadUploadListener supplied by the caller. onCreate wires both buttons to this object.
 * Confirm calls upHead and then dismisses, while cancel only dismisses.
 */
package cn.albevex.gzcity.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.albevex.gzcity.R;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener {

	Context context;
	Activity activity;
	HeadUploadListener listener;
	TextView confirmView;
	TextView cancelView;
	public CustomDialog(Context context, HeadUploadListener listener, int theme) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}
	
	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.upload_btn_confirm:
			// listener is not checked for null, so the constructor must receive a real listener
			// before the confirm button can be pressed.
			listener.upHead();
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
		setContentView(R.layout.upload_dialog);
		confirmView = (TextView)findViewById(R.id.upload_btn_confirm);
		confirmView.setOnClickListener(this);
		cancelView = (TextView)findViewById(R.id.upload_btn_cancel);
		cancelView.setOnClickListener(this);
	}

	@Override
	public void setOnKeyListener(android.content.DialogInterface.OnKeyListener onKeyListener) {
		super.setOnKeyListener(onKeyListener);
	}
}
