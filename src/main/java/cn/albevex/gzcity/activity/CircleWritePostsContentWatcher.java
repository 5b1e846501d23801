/*
 * Caps the post content at et2_num characters. onTextChanged stores the new text, and
 * afterTextChanged refreshes the tv_sum counter. When the text is over the limit, afterTextChanged
 * removes the character just before the cursor and shows a toast.
 */
package cn.albevex.gzcity.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.albevex.gzcity.util.ToastUtil;

/**
 * EditText输入监听，限制输入字数
 */
class CircleWritePostsContentWatcher implements TextWatcher {
	/**
	 * Set in onTextChanged, which Android calls before afterTextChanged, so it is filled by the
	 * time it is read.
	 */
	CharSequence temp;
	int selectionStart;
	int selectionEnd;
	final CircleWritePosts activity;

	CircleWritePostsContentWatcher(CircleWritePosts activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.tv_sum.setText(s.length()+"/" + activity.et2_num);
        selectionStart = activity.et_write_content.getSelectionStart();
        selectionEnd = activity.et_write_content.getSelectionEnd();
        if (temp.length() > activity.et2_num) {
        	// Removes one character before the cursor. With a limit of 100, 101 characters and the
        	// cursor at 101, index 100 is deleted and the cursor is put back at 100.
        	s.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionStart - 1;
            activity.et_write_content.setText(s);
            activity.et_write_content.setSelection(tempSelection);
            ToastUtil.showToast(activity, "亲，你已经连续写了" + activity.et2_num + "个字啦，休息一下，多发几层楼吧！");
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
