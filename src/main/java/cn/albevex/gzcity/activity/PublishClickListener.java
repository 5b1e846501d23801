/*
 * Starts sending the reply when the title bar's confirm button is clicked; validation and the
 * request both happen in publish.
 */
package cn.albevex.gzcity.activity;

import android.view.View;

class PublishClickListener implements View.OnClickListener {
        final CircleReplyPosts activity;

        PublishClickListener(CircleReplyPosts activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
          activity.publish();
        }
    }
