/*
 * Binds circle records to recycled samecircle_items rows, showing each circle's name and thread
 * count. A header view shows above a row only when the record asks for it, and its text depends on
 * the record's is_mm flag. The other two views are found by raw numeric ids rather than R
 * constants.
 */
package cn.albevex.gzcity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.SameAgeCircleBean;

import java.util.List;

public class SameAgeCircleAdapter extends BaseAdapter {

    /**
     * Public while the record list and inflater stay private.
     */
    public Context context;
    private List<SameAgeCircleBean> sameAgeCircles;
    private LayoutInflater inflater;

    public SameAgeCircleAdapter(Context context, List<SameAgeCircleBean> sameAgeCircles) {
        this.context = context;
        this.sameAgeCircles = sameAgeCircles;
        // Created once here and reused for every inflation instead of being looked up per row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return sameAgeCircles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads each record from sameAgeCircles by index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder2 holder;
        if (convertView == null) {
            holder = new TextViewHolder2(this);
            convertView = inflater.inflate(R.layout.samecircle_items, null);
            // The view with id subject is used as the group header, stored in the holder's
            // authorView field.
            holder.authorView = (TextView) convertView.findViewById(R.id.subject);
            holder.contentView = (TextView) convertView.findViewById(2131099710);
            holder.dateView = (TextView) convertView.findViewById(2131099711);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder2) convertView.getTag();
        }
        SameAgeCircleBean sc = sameAgeCircles.get(position);
        // The header shows only when isShow is true and is_mm is "1" or "0". Any other case,
        // including a null is_mm, hides it.
        if (sc.isShow() && "1".equals(sc.getIs_mm())) {
            holder.authorView.setText("准妈圈");
            holder.authorView.setVisibility(View.VISIBLE);
        } else if (sc.isShow() && "0".equals(sc.getIs_mm())) {
            holder.authorView.setText("宝宝圈");
            holder.authorView.setVisibility(View.VISIBLE);
        } else {
            // Hiding explicitly matters because a recycled row may still show a header from the
            // record it last displayed.
            holder.authorView.setVisibility(View.GONE);
        }
        holder.contentView.setText(sc.getName());
        // Thread count goes into the field named dateView.
        holder.dateView.setText(sc.getThreads());
        return convertView;
    }
}
