/*
 * Wraps one content child between an inflated header and footer, both 60 dp tall, which negative
 * padding keeps out of view at rest. onInterceptTouchEvent takes over a vertical drag once the
 * content can scroll no further that way. onTouchEvent then scrolls the whole layout by half the
 * drag. Released past the header or footer height, it sets refreshing, parks the layout with that
 * view showing and calls its listener. Pulls are ignored until the matching complete method clears
 * the flag and scrolls back to 0.
 */
package com.veltedor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pellevio.qianxuan.R;

/**
 * A vertical layout with a refresh header above its content and a load footer below it. Pulling
 * down past the header's height, while the content is at its top, calls the header listener;
 * pulling up at the bottom calls the footer listener. onHeaderRefreshComplete and
 * onFooterRefreshComplete put the layout back.
 */
public class PullToRefreshView extends LinearLayout {
	View header, footer;
	TextView headerText, footerText;
	int headerHeight, footerHeight;
	float lastY;
	boolean refreshing;
	OnHeaderRefreshListener onHeaderRefreshListener;
	OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.refresh_header, this, false);
		footer = inflater.inflate(R.layout.refresh_footer, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		footerText = (TextView) footer.findViewById(R.id.pull_to_load_text);
		// 60 dp converted to pixels. On a density-2 screen both are 120 px.
		headerHeight = footerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// The header goes in at index 0 before the XML children are inflated, so the first XML
		// child ends up at index 1.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after inflation so that the footer is the last child, after the content.
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		// Negative padding equal to each height pushes the header above and the footer below the
		// visible area.
		setPadding(0, -headerHeight, 0, -footerHeight);
	}

	View content() {
		// With header, content and footer there are at least three children, and the content is
		// child 1. With fewer children the content counts as absent.
		return getChildCount() > 2 ? getChildAt(1) : null;
	}

	boolean contentAtTop() {
		View c = content();
		// Any content that is not a ScrollView, including none, counts as always at the top, so
		// pulling down is always allowed.
		return !(c instanceof ScrollView) || c.getScrollY() <= 0;
	}

	boolean contentAtBottom() {
		View c = content();
		if (!(c instanceof ScrollView) || ((ScrollView) c).getChildCount() == 0) {
			return true;
		}
		// The content is at the bottom when its scroll offset plus visible height reaches its
		// inner child's height. For example, 600 + 400 ≥ 1000.
		return c.getScrollY() + c.getHeight() >= ((ScrollView) c).getChildAt(0).getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw screen Y is used because the layout itself scrolls during the drag, which would
			// shift coordinates relative to the view.
			lastY = e.getRawY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = e.getRawY() - lastY;
			// Returning true takes the rest of the gesture away from the content: downward drags
			// at the top, upward drags at the bottom.
			return (dy > 0 && contentAtTop()) || (dy < 0 && contentAtBottom());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// dy is measured from the down position stored in onInterceptTouchEvent. lastY is not
		// updated during moves, so dy is the total drag so far.
		float dy = e.getRawY() - lastY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing) {
				// Half the drag is applied, negated. Pulling down 300 px scrolls to -150, which
				// reveals 150 px of header.
				scrollTo(0, (int) (-dy / 2));
				// The label switches once the revealed part exceeds the header height, the same
				// test that ACTION_UP uses to start a refresh.
				headerText.setText(dy / 2 > headerHeight ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
				footerText.setText(-dy / 2 > footerHeight ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (refreshing) {
				return true;
			}
			// A long pull down with no header listener fails both tests, since -dy/2 is then
			// negative, and snaps back.
			if (dy / 2 > headerHeight && onHeaderRefreshListener != null) {
				refreshing = true;
				// Parking at -headerHeight keeps the whole header visible while the listener
				// works.
				scrollTo(0, -headerHeight);
				headerText.setText(R.string.pull_to_refresh_refreshing_label);
				onHeaderRefreshListener.onHeaderRefresh(this);
			} else if (-dy / 2 > footerHeight && onFooterRefreshListener != null) {
				refreshing = true;
				scrollTo(0, footerHeight);
				footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
				onFooterRefreshListener.onFooterRefresh(this);
			} else {
				// A drag short of the threshold, or one with no listener for its direction, snaps
				// back to rest.
				scrollTo(0, 0);
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	public void onHeaderRefreshComplete() {
		// The caller must call this, or onFooterRefreshComplete, after a listener fires. Until
		// then the layout stays parked and ignores pulls.
		refreshing = false;
		headerText.setText(R.string.pull_to_refresh_pull_label);
		scrollTo(0, 0);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
		scrollTo(0, 0);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
