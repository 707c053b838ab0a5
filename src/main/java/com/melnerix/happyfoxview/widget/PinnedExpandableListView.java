/*
 * An ExpandableListView that pins the group row of the section at the top, drawn as a separately
 * measured copy of the group view over the list. An internal scroll listener picks the group to
 * pin on each scroll and sets headerOffset so the pinned header slides up as the next group row
 * approaches; a listener set through setOnScrollListener is chained from it. Touches that start on
 * the pinned header go to that header view until the finger lifts or moves past touch slop, when
 * the gesture is handed back to the list. A dropped header holder is kept in recycledHeader so its
 * view can be reused as the adapter's convertView.
 */
package com.melnerix.happyfoxview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PinnedExpandableListView extends ExpandableListView {

	/**
	 * Non-null while a gesture is being routed to the pinned header instead of the list.
	 */
	public View touchTargetView;
	/**
	 * Vertical shift used both for drawing and hit-testing the pinned header; 0 is flush with the
	 * top padding and negative values slide it upward.
	 */
	public int headerOffset;
	/**
	 * Copy of the DOWN event, replayed to the list if the gesture turns into a scroll; it must be
	 * recycled, which clearTouchTarget does.
	 */
	public MotionEvent downEvent;
	public AbsListView.OnScrollListener externalScrollListener;

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Skips drawing when the pinned group is collapsed.
		if (stickyHeader != null && stickyHeader.groupPosition != INVALID_POSITION
				&& isGroupExpanded(stickyHeader.groupPosition)) {
			int left = getListPaddingLeft();
			int top = getListPaddingTop();
			View headerView = stickyHeader.headerView;
			canvas.save();

			// Clips to the header's size at the padding origin, so with top padding 8, height 48
			// and offset -20 the header is drawn from -12 but only rows 8 to 56 show.
			canvas.clipRect(
					left,
					top,
					left + headerView.getWidth(),
					top + headerView.getHeight());
			canvas.translate(left,
					top + headerOffset);
			drawChild(canvas, stickyHeader.headerView, getDrawingTime());
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		final int action = event.getAction();

		// A gesture is captured only when it starts on the pinned header and none is already
		// captured.
		if (action == MotionEvent.ACTION_DOWN
				&& touchTargetView == null
				&& stickyHeader != null
				&& isTouchInsideView(stickyHeader.headerView, x, y)) {
			touchTargetView = stickyHeader.headerView;
			touchPoint.x = x;
			touchPoint.y = y;
			downEvent = MotionEvent.obtain(event);
		}

		if (touchTargetView != null) {
			if (isTouchInsideView(touchTargetView, x, y)) {
				touchTargetView.dispatchTouchEvent(event);
			}

			// UP goes to the list as well and announces an accessibility click if the adapter
			// reports the pinned flat position as enabled; CANCEL just ends the capture.
			if (action == MotionEvent.ACTION_UP) {
				super.dispatchTouchEvent(event);
				if (stickyHeader != null
					&& getAdapter().isEnabled(stickyHeader.position)) {
					View headerView = stickyHeader.headerView;
					if (headerView != null) {
						headerView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
					}
				}
			} else if (action == MotionEvent.ACTION_CANCEL) {
			} else if (action == MotionEvent.ACTION_MOVE
						&& Math.abs(y - touchPoint.y) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// Once the finger moves farther than touch slop (e.g. down at y 100, now at 130
				// with slop 24), the header gets a cancel and the list receives the saved DOWN
				// plus this MOVE, so it scrolls from where the finger started.
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				touchTargetView.dispatchTouchEvent(cancelEvent);
				cancelEvent.recycle();
				super.dispatchTouchEvent(downEvent);
				super.dispatchTouchEvent(event);
			} else {
				// Other events while captured, such as small moves, are consumed and keep the
				// capture.
				return true;
			}

			// Reached after UP, CANCEL or a slop-exceeding move, ending the capture.
			clearTouchTarget();
			return true;
		}

		return super.dispatchTouchEvent(event);
	}

	public final void clearTouchTarget() {
		touchTargetView = null;
		if (downEvent != null) {
			downEvent.recycle();
			downEvent = null;
		}
	}

	/**
	 * Adjusts the view's hit rect by the offset and list paddings, e.g. rect 0 to 48 with offset
	 * -10 and top padding 8 becomes top -10, bottom 46.
	 */
	public final boolean isTouchInsideView(View view, float x, float y) {
		view.getHitRect(hitRect);
		hitRect.top += headerOffset;
		hitRect.bottom += headerOffset + getPaddingTop();
		hitRect.left += getPaddingLeft();
		hitRect.right -= getPaddingRight();
		return hitRect.contains((int) x, (int) y);
	}

	public static class HeaderHolder {
		public int position;
		public View headerView;
		public int groupPosition;
	}

	/**
	 * The overridden setOnScrollListener lets this internal listener through to the superclass;
	 * any other listener is only stored.
	 */
	public PinnedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(internalScrollListener);
	}

	/**
	 * Stops drawing the pinned header and keeps its holder so the next showStickyHeader can reuse
	 * its view.
	 */
	public static void recycleStickyHeader(PinnedExpandableListView listView) {
		listView.recycledHeader = listView.stickyHeader;
		listView.stickyHeader = null;
	}

	/**
	 * Walks up flat positions to the nearest group row; e.g. rows G0, c, c, G1 from 2 return 0.
	 * Returns INVALID_POSITION if none, including for from < 0.
	 */
	public static int findHeaderPosition(PinnedExpandableListView listView, int from) {
		int position = from;
		while (position >= 0) {
			long packedPosition = listView.getExpandableListPosition(position);
			if (getPackedPositionType(packedPosition) == PACKED_POSITION_TYPE_GROUP) {
				return position;
			}
			position--;
		}
		return INVALID_POSITION;
	}

	/**
	 * Takes the recycled holder if any, asks the adapter for the group view with the old view as
	 * convertView, measures it to the list width minus paddings, lays it out at 0,0 and installs
	 * it as stickyHeader with offset reset to 0.
	 */
	public static void showStickyHeader(PinnedExpandableListView listView, int headerPosition) {
		HeaderHolder holder = listView.recycledHeader;
		listView.recycledHeader = null;
		int groupPosition = getPackedPositionGroup(listView.getExpandableListPosition(headerPosition));
		if (holder == null) {
			holder = new HeaderHolder();
		}
		final View headerView = listView.getExpandableListAdapter().getGroupView(groupPosition,
				listView.isGroupExpanded(groupPosition), holder.headerView, listView);

		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();

		int heightMode;
		int height;
		// Without layout params the header may be as tall as the list.
		if (layoutParams == null) {
			heightMode = MeasureSpec.AT_MOST;
			height = listView.getHeight();
		} else {
			// Layout height is read as a measure spec: a pixel height such as 120 gives mode
			// UNSPECIFIED and size 120, which the next check turns into EXACTLY 120.
			heightMode = MeasureSpec.getMode(layoutParams.height);
			height = MeasureSpec.getSize(layoutParams.height);
		}

		if (heightMode == MeasureSpec.UNSPECIFIED) {
			heightMode = MeasureSpec.EXACTLY;
		}

		// Caps height to the list's inner height, e.g. 800 with paddings 16 and 16 gives 768.
		int maxHeight = listView.getHeight() - listView.getListPaddingTop()
				- listView.getListPaddingBottom();
		if (height > maxHeight) {
			height = maxHeight;
		}

		int widthSpec = MeasureSpec.makeMeasureSpec(listView.getWidth()
				- listView.getListPaddingLeft()
				- listView.getListPaddingRight(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, heightMode);
		headerView.measure(widthSpec, heightSpec);
		headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
		listView.headerOffset = 0;

		holder.position = headerPosition;
		holder.headerView = headerView;
		holder.groupPosition = groupPosition;
		listView.stickyHeader = holder;
	}

	/**
	 * Any data change or invalidation drops the pinned header; the next scroll callback rebuilds
	 * it.
	 */
	public final DataSetObserver dataSetObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			recycleStickyHeader(PinnedExpandableListView.this);
		}

		@Override
		public void onInvalidated() {
			recycleStickyHeader(PinnedExpandableListView.this);
		}
	};

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		ExpandableListAdapter oldAdapter = getExpandableListAdapter();
		if (oldAdapter != null) {
			oldAdapter.unregisterDataSetObserver(dataSetObserver);
		}
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		// Only a real adapter change recycles the header; setting the same adapter again keeps it.
		if (oldAdapter != adapter) {
			recycledHeader = stickyHeader;
			stickyHeader = null;
		}

		super.setAdapter(adapter);
	}

	public HeaderHolder stickyHeader;
	public HeaderHolder recycledHeader;
	public final Rect hitRect = new Rect();
	public final PointF touchPoint = new PointF();
	public final AbsListView.OnScrollListener internalScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (externalScrollListener != null) {
				externalScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (externalScrollListener != null) {
				externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			ExpandableListView listView = (ExpandableListView) view;
			// Leaves the pinned state unchanged when there is no adapter or nothing is visible.
			if (listView.getExpandableListAdapter() == null || visibleItemCount == 0) {
				return;
			}
			int headerPosition = INVALID_POSITION;
			// Finds the first group row among the visible rows.
			for (int position = 0; position < visibleItemCount; position++) {
				int flatPosition = firstVisibleItem + position;
				long packedPosition = getExpandableListPosition(flatPosition);
				if (getPackedPositionType(packedPosition) == PACKED_POSITION_TYPE_GROUP) {
					headerPosition = flatPosition;
					break;
				}
			}
			// No group row is visible, so all visible rows are children of one group; pin that
			// group, found by walking up.
			if (headerPosition == INVALID_POSITION) {

				if ((headerPosition = findHeaderPosition(PinnedExpandableListView.this, firstVisibleItem)) ==
						INVALID_POSITION) {
					return;
				}

				// show previous group as sticky header
				if (stickyHeader != null) {
					// The right group is already pinned, so only its offset is reset.
					if (stickyHeader.position == headerPosition) {
						headerOffset = 0;
						return;
					}
					recycleStickyHeader(PinnedExpandableListView.this);
				}
				showStickyHeader(PinnedExpandableListView.this, headerPosition);
			} else {
				// a group row is visible: position the pinned header relative to its top
				View headerViewTop = listView.getChildAt(headerPosition - firstVisibleItem);
				int top = headerViewTop.getTop();
				int paddingTop = getListPaddingTop();
				if (stickyHeader == null) {
					// No header yet and the visible group row has scrolled above the padding, so
					// pin it.
					if (top < paddingTop) {
						showStickyHeader(PinnedExpandableListView.this, headerPosition);
					}
				} else if (headerPosition == stickyHeader.position) {
					// The pinned group's own row has moved back below the padding, so pin the
					// previous group and park it just above that row, e.g. top 30, padding 0,
					// height 48 gives offset -18.
					if (top > paddingTop) {
						recycleStickyHeader(PinnedExpandableListView.this);
						headerPosition = findHeaderPosition(PinnedExpandableListView.this, headerPosition -
								1);
						// No earlier group exists, so nothing stays pinned.
						if (headerPosition <= INVALID_POSITION) return;

						showStickyHeader(PinnedExpandableListView.this, headerPosition);
						int offset = top - paddingTop - stickyHeader.headerView.getHeight();
						if (offset > 0) {
							offset = 0;
						}
						headerOffset = offset;
					}
				} else if (top < (paddingTop + stickyHeader.headerView.getHeight())) {
					// A different group row is within one header height of the top: it replaces
					// the pin once above the padding; otherwise it pushes the pinned header up,
					// e.g. top 40, padding 0, height 48 gives offset -8.
					if (top < paddingTop) {
						recycleStickyHeader(PinnedExpandableListView.this);
						showStickyHeader(PinnedExpandableListView.this, headerPosition);
						return;
					}
					headerOffset = top - (paddingTop + stickyHeader.headerView.getHeight());
				} else {
					// The next group row is at least one header height down, so the pinned header
					// sits flush.
					headerOffset = 0;
				}
			}
		}
	};

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// Stores outside listeners instead of replacing the internal one, which forwards every
		// callback to them.
		if (listener == internalScrollListener) {
			super.setOnScrollListener(listener);
		} else {
			externalScrollListener = listener;
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);

		// Posted so it runs after restoration has finished, then rebuilds the pinned header from
		// the first visible position.
		post(new Runnable() {

			@Override
			public void run() {
				ExpandableListAdapter adapter = getExpandableListAdapter();

				if (adapter == null) {
					return;
				}

				int headerPosition;
				int position = getFirstVisiblePosition();
				if ((headerPosition = findHeaderPosition(PinnedExpandableListView.this, position)) == INVALID_POSITION) {
					return;
				}

				// When the first visible row is itself a group, the offset is the negative of the
				// first child's top, e.g. a top of -20 gives 20, or 0 with no child.
				if (position == headerPosition) {
					showStickyHeader(PinnedExpandableListView.this, position);
					View headerViewTop = getChildAt(0);
					headerOffset = headerViewTop == null ? 0 : -headerViewTop.getTop();
				} else {
					showStickyHeader(PinnedExpandableListView.this, headerPosition);
				}
			}
		});
	}
}
