/*
 * A dialog in the MyDialog style that shows the load_dialog layout and ignores outside touches.
 * msg_text is only assigned in onCreate, which runs on show, so setMessage needs the dialog shown
 * first.
 */
package cn.albevex.gzcity.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.albevex.gzcity.R;

public class LoadDialog extends Dialog {
	
	public LoadDialog(Context context) {
		super(context, R.style.MyDialog);
		// 设置点击其他地方不消失
		this.setCanceledOnTouchOutside(false);
	}

	TextView msg_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_dialog);
		msg_text=(TextView)findViewById(R.id.msg_text);
	}
	
	public void setMessage(String str){
		msg_text.setText(str);
	}

}
