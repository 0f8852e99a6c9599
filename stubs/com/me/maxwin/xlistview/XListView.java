/* Stand-in for XListView (a pull-to-refresh list library, not to be had here): a ListView with a
 * header row at position 0 and a footer row; with load-more on, a click on the footer or scrolling
 * to the list's end calls onLoadMore. */
package com.me.maxwin.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Nothing here handles touch, so the header is never pulled and onRefresh is never called, unlike
 * XListView, which calls it when the header is dragged down far enough; setRefreshTime only keeps
 * the time as the header's tag instead of showing it.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private final TextView header;
	private final TextView footer;
	private OnScrollListener scrollListener;
	private IXListViewListener listener;
	private boolean pullRefresh = true;
	private boolean pullLoad;
	private boolean loading;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		footer = new TextView(context);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		header.setText(enable ? "下拉刷新" : "");
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.setText(enable ? "查看更多" : "");
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		header.setText(pullRefresh ? "下拉刷新" : "");
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(pullLoad ? "查看更多" : "");
	}

	public void setRefreshTime(String time) {
		header.setTag(time);
	}

	private void startLoadMore() {
		if (pullLoad && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
