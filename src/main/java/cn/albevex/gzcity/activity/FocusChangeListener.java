/*
 * Hides the reply screen's face panel whenever the editor gains or loses focus; hasFocus is not
 * read, so both directions close it.
 */
package cn.albevex.gzcity.activity;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
        final CircleReplyPosts activity;

        FocusChangeListener(CircleReplyPosts activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (activity.faceLayout.getVisibility() == View.VISIBLE) {
                activity.faceLayout.setVisibility(View.GONE);
            }
        }
    }
