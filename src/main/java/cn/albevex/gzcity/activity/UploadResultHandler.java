/*
 * Handles upload results on the thread of the reply screen's handler. It first dismisses the
 * progress dialog. For code 1 it checks the JSON reply, reads data.aid and inserts
 * "[attachimg]aid[/attachimg]" at the cursor, drawn as the bmp thumbnail, and counts it in
 * imageCount. Any other code shows a request error instead.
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

class UploadResultHandler extends Handler {
        final CircleReplyPosts activity;

        UploadResultHandler(CircleReplyPosts activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {

            activity.loadDialog.dismiss();

            String json;
            switch (msg.what) {
                // Only what == 1 is treated as a completed upload; the value is the responseCode
                // given to onUploadDone.
                case 1:
                    json = (String) msg.obj;
                    // When checkResultToast rejects the reply, nothing is inserted and nothing
                    // more is shown here.
                    if (ResponseChecker.checkResultToast(activity, json,
                            true)) {

                        try {
                            ToastUtil.showToast(activity, "上传成功");
                            JSONObject js = new JSONObject(json);
                            JSONObject ob = js
                                    .getJSONObject("data");
                            String aid = ob.getString("aid");

                            String s = "[attachimg]"
                                    + aid + "[/attachimg]";

                            // bmp is the 50x50 thumbnail that onActivityResult prepared before
                            // starting the upload.
                            ImageSpan span = new ImageSpan(
                                    activity, activity.bmp);

                            SpannableString spanText = new SpannableString(s);
                            spanText.setSpan(span, 0, spanText.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // The whole tag must fit. For example aid 987 makes a 26-character
                            // tag, so 790 existing characters would reach 816, past 800, and the
                            // image is dropped after a toast.
                            if (activity.et_write_content.getText().length() + spanText.length() > activity.et_num) {

                                ToastUtil.showToast(activity,
                                        "亲，你已经连续写了"
                                                + activity.et_num
                                                + "个字啦，休息一下，多发几层楼吧！");

                                // Returning here skips super.handleMessage for this message.
                                return;
                            } else {

                                activity.et_write_content.getText().insert(
                                        activity.et_write_content.getSelectionStart(),
                                        spanText);
                                // This count stops the attachment chooser from opening once 8
                                // images are in the text.
                                activity.imageCount++;
                            }
                        } catch (JSONException e) {
                            // A success reply missing data or aid is only logged, and the editor
                            // is left unchanged.
                            e.printStackTrace();
                        }

                    }
                    break;
                default:
                    ToastUtil.showRequestError(activity);
                    break;
            }

            super.handleMessage(msg);
        }
    }
