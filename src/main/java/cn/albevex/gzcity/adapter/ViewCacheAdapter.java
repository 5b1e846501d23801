/*
 * Base adapter that builds each row once through the subclass's createView, then returns that same
 * view for the position and ignores convertView. Nothing here clears the cache, so a changed item
 * at a cached position keeps its old view.
 */
package cn.albevex.gzcity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class ViewCacheAdapter extends BaseAdapter {

	private List<?> data;
	private String[] items;
	private boolean cacheEnabled = true;
	private HashMap<Integer, View> viewCache;

	protected ViewCacheAdapter(List<?> data) {
		this.data = data;
		this.viewCache = new HashMap<Integer, View>();
	}
	
	public abstract View createView(int position);

	public int getCount() {
		int c = 0;
		if (data == null) {
			c = items.length;
		} else {
			c = data.size();
		}
		return c;
	}

	public Object getItem(int position) {
		Object o;
		// An out-of-range position or any other failure yields null instead of throwing.
		try {
			if (data == null) {
				o = items[position];
			} else {
				o = data.get(position);
			}
		} catch (Exception ex) {
			o = null;
		}
		return o;
	}

	/**
	 * The position doubles as the id, and final keeps subclasses from changing it.
	 */
	public final long getItemId(int position) {
		return position;
	}
	
	// Views are created once per position and reused from the cache afterwards
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		this.cacheEnabled = true;
		
		if (!viewCache.containsKey(position)) {
			view = createView(position);
			if (cacheEnabled) {
				viewCache.put(position, view);
			}
		} else {
			view = viewCache.get(position);
		}
		
		return view;
	}
	
}
