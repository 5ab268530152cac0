// Stand-in for the DragSortListView library's controller: a touch listener that starts a drag
// when a row is pressed on its drag handle (the view with the id given to c(int)) and drops it at
// the row under the finger when it is lifted.
package com.mobeta.android.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class DragSortController implements View.OnTouchListener {
	private final DragSortListView listView;
	private int dragHandleId;
	private int dragFrom = -1;

	public DragSortController(DragSortListView listView) {
		this.listView = listView;
	}

	/** Sets the id of the drag handle view inside each row. */
	public void c(int dragHandleId) {
		this.dragHandleId = dragHandleId;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragFrom = onHandle(x, y) ? listView.pointToPosition(x, y) : -1;
			return dragFrom >= 0;
		case MotionEvent.ACTION_MOVE:
			return dragFrom >= 0;
		case MotionEvent.ACTION_UP:
			if (dragFrom >= 0) {
				int to = listView.pointToPosition(x, y);
				if (to < 0) {
					to = y < 0 ? 0 : listView.getCount() - 1;
				}
				int from = dragFrom;
				dragFrom = -1;
				listView.dropRow(from, to);
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			dragFrom = -1;
			return false;
		default:
			return false;
		}
	}

	/** Whether (x, y) in list coordinates lies on the drag handle of a row. */
	private boolean onHandle(int x, int y) {
		int pos = listView.pointToPosition(x, y);
		if (pos < 0) {
			return false;
		}
		View row = listView.getChildAt(pos - listView.getFirstVisiblePosition());
		View handle = row == null || dragHandleId == 0 ? row : row.findViewById(dragHandleId);
		if (handle == null) {
			return false;
		}
		int left = row.getLeft(), top = row.getTop();
		for (View p = handle; p != row && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			left += p.getLeft();
			top += p.getTop();
		}
		Rect r = new Rect(left, top, left + handle.getWidth(), top + handle.getHeight());
		return r.contains(x, y);
	}
}
