/*
 * Gives a ListView one header container, which holds a PullHeader and any views added later, and
 * one footer container, which holds a load-more text and any views added later. Each touch event
 * passes through the PullHeader, and onRefresh is called when its track method reports a completed
 * pull. A tap on the footer text, or a scroll that comes to rest on the last row, starts one load.
 * Further loads stay blocked until one of the complete methods clears the loading flag.
 */
package cn.albevex.gzcity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer.
 * The refresh hint and the views of addHeader/addHeadView/addHeaderView(View,int) share one list header,
 * so the first item is always at position 1; addFooter views go into the single list footer.
 */
public class RefleshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener extends cn.albevex.gzcity.view.OnRefreshListener {
	}

	public interface OnLoadMoreListener extends LoadMoreListener {
	}

	private final PullHeader head;
	private final LinearLayout headers, footers;
	private final TextView more;
	private cn.albevex.gzcity.view.OnRefreshListener refreshListener;
	private LoadMoreListener loadMoreListener;
	private HiddenListener hiddenListener;
	private boolean loadMoreable = true, loading, refreshable = true;

	public RefleshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headers = new LinearLayout(context);
		headers.setOrientation(LinearLayout.VERTICAL);
		head = new PullHeader(context, true);
		headers.addView(head);
		addHeaderView(headers, null, false);
		footers = new LinearLayout(context);
		footers.setOrientation(LinearLayout.VERTICAL);
		more = new TextView(context);
		more.setGravity(Gravity.CENTER);
		int p = (int) (15 * getResources().getDisplayMetrics().density);
		more.setPadding(0, p, 0, p);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		footers.addView(more);
		addFooterView(footers, null, false);
		setOnScrollListener(this);
		// Hides the footer text until a load-more listener is set.
		updateFooter();
	}

	public void setOnRefreshListener(cn.albevex.gzcity.view.OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
		updateFooter();
	}

	public void setOnHiddentListener(HiddenListener listener) {
		hiddenListener = listener;
	}

	/** false once the last page has arrived: hides the footer and stops loading more */
	public void setLoadMoreable(boolean loadMoreable) {
		this.loadMoreable = loadMoreable;
		updateFooter();
	}

	/** enables the pull-to-refresh gesture */
	public void setRefresh(boolean refreshable) {
		this.refreshable = refreshable;
	}

	/** shows the header as refreshing without calling onRefresh (the caller loads itself) */
	public void setRefleshHeadVisibility() {
		head.refreshing();
	}

	public void onRefreshComplete() {
		head.done();
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	public void onHeaderRefreshComplete() {
		onRefreshComplete();
	}

	public void onLoadMoreComplete() {
		loading = false;
		updateFooter();
	}

	public void stopLoadMore() {
		onLoadMoreComplete();
	}

	public void onLoadComplete() {
		onLoadMoreComplete();
	}

	public void onFooterRefreshComplete() {
		onLoadMoreComplete();
	}

	public void addHeader(View v) {
		headers.addView(v);
	}

	/**
	 * The index is ignored in each of these overloads: views are always appended at the end of the
	 * header container.
	 */
	public void addHeader(View v, int index) {
		addHeader(v);
	}

	public void addHeadView(View v) {
		addHeader(v);
	}

	public void addHeaderView(View v, int index) {
		addHeader(v);
	}

	/**
	 * The index is ignored here too; views always go below the load-more text.
	 */
	public void addFooter(View v, int index) {
		footers.addView(v);
	}

	private void updateFooter() {
		more.setVisibility(loadMoreListener != null && loadMoreable ? VISIBLE : GONE);
		more.setText(loading ? "正在加载..." : "点击加载更多");
	}

	private void loadMore() {
		// getCount includes the header and footer rows, so the last test requires at least one
		// data row. An empty adapter gives a count equal to headers plus footers, and nothing
		// loads. A refresh that is showing also blocks loading.
		if (loadMoreListener != null && loadMoreable && !loading && head.state != PullHeader.REFRESHING
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			loading = true;
			updateFooter();
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Reported on each touch down, before the pull header or the list handles the event.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && hiddenListener != null) {
			hiddenListener.onHiddent();
		}
		// A pull can only arm when refresh is enabled, a listener is set and the list cannot
		// scroll further up, that is, when it sits at its top.
		if (head.track(ev, refreshable && refreshListener != null, !canScrollVertically(-1), 1)) {
			refreshListener.onRefresh();
		}
		return super.dispatchTouchEvent(ev);
	}

	/** a scroll that stops at the end loads the next page */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Because getCount includes the footer row, this fires once the footer is visible when
		// scrolling comes to rest.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
