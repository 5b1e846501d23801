/*
 * Caps the title at et1_num characters the same way as the content watcher, updating the tv_sum
 * counter it shares with the content field.
 */
package cn.albevex.gzcity.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.albevex.gzcity.util.ToastUtil;

/**
 * EditText输入监听，限制输入字数
 */
class CircleWritePostsTitleWatcher implements TextWatcher {
	CharSequence temp;
	int selectionStart;
	int selectionEnd;
	final CircleWritePosts activity;

	CircleWritePostsTitleWatcher(CircleWritePosts activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.tv_sum.setText(s.length() + "/" + activity.et1_num);
		selectionStart = activity.mTitle.getSelectionStart();
		selectionEnd = activity.mTitle.getSelectionEnd();
		// temp holds the text from onTextChanged, which runs just before this. With a limit of 30,
		// 31 characters and the cursor at 31, index 30 is deleted and the cursor returns to 30.
		if (temp.length() > activity.et1_num) {
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart - 1;
			activity.mTitle.setText(s);
			activity.mTitle.setSelection(tempSelection);
			ToastUtil.showToast(activity, "亲，你已经连续写了" + activity.et1_num
					+ "个字啦，休息一下，多发几层楼吧！");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		temp = s;
	}
}
