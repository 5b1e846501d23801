/*
 * Handles the image upload result for the write-post screen. For what 1, it checks the JSON reply
 * and reads data.aid. It then inserts the text [attachimg]aid[/attachimg] at the cursor of the
 * content field, drawn as the activity's bitmap. Any other what shows a generic error.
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

/**
 * 处理图片上传结果
 */
class CircleWritePostsClosure2 extends Handler {
	final CircleWritePosts activity;

	CircleWritePostsClosure2(CircleWritePosts activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Dismissed before the switch so the loading dialog closes on success and on failure
		// alike.
		activity.loadDialog.dismiss();
		switch (msg.what) {
		case 1:
			String json = (String) msg.obj;
			if(ResponseChecker.check(activity, json, true)){
				JSONObject jsonObject = null;
				try {
					ToastUtil.showToast(activity, "上传成功");
					jsonObject = new JSONObject(json);
					JSONObject data = jsonObject.getJSONObject("data");
					String aid = data.getString("aid");
					// The whole tag text is covered by one image span, so the user sees the
					// picture while the posted text keeps the attachment tag.
					ImageSpan span = new ImageSpan(activity, activity.bitmap);
					SpannableString spannable = new SpannableString(
							"[attachimg]" + aid + "[/attachimg]");
					spannable.setSpan(span, 0, spannable.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The limit counts the tag text too. The tag adds 23 characters plus the aid,
					// so aid 12345 adds 28, and with 480 characters typed the total of 508 passes
					// a limit of 500. Nothing is then inserted, even though the success toast has
					// already appeared.
					if ((activity.et_write_content.getText().length() + spannable
							.length()) > activity.et2_num) {
						ToastUtil.showToast(
								activity,
								"亲，你已经连续写了" + activity.et2_num
										+ "个字啦，休息一下，多发几层楼吧！");
						return;
					}
					activity.et_write_content.getText().insert(
							activity.et_write_content.getSelectionStart(),
							spannable);
					// Incremented only after the tag is actually inserted.
					activity.picCount++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Covers every what other than 1, including the empty message whose what is 0.
		default:
			ToastUtil.showError(activity);
			break;
		}
		super.handleMessage(msg);
	}
}
