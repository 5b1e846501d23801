/*
 * Asks the user to confirm leaving the app. On confirm, it stores RemindService.noticeTime as text
 * under two timestamp keys, dismisses, and unregisters the HomeReceiver passed in, if there is
 * one. It then asks AppManager to exit. Cancel only dismisses.
 */
package cn.albevex.gzcity.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.receiver.HomeReceiver;
import cn.albevex.gzcity.service.RemindService;

public class ExitDialog extends Dialog implements android.view.View.OnClickListener {

	Context context;
	Button confirmButton;
	Button cancelButton;
	HomeReceiver receiver;
	public ExitDialog(Context context, HomeReceiver receiver, int theme) {
		super(context, theme);
		this.context = context;
		this.receiver = receiver;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.exit_btn_confirm:
			// Both keys receive the same noticeTime value, turned into a string by concatenation,
			// and both writes happen before exitApp is called.
			PrefUtils.putMinInfo(context ,new String[]{
						"trendsupdatetime",RemindService.noticeTime+""}
						);
				
				PrefUtils.putMinInfo(context, new String[]{"pmnumupdatetime",RemindService.noticeTime + ""});
			dismiss();
			// A null receiver skips unregistration. A non-null receiver must be registered on this
			// same context, or unregisterReceiver throws IllegalArgumentException.
			if(receiver != null)
			    context.unregisterReceiver(receiver);
			AppManager.getInstance().exitApp();
			break;
		case R.id.exit_btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);
		confirmButton = (Button)findViewById(R.id.exit_btn_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button)findViewById(R.id.exit_btn_cancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void setOnKeyListener(android.content.DialogInterface.OnKeyListener onKeyListener) {
		super.setOnKeyListener(onKeyListener);
	}
}
