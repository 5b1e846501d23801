/*
 * Handles the reply button on a post and first logs an analytics event. Signed-out users are sent
 * to the login screen, and a thread closed to replies only gets a toast. Otherwise it opens the
 * reply screen with the thread's ids, title and author from the detail activity, plus this post's
 * id. The screen is started for a result through the app's activity manager.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.activity.ReplyPosts;
import cn.albevex.gzcity.bean.PostsDetaiBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ToastUtil;

class ReplyClickListener2 implements View.OnClickListener {
    final SameCircleAdapter adapter;
    private final PostsDetaiBean post;

    ReplyClickListener2(SameCircleAdapter adapter, PostsDetaiBean post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        AnalyticsUtils.trackEvent(adapter.context, "detail_replysomebody");
        Intent intent;
        String uid = PrefUtils.getUserString(adapter.context, "uid");
        // The uid is read fresh on each tap, so a login after the list was built counts. An empty
        // uid means signed out.
        if (uid.equals("")) {
            intent = new Intent(adapter.context, Login.class);
            intent.putExtra("show_type", "2");
        } else {
            // A closed value of "1" marks the thread closed to replies; the method returns before
            // any screen starts.
            if (adapter.detailActivity.closed != null && adapter.detailActivity.closed.equals("1")) {
                ToastUtil.showToast(adapter.context, "该贴已关闭回复...");
                return;
            }
            intent = new Intent(adapter.context, ReplyPosts.class);
            intent.putExtra("fid", adapter.detailActivity.fid);
            intent.putExtra("tid", adapter.detailActivity.tid);
            intent.putExtra("title", adapter.detailActivity.title);
            intent.putExtra("authorid", adapter.detailActivity.authorid);
            intent.putExtra("author", adapter.detailActivity.author);
            intent.putExtra("site", "tlq");
            intent.putExtra("reppost", post.getPid());
        }
        AppManager.getInstance().startActivityForResult(adapter.activity, intent);
    }
}
