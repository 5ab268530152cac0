/*
 * Gives content fragments two calls into their host activity, and each does nothing while the
 * fragment is detached or its host has no sliding menu.
 */
package com.sylato.base;

import com.actionbarsherlock.app.SherlockFragment;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base of the fragments shown in MainActivity's content frame.
 */
public class BaseContentFragment extends SherlockFragment {

	public void setTitle(int resId) {
		if (getActivity() != null) getActivity().setTitle(resId);
	}

	public void toggleSlidingMenu() {
		if (getActivity() instanceof SlidingFragmentActivity) {
			((SlidingFragmentActivity) getActivity()).toggle();
		}
	}
}
