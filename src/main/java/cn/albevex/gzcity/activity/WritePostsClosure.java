/*
 * Receives the upload result on the handler's thread and closes the loading dialog. On a
 * successful response it inserts an attachment tag for the returned aid into the post body, drawn
 * as the activity's bitmap through an ImageSpan. Any what other than 1 shows a network error
 * toast.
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

class WritePostsClosure extends Handler
{
	final WritePosts activity;

	WritePostsClosure(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Dismissed before the switch, so a failed upload also closes the dialog.
		activity.loadDialog.dismiss();
		switch (msg.what)
		{
			case 1:
				String ret1= (String) msg.obj;
				if (ResponseChecker.check(activity, ret1, true))
				{
					try
					{
						ToastUtil.showToast(activity, "上传成功");
						JSONObject json = new JSONObject(ret1);

						String aid = json.getJSONObject("data").getString("aid");

						ImageSpan span = new ImageSpan(activity, activity.bitmap);
						String img="[attachimg]"+aid+"[/attachimg]";
						SpannableString ss = new SpannableString(img);
						ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						
						// The whole tag counts toward the length limit: with aid 42, the text
						// [attachimg]42[/attachimg] adds 25 characters.
						if (activity.et_write_content.getText().length() + ss.length() <= activity.et2_num)
						{
							activity.et_write_content.getText().insert(activity.et_write_content.getSelectionStart(), ss);
							activity.imageCount++;
						}
						else
						{
							ToastUtil.showToast(activity, "亲，你已经连续写了" + (activity.et2_num) + "个字啦，休息一下，多发几层楼吧！");
							// When the limit would be passed, no tag is inserted and imageCount
							// stays the same.
							return;
						}

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				break;
			default:
				ToastUtil.showNetError(activity);
				break;
		}		
		super.handleMessage(msg);
	}
}
