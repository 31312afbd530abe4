/*
 * Tracks each gesture in dispatchTouchEvent before the list sees it, so the flags set there decide
 * interception. A touch off the open row's item_right only closes that row, and a horizontal drag
 * past the touch slop slides the touched row. On lift the slid row animates open or shut and
 * becomes openRow. onMeasure records the width that the wrapped adapter gives each row's left_rel.
 * touchRow, openRow and the animator are shared between these steps, and openRow is dropped
 * whenever its view is rebound or the adapter changes.
 */
package com.melvetra.app.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privito.taojiankang.R;

/**
 * A list that shows every row (it sits in a ScrollView) and whose rows slide left to reveal a
 * delete part. A row is a horizontal LinearLayout holding left_rel, which this list makes as wide
 * as itself, and item_right just past left_rel's right edge. Sliding a row scrolls its content by
 * item_right's width; only one row is open at a time.
 */
public class ScrollViewSwipeListView extends ListView {
	/**
	 * Scaled for the screen density; a move must exceed it before a drag can count as a swipe.
	 */
	private final int touchSlop;
	/** Width given to each row's left_rel: the list's inner width at the last measure. */
	private int rowWidth;
	private float downX, downY;
	/** The row under the finger, which this gesture may slide. */
	private View touchRow;
	/**
	 * The touched row's scroll at ACTION_DOWN. It is nonzero when the finger lands on an open
	 * row's item_right, so a drag there continues from the open position.
	 */
	private int startScroll;
	/** The row whose item_right shows, or null. */
	private View openRow;
	/** This gesture slides touchRow. */
	private boolean swiping;
	/** This gesture only closes openRow: it reaches neither the list nor the rows. */
	private boolean closing;
	private ObjectAnimator animator;

	public ScrollViewSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Recorded before super.onMeasure, because measuring builds rows through the adapter and
		// fitRow reads this width then. A size of 0 leaves rows as their layouts make them.
		rowWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		super.onMeasure(widthMeasureSpec, MyListView.EXPAND_SPEC);
	}

	/**
	 * The adapter is wrapped (without header or footer views) so every row it makes is sized for
	 * sliding. Its observers are the adapter's own, so the caller's notifyDataSetChanged still
	 * reaches the list.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old rows go with the old adapter, so none of them can stay open.
		openRow = null;
		super.setAdapter(adapter == null ? null : new HeaderViewListAdapter(null, null, adapter) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return fitRow(super.getView(position, convertView, parent));
			}
		});
	}

	/**
	 * A row bound to an item starts closed, with left_rel as wide as the list, so that item_right
	 * (of fixed width) lies just past the list's right edge.
	 */
	private View fitRow(View row) {
		// A reused view that was open now shows another item, so it no longer counts as open, and
		// scrolling it to 0 clears the previous item's slide.
		if (row == openRow) {
			openRow = null;
		}
		row.scrollTo(0, 0);
		View left = row.findViewById(R.id.left_rel);
		ViewGroup.LayoutParams params = left == null ? null : left.getLayoutParams();
		// The params are set again only when the width changed, since each setLayoutParams asks
		// for a new layout. A row without left_rel is left as it is.
		if (params != null && rowWidth > 0 && params.width != rowWidth) {
			params.width = rowWidth;
			left.setLayoutParams(params);
		}
		return row;
	}

	private static int rightWidth(View row) {
		View right = row.findViewById(R.id.item_right);
		// This is 0 before item_right is laid out or when the row has none, and such a row is
		// never slid.
		return right == null ? 0 : right.getWidth();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// track runs before super, so closing and swiping are already set when
		// onInterceptTouchEvent and onTouchEvent see this same event.
		track(ev);
		boolean handled = super.dispatchTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A slid row settles open when more than half of item_right shows, else closed.
			if (swiping) {
				int width = rightWidth(touchRow);
				// Example: with item_right 160 px wide, a row let go at scrollX 90 opens to 160;
				// at 80 or less it closes to 0.
				boolean open = touchRow.getScrollX() > width / 2;
				slide(touchRow, open ? width : 0);
				openRow = open ? touchRow : null;
			}
			swiping = false;
			closing = false;
			touchRow = null;
		}
		return handled;
	}

	/**
	 * Runs once for each event, before the event is dispatched.
	 */
	private void track(MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			int position = pointToPosition((int) x, (int) y);
			// Child indexes count from the first visible row, so the adapter position is shifted
			// by getFirstVisiblePosition.
			touchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			// A touch anywhere but on the open row's item_right closes that row and does nothing
			// else.
			closing = openRow != null && (touchRow != openRow || x < openRow.getRight() - openRow.getScrollX());
			// Example: an open row with getRight() 720 and scrollX 160 shows item_right from x
			// 560. A touch there at x 600 can slide it, while one at x 300 sets closing. touchRow
			// is cleared, so a closing gesture never slides a row.
			if (closing) {
				slide(openRow, 0);
				openRow = null;
				touchRow = null;
			} else if (touchRow != null) {
				startScroll = touchRow.getScrollX();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - downX;
			// A drag becomes a swipe only at a move where it is past the slop and more horizontal
			// than vertical. Until then the list and the ScrollView scroll as usual.
			if (!swiping && touchRow != null && rightWidth(touchRow) > 0 && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(y - downY)) {
				// A horizontal drag: the enclosing ScrollView and the list let go of it.
				swiping = true;
				// This stops the enclosing views from taking the gesture. The cancel is a copy
				// because the original event still goes on to super.dispatchTouchEvent. Fed to
				// super.onTouchEvent, the cancel ends the list's own press and scroll handling.
				getParent().requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				// Example: from an open row at startScroll 160, dragging 100 px right gives 60.
				// The clamp keeps scrollX between 0 and item_right's width.
				int scroll = (int) (startScroll - dx);
				touchRow.scrollTo(Math.max(0, Math.min(rightWidth(touchRow), scroll)), 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While closing or swiping, the list takes the events from its rows, so no row sees a
		// closing touch or the rest of a swipe.
		return closing || swiping || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The list consumes these events without its own scrolling or item clicks, so it stays the
		// target for the rest of the gesture.
		return closing || swiping || super.onTouchEvent(ev);
	}

	private void slide(View row, int scrollX) {
		// Only an animation on the same row is cancelled, so the two don't fight. An animation
		// moving another row keeps running, though the field then holds the new animator.
		if (animator != null && animator.getTarget() == row) {
			animator.cancel();
		}
		// The "scrollX" property animates through the row's setScrollX, from its current scroll,
		// over 200 ms.
		animator = ObjectAnimator.ofInt(row, "scrollX", scrollX).setDuration(200);
		animator.start();
	}

	/**
	 * Animates the deleted row away: it closes at once and its place fades in again with the row
	 * that follows (the caller removes the item and calls notifyDataSetChanged, which rebinds this
	 * view). A null row does nothing.
	 */
	public void deleteItem(View row) {
		if (row == null) {
			return;
		}
		// A running slide would otherwise keep scrolling the row after it is snapped shut.
		if (animator != null && animator.getTarget() == row) {
			animator.cancel();
		}
		row.scrollTo(0, 0);
		AlphaAnimation fade = new AlphaAnimation(0, 1);
		fade.setDuration(300);
		row.startAnimation(fade);
		if (row == openRow) {
			openRow = null;
		}
	}
}
