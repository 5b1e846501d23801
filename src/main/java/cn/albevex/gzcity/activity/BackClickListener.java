/*
 * Closes the reply activity when the title bar back button is clicked, without setting any result
 * here.
 */
package cn.albevex.gzcity.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
        final CircleReplyPosts activity;

        BackClickListener(CircleReplyPosts activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
			activity.finish();
        }
    }
