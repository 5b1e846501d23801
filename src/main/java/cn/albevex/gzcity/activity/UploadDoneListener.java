/*
 * Passes an upload's outcome to the reply screen's handler as a Message whose what is the response
 * code and whose obj is the reply text, so UploadResultHandler processes it on that handler's
 * thread.
 */
package cn.albevex.gzcity.activity;

import android.os.Message;

import cn.albevex.gzcity.util.UploadCallback;

class UploadDoneListener implements UploadCallback {
        final CircleReplyPosts activity;

        UploadDoneListener(CircleReplyPosts activity) {
            this.activity = activity;
        }

        @Override
        public void onUploadDone(int responseCode, String message) {

            Message msg = new Message();
            msg.what = responseCode;
            msg.obj = message;
            activity.handler.sendMessage(msg);

        }
    }
