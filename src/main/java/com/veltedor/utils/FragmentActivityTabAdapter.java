/*
 * Shows one fragment at a time in a shared container, matched to the radio button that is checked.
 * The constructor adds the first fragment and registers the adapter as the group's listener. Each
 * checked change is turned into a child position and passed to showTab, which adds the chosen
 * fragment if needed, shows it and hides the others in one transaction. Child i of the group must
 * correspond to fragments.get(i). An optional extra listener is then told the checked id and its
 * index.
 */
package com.veltedor.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Shows fragment i in the container when the i-th radio button of the group is checked, the first
 * at start; the others are kept, hidden.
 */
public class FragmentActivityTabAdapter implements RadioGroup.OnCheckedChangeListener {
	final List<Fragment> fragments;
	final RadioGroup rgs;
	final FragmentActivity fragmentActivity;
	final int fragmentContentId;
	/**
	 * Index of the tab shown last. Only showTab writes it, so it stays 0 until the first switch.
	 */
	int currentTab;
	OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentActivityTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs) {
		this.fragmentActivity = fragmentActivity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;
		// Only the first fragment is added here. Each of the others is added the first time
		// showTab selects it.
		fragmentActivity.getSupportFragmentManager().beginTransaction()
				.add(fragmentContentId, fragments.get(0)).commit();
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The checked id is mapped to a position by scanning the children. If no child has that
		// id, for example -1 when the check is cleared, nothing changes.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
			}
		}
	}

	void showTab(int index) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		Fragment fragment = fragments.get(index);
		// Adding only fragments not yet added keeps one fragment from being added to the manager
		// twice.
		if (!fragment.isAdded()) {
			ft.add(fragmentContentId, fragment);
		}
		// Hiding rather than removing keeps every fragment that has been visited in the manager
		// across switches.
		for (int i = 0; i < fragments.size(); i++) {
			if (i == index) {
				ft.show(fragments.get(i));
			} else {
				ft.hide(fragments.get(i));
			}
		}
		ft.commit();
		currentTab = index;
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.onRgsExtraCheckedChangedListener = listener;
	}

	/** Told of each tab switch, after the fragment is shown. */
	public static class OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
		}
	}
}
