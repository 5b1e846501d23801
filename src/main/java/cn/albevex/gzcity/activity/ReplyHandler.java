/*
 * Receives image-upload results posted from the upload callback and applies them on this handler's
 * thread to the reply screen. It first closes the loading dialog. On code 1 it inserts an
 * attachment tag for the returned id into the editor, drawn as the activity's thumbnail.
 */
package cn.albevex.gzcity.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ReplyHandler extends Handler {

	/**
	 * The screen whose dialog, editor, thumbnail bitmap, text limit and image counter this handler
	 * reads and updates.
	 */
	final ReplyPosts activity;

	ReplyHandler(ReplyPosts activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.ld.dismiss();
		switch (msg.what) {
		case 1:
			String html = (String) msg.obj;
			if (ResponseChecker.check(activity, html, true)) {
				try {
					ToastUtil.show(activity, "上传成功");
					JSONObject json = new JSONObject(html);
					String aid = json.getJSONObject("data").getString("aid");
					ImageSpan span = new ImageSpan(activity, activity.bmp);
					String text = "[attachimg]" + aid + "[/attachimg]";
					SpannableString ss = new SpannableString(text);
					// 设置图片显示
					ss.setSpan(span, 0, ss.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Refuses the tag when it would push the text past the limit. For example, aid
					// "12345" gives a 28-character tag, so 780 existing characters plus 28 is 808,
					// which exceeds 800.
					if(activity.et_write_content.getText().length()+ss.length()>activity.et_num){
						ToastUtil.show(activity, "亲，你已经连续写了" + activity.et_num + "个字啦，休息一下，多发几层楼吧！");
					}else{
						activity.et_write_content.getText().insert(
								activity.et_write_content.getSelectionStart(), ss);
						activity.imageCount++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		// Any code other than 1 is reported as a generic error toast.
		default:
			ToastUtil.showError(activity);
			break;
		}
		super.handleMessage(msg);
	}
}
