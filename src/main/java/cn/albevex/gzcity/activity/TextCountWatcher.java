/*
 * Keeps the reply editor within et_num characters and shows the count as "length/et_num" in tv_sum
 * after each change. When the text grows past the cap, it removes the character just before the
 * cursor, puts the text back into the editor and shows a toast.
 */
package cn.albevex.gzcity.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.albevex.gzcity.util.ToastUtil;

class TextCountWatcher implements TextWatcher {

        /**
         * Holds the text passed to onTextChanged; afterTextChanged compares its length with the
         * cap.
         */
        CharSequence temp;
        // 光标起始位置
        int editStart;
        // 光标结束位置
        int editEnd;
        final CircleReplyPosts activity;

        TextCountWatcher(CircleReplyPosts activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 正在编辑的字数
            // 最大输入字符为
            activity.tv_sum.setText(((Integer) s.length()).toString() + "/"
                    + activity.et_num);
            // 当前光标位置
            editStart = activity.et_write_content.getSelectionStart();
            editEnd = activity.et_write_content.getSelectionEnd();

            // For example, with et_num 800, typing one character so the cursor sits at 801 deletes
            // the range 800 to 801 and leaves the cursor at 800. setText fires this watcher again,
            // but the length is then back at 800, so no second trim happens.
            if (temp.length() > activity.et_num) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart - 1;
                activity.et_write_content.setText(s);
                activity.et_write_content.setSelection(tempSelection);
                ToastUtil.showToast(
                        activity,
                        "亲，你已经连续写了"
                                + activity.et_num
                                + "个字啦，休息一下，多发几层楼吧！");
            }
        }
    }
