/*
 * Binds the fans list to recycled follower_item rows. Each row shows the name, status and location
 * with the same city-or-province fallback as the followed list. At bind time the button gets
 * either OtherFanFollowListener or OtherFanUnfollowListener according to the record's attention
 * flag. Both listeners report the row position to the OtherFanCallback passed in at construction.
 */
package cn.albevex.gzcity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.OtherFanBean;

import com.androidquery.AQuery;

import java.util.List;

public class OtherFanAdapter extends BaseAdapter {
    List<OtherFanBean> otherFans;
    /**
     * Built from the activity in the constructor and re-scoped to each row in getView.
     */
    AQuery query;
    Context context;
    /**
     * Package-private so the follow and unfollow listeners can reach the context, activity and
     * callback.
     */
    Activity activity;
    OtherFanCallback callback;

    public OtherFanAdapter(Context context, Activity activity,
           List<OtherFanBean> otherFans, OtherFanCallback callback) {
        this.context = context;
        this.otherFans = otherFans;
        this.activity = activity;
        this.callback = callback;
        query = new AQuery(activity);
    }

    @Override
    public int getCount() {
        return otherFans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads each record from otherFans by index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OtherFanHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.follower_item, null);
            holder = new OtherFanHolder(this);
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.follower_head);
            holder.badge = (ImageView) convertView
                    .findViewById(R.id.follower_badge);
            holder.name = (TextView) convertView
                    .findViewById(R.id.follower_name);
            holder.status = (TextView) convertView
                    .findViewById(R.id.follower_status);
            holder.location = (TextView) convertView
                    .findViewById(R.id.follower_location);
            holder.attentionButton = (TextView) convertView
                    .findViewById(R.id.follow_button);
            // The badge is hidden once at inflation and never shown, so recycled rows keep it
            // hidden.
            holder.badge.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (OtherFanHolder) convertView.getTag();
        }
        OtherFanBean of = otherFans.get(position);
        // An empty city falls back to the province; a non-empty city is shown as is.
        holder.location.setText("".equals(of.getResidecity()) ? of.getResideprovince() : of.getResidecity());
        holder.name.setText(of.getMy_name());
        holder.status.setText(of.getBb_status());
        // Only "0" means not followed here, so null or any other value shows the followed label
        // and wires the unfollow listener.
        if ("0".equals(of.getAttention())) {
            holder.attentionButton.setText("关注");
            holder.attentionButton
                    .setBackgroundResource(R.drawable.other_attention_default);
            // The listener is fixed when the row is bound, so after following, the row must be
            // rebound before a click can unfollow.
            holder.attentionButton.setOnClickListener(new OtherFanFollowListener(this, position));
        } else {
            holder.attentionButton.setText("已关注");
            holder.attentionButton
                    .setBackgroundResource(R.drawable.other_attentioned);
            holder.attentionButton.setOnClickListener(new OtherFanUnfollowListener(this, position));
        }
        // Scopes the shared AQuery to this row's view and loads the icon with memory and file
        // caching on.
        query.recycle(convertView).id(holder.avatar)
                .image(of.getIcon(), true, true, 0, 0, null, 2130968586);
        return convertView;
    }

}
