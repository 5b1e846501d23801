/*
 * Opens the profile screen of a post's author when the avatar is tapped. The author's id and name
 * are passed as intent extras. Nothing happens if the author is the signed-in user held by the
 * adapter.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.gzcity.activity.UserInfo;
import cn.albevex.gzcity.bean.PostsDetaiBean;

class AuthorClickListener3 implements View.OnClickListener {
    final SameCircleAdapter adapter;
    private final PostsDetaiBean post;

    AuthorClickListener3(SameCircleAdapter adapter, PostsDetaiBean post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        // The uid compared here was read from preferences when the adapter was built, so a login
        // made later does not change this check.
        if (!post.getAuthorid().equals(adapter.uid)) {
            Intent intent = new Intent(adapter.context, UserInfo.class);
            intent.putExtra("onesuid", post.getAuthorid());
            intent.putExtra("onesname", post.getAuthor());
            adapter.context.startActivity(intent);
        }
    }
}
