/*
 * Defines the navigation drawer's entries as a fixed list of NaviItems, each with the class to
 * open, a title string resource and optional sub-entries. Fragments and activities sit side by
 * side, so whatever opens an item must tell them apart by class; the Logout entry has a null
 * class. Only the commissions entry has children, the list and the yearly view.
 */
package com.mimetor.baio.navi;

import com.mimetor.baio.R;
import com.mimetor.baio.activity.NotificationActivity;
import com.mimetor.baio.activity.SettingActivity;
import com.mimetor.baio.fragment.BusinessOppoFragment;
import com.mimetor.baio.fragment.ComPointsFragment;
import com.mimetor.baio.fragment.CommissionsListFragment;
import com.mimetor.baio.fragment.CommissionsYearlyFragment;
import com.mimetor.baio.fragment.OverviewFragment;
import com.mimetor.baio.fragment.PartnersFragment;
import com.mimetor.baio.fragment.PayoutFragment;
import com.mimetor.baio.fragment.TreeFragment;
import com.mimetor.baio.fragment.WaitingRoomFragment;
import com.mimetor.baio.fragment.YourAccountFragment;

import java.util.Arrays;
import java.util.List;

/**
 * The drawer's sections: a fragment or activity class and a title each; Logout has no class.
 */
public class NaviContent {

	public static class NaviItem {
		Class<?> clazz;
		int titleRes;
		/**
		 * Never null: a call without children gets an empty varargs array, so getChildCount
		 * returns 0 rather than throwing.
		 */
		NaviItem[] children;

		NaviItem(Class<?> clazz, int titleRes, NaviItem... children) {
			this.clazz = clazz;
			this.titleRes = titleRes;
			this.children = children;
		}

		public Class<?> getClazz() {
			return clazz;
		}

		public int getTitleRes() {
			return titleRes;
		}

		public int getChildCount() {
			return children.length;
		}

		/**
		 * Throws ArrayIndexOutOfBoundsException for an index outside 0 to getChildCount() - 1.
		 */
		public NaviItem getChildAt(int index) {
			return children[index];
		}
	}

	/**
	 * Arrays.asList gives a fixed-size list, so add and remove throw but set works; getItems hands
	 * out this shared list, so a set is seen by every caller.
	 */
	static final List<NaviItem> ITEMS = Arrays.asList(
			new NaviItem(OverviewFragment.class, R.string.overview),
			new NaviItem(YourAccountFragment.class, R.string.your_account),
			new NaviItem(CommissionsListFragment.class, R.string.commissions,
					new NaviItem(CommissionsListFragment.class, R.string.commissions_list),
					new NaviItem(CommissionsYearlyFragment.class, R.string.commissions_yearly)),
			new NaviItem(ComPointsFragment.class, R.string.com_points),
			new NaviItem(PartnersFragment.class, R.string.partners),
			new NaviItem(BusinessOppoFragment.class, R.string.business_opportunities),
			new NaviItem(TreeFragment.class, R.string.binary_tree),
			new NaviItem(WaitingRoomFragment.class, R.string.waiting_room),
			new NaviItem(PayoutFragment.class, R.string.payout),
			new NaviItem(NotificationActivity.class, R.string.notifications),
			new NaviItem(SettingActivity.class, R.string.settings),
			new NaviItem(null, R.string.logout));

	public static List<NaviItem> getItems() {
		return ITEMS;
	}
}
