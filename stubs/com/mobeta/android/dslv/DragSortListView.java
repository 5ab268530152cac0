// Stand-in for the DragSortListView library (com.mobeta.android.dslv): a ListView whose rows can
// be dragged by a handle (see DragSortController) and dropped at another position; the drop is
// reported to the DropListener. Only the members the app calls.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {

	/** Told where a dragged row was dropped. */
	public interface DropListener {
		void drop(int from, int to);
	}

	/** Scroll speed while a row is dragged near an edge. */
	public interface DragScrollProfile {
		float getSpeed(float w, long t);
	}

	private DropListener dropListener;
	private DragScrollProfile scrollProfile;
	private DragSortController floatViewManager;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setDragScrollProfile(DragScrollProfile p) {
		scrollProfile = p;
	}

	public DragScrollProfile getDragScrollProfile() {
		return scrollProfile;
	}

	public void setFloatViewManager(DragSortController manager) {
		floatViewManager = manager;
	}

	/** Moves the row at from to position to and tells the DropListener. */
	void dropRow(int from, int to) {
		if (dropListener != null && from >= 0 && to >= 0) {
			dropListener.drop(from, to);
		}
	}
}
