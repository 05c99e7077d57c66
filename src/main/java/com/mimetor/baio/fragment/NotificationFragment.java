/*
 * Shows stored push notifications in a sliding list where the user can select items, swipe them
 * away or bulk-delete them, and keeps an action-bar title showing the count. Two cursor loaders
 * feed the same adapter. One loads every row once at creation; the other reloads whenever a
 * content observer sees an insert. The adapter holds the item list and the selection list, and
 * each change to either goes back through refreshTitle. Item views and notifications point to each
 * other through the view tag and setView, and bulk delete relies on that link.
 */
package com.mimetor.baio.fragment;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import angels.zhuoxiu.widget.AnimationType;
import angels.zhuoxiu.widget.AnimationView;
import angels.zhuoxiu.widget.SlideListView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BAIOFragment;
import com.mimetor.baio.bean.BAIONotification;
import com.mimetor.baio.gcm.GCMUtil;
import com.mimetor.baio.provider.NotificationProvider;
import com.mimetor.baio.receiver.GCMReceiver;
import com.mimetor.baio.setting.SettingManager;
import com.mimetor.baio.view.NotificationItemView;
import com.mimetor.baio.view.NotificationTitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationFragment extends BAIOFragment {
	View contentView;
	SlideListView notificationListView;
	NotificationAdapter listAdapter;
	NotificationTitleView titleView;
	/**
	 * Loads all stored rows once, started at the end of onCreate.
	 */
	CursorLoader cursorLoaderAll;
	/**
	 * Restarted on each observed insert; addNew skips rows already in the list, so repeated loads
	 * add only unseen items.
	 */
	CursorLoader cursorLoaderNew;
	MenuItem deleteItem, unSelectAllItem, selectAllItem, viewItem;
	Handler handler;
	/**
	 * Registered on the insert URI in onCreate and unregistered in onDestroy.
	 */
	ContentObserver observer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		handler = new Handler();
		GCMReceiver.cancelNotification(getActivity());
		titleView = new NotificationTitleView(getActivity());
		getActivity().getActionBar().setDisplayShowCustomEnabled(true);
		getActivity().getActionBar().setCustomView(titleView);

		Log.i(tag, "0");
		// The content view is built here rather than in onCreateView, so the adapter and loaders
		// exist before any view callback; onCreateView just returns it.
		contentView = getActivity().getLayoutInflater().inflate(R.layout.notification_list, null);
		notificationListView = (SlideListView) contentView.findViewById(R.id.notification_list);
		listAdapter = new NotificationAdapter(getActivity());
		notificationListView.setAdapter(listAdapter);

		cursorLoaderAll = new CursorLoader(getActivity(), NotificationProvider.URI_QUERY, null, null,
				null, null);
		cursorLoaderNew = new CursorLoader(getActivity(), NotificationProvider.URI_QUERY_NEW, null, null,
				null, null);
		// Both listeners use id 100 and handle results the same way: merge the cursor into the
		// adapter, then refresh the title.
		cursorLoaderAll.registerListener(100, new Loader.OnLoadCompleteListener<Cursor>() {
			@Override
			public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
				listAdapter.addNew(data);
				refreshTitle();
			}
		});
		cursorLoaderNew.registerListener(100, new Loader.OnLoadCompleteListener<Cursor>() {
			@Override
			public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
				listAdapter.addNew(data);
				refreshTitle();
			}
		});

		observer = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// The three-second wait runs on its own thread so the observer's handler is not
				// blocked.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						GCMReceiver.cancelNotification(getActivity());
					};
				}.start();
				// Items already marked deleted are dropped first; reset then startLoading makes
				// the loader query again rather than reuse its last result.
				listAdapter.removeDeleted();
				cursorLoaderNew.reset();
				cursorLoaderNew.startLoading();
			}
		};
		getActivity().getContentResolver().registerContentObserver(NotificationProvider.URI_INSERT, false,
				observer);

		cursorLoaderAll.startLoading();
	}

	@Override
	public void onDestroy() {
		getActivity().getContentResolver().unregisterContentObserver(observer);
		// A load still running delivers nothing once its loader is reset.
		cursorLoaderAll.reset();
		cursorLoaderNew.reset();
		listAdapter.removeDeleted();
		super.onDestroy();
	}

	public void refreshTitle() {
		// Only items not marked deleted are counted. E.g. 5 shown with 2 selected gives "2 " plus
		// the selected string; with none selected it gives "5 " plus the plural form for 5.
		int allCount = listAdapter.getShowCount();
		int selectedCount = listAdapter.getSelectedCount();
		String text = null;
		if (allCount == 0) {
			text = getString(R.string.no_notification);
		} else {
			if (selectedCount == 0) {
				text = allCount + " "
						+ getResources().getQuantityString(R.plurals.notifications, allCount);
			} else {
				text = selectedCount + " " + getString(R.string.selected);
			}
		}

		// Menu items stay null until onCreateOptionsMenu runs, and selectAllItem serves as the
		// sign that all of them were looked up.
		if (selectAllItem != null) {
			deleteItem.setVisible(selectedCount > 0);
			unSelectAllItem.setVisible(selectedCount > 0);
		}
		titleView.titleText.setText(text);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return contentView;
	}

	@Override
	public void reload() {
	}

	/**
	 * The send runs off the main thread.
	 */
	public void sendTestNotification() {
		new Thread() {
			public void run() {
				GCMUtil.sendTestNotification(getActivity());
			};
		}.start();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first keeps repeated calls from duplicating the inflated items.
		menu.clear();
		inflater.inflate(R.menu.notification, menu);
		viewItem = menu.findItem(R.id.menu_view);
		deleteItem = menu.findItem(R.id.menu_delete);
		selectAllItem = menu.findItem(R.id.menu_select_all);
		unSelectAllItem = menu.findItem(R.id.menu_unselect_all);
		// The test-notification item is shown only in debug mode.
		viewItem.setVisible(SettingManager.isDebugMode());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_view:
				sendTestNotification();
				break;
			case R.id.menu_delete:
				// No title refresh here: the animation-end callbacks refresh it as each item goes.
				listAdapter.deleteSelected();
				break;
			case R.id.menu_select_all:
				listAdapter.selectAll(true);
				refreshTitle();
				break;
			case R.id.menu_unselect_all:
				listAdapter.selectAll(false);
				refreshTitle();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	class NotificationAdapter extends BaseAdapter implements AnimationType {
		Context context;
		String tag = getClass().getSimpleName();
		/**
		 * Copy-on-write lists let the loops below remove items while iterating, since each
		 * iterator walks a snapshot.
		 */
		List<BAIONotification> notificationList = new CopyOnWriteArrayList<BAIONotification>();
		List<BAIONotification> selectedList = new CopyOnWriteArrayList<BAIONotification>();
		List<View> viewList = new ArrayList<View>();
		/**
		 * Number of delete animations still running in deleteSelected.
		 */
		int animViewCount;
		Thread notifyThread;

		public NotificationAdapter(Context context) {
			this.context = context;
		}

		public int getSelectedCount() {
			return selectedList.size();
		}

		public int getShowCount() {
			int count = 0;
			for (BAIONotification notification : notificationList) {
				if (!notification.isDeleted())
					count++;
			}
			return count;
		}

		public void deleteSelected() {
			// Only selected items whose view still carries them as its tag are animated; a view
			// rebound to another item is skipped.
			List<NotificationItemView> selectedViewList = new ArrayList<NotificationItemView>();
			for (BAIONotification baioNotification : selectedList) {
				if (baioNotification.getView() instanceof NotificationItemView && baioNotification.getView().getTag() == baioNotification)
					selectedViewList.add((NotificationItemView) baioNotification.getView());
			}

			animViewCount = 0;
			for (final NotificationItemView v : selectedViewList) {
				animViewCount++;

				final BAIONotification baioNotification = (BAIONotification) v.getTag();
				v.doAnimation(new AnimationView.AnimationViewListener() {
					@Override
					public void onAnimationStart(View view, int animationType, int subType) {
					}

					@Override
					public void onAnimationEnd(View view, int animationType, int subType) {
						animViewCount--;
						baioNotification.delete(true);
						baioNotification.setDeleted(true);
						notificationList.remove(baioNotification);
						Log.i(tag, "animViewCount=" + animViewCount + " selectedList.size="
								+ selectedList.size());
						// Leftover selected items had no matching view, so they are marked and
						// deleted without animation when the last animation ends. E.g. 3 selected
						// with 2 visible: the count reaches 2, both animated items leave
						// selectedList at once, and the second end sees 0 and removes the third.
						if (animViewCount == 0) {
							for (BAIONotification baioNotification : selectedList) {
								baioNotification.setDeleted(true);
								baioNotification.delete(false);
							}
							notificationList.removeAll(selectedList);
							selectedList.clear();
						}
						refreshTitle();
						// getView never reuses a disabled view, so the removed row's view is
						// dropped.
						v.setEnabled(false);
						notifyDataSetChanged();
					}
				}, REMOVE | FADE);
				// Removing right away leaves selectedList holding only the unanimated items by the
				// time the counter reaches zero.
				selectedList.remove(baioNotification);
			}
		}

		public void removeDeleted() {
			// Each item marked deleted is unselected, deleted and taken out of the list.
			for (BAIONotification baioNotification : notificationList) {
				if (baioNotification.isDeleted()) {
					baioNotification.setSelected(false);
					baioNotification.delete(false);
					notificationList.remove(baioNotification);
				}
			}
			refreshTitle();
			notifyDataSetChanged();
		}

		public void selectAll(boolean isSelect) {
			// The selection is rebuilt from scratch, so deselecting leaves it empty.
			selectedList.clear();
			for (BAIONotification baioNotification : notificationList) {
				baioNotification.setSelected(isSelect);
				if (isSelect) {
					selectedList.add(baioNotification);
				}
			}
			Log.i(tag, "selectedList " + selectedList.size());
			notifyDataSetChanged();
			refreshTitle();
		}

		public void addNew(Cursor data) {
			List<BAIONotification> newList = new ArrayList<BAIONotification>();
			BAIONotification baioNotification;
			if (data != null) {
				try {
					data.moveToFirst();
					while (!data.isAfterLast()) {
						baioNotification = new BAIONotification().parse(data);
						// Rows already present are skipped, so loading the same cursor twice adds
						// nothing; the check relies on BAIONotification's equals.
						if (!(notificationList.contains(baioNotification))) {
							Log.i(tag, "notificationList.contains(baioNotification) "
									+ notificationList.contains(baioNotification));
							// Rows flagged new are still shown, and their new flag is cleared
							// through update(false).
							if (baioNotification.isNew()) {
								baioNotification.setNew(false);
								baioNotification.update(false);
							}
							newList.add(baioNotification);
						}
						data.moveToNext();
					}
					// New rows go to the front and keep the cursor's order among themselves.
					this.notificationList.addAll(0, newList);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The cursor is closed even when parsing throws; in that case nothing from
					// this cursor is added, because addAll comes after the loop.
					data.close();
				}
				notifyDataSetChanged();
			} else {
				// A null cursor marks the data invalid instead of changing the list.
				notifyDataSetInvalidated();
			}
			refreshTitle();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final BAIONotification baioNotification = getItem(position);
			if (convertView != null)
				Log.i(tag, "convertView.isEnabled()=" + convertView.isEnabled());
			// Hidden or disabled views, as removed rows are after their animation, are not reused;
			// a fresh item view with its click and slide handlers is built instead.
			if (convertView == null || convertView.getVisibility() != View.VISIBLE
					|| !convertView.isEnabled()) {
				convertView = new NotificationItemView(parent.getContext());
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getTag() instanceof BAIONotification) {
							BAIONotification baioNotification = (BAIONotification) v.getTag();
							baioNotification.toggleSelected();
							((NotificationItemView) v).setSelected(baioNotification.isSelected());
							if (baioNotification.isSelected()) {
								selectedList.add(baioNotification);
							} else {
								selectedList.remove(baioNotification);
							}
							refreshTitle();
						}
					}
				});
				((NotificationItemView) convertView).setSlideTrigger(new AnimationView.SlideTrigger() {
					@Override
					public void onTriggerSlide(AnimationView v, AnimationView.DIRECTION direction) {
						if (v.getTag() instanceof BAIONotification) {
							final BAIONotification notification = (BAIONotification) v.getTag();
							AnimationView.AnimationViewListener animationViewListener = new AnimationView.AnimationViewListener() {
								@Override
								public void onAnimationStart(View view, int animationType, int subType) {

								}

								@Override
								public void onAnimationEnd(View view, int animationType, int subType) {
									// Unlike bulk delete, a swipe calls delete(false) and also
									// drops the item from the selection.
									notification.delete(false);
									view.setEnabled(false);
									notificationList.remove(notification);
									selectedList.remove(notification);
									notifyDataSetChanged();
									refreshTitle();
								}
							};
							// A left or right slide removes the item when its animation ends. A
							// middle slide runs BACK with no listener, so the item stays.
							switch (direction) {
								case LEFT:
									v.doAnimation(animationViewListener, REMOVE | SLIDE_OUT | FADE);
									break;
								case RIGHT:
									v.doAnimation(animationViewListener, REMOVE | SLIDE_OUT | RIGHT);
									break;
								case MIDDLE:
									v.doAnimation(null, BACK);
									break;
								default:
									break;
							}
						}
					}
				});
			}
			// Rebinding happens only when the tag changes; setView gives deleteSelected its link
			// from item back to view.
			if (convertView.getTag() != baioNotification) {
				convertView.setTag(baioNotification);
				((NotificationItemView) convertView).setNotification(baioNotification);
				baioNotification.setView(convertView);
			}
			((NotificationItemView) convertView).setSelected(selectedList.contains(baioNotification));
			return convertView;
		}

		@Override
		public int getCount() {
			return notificationList.size();
		}

		@Override
		public BAIONotification getItem(int position) {
			return notificationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from the notification's id.
			return getItem(position).id;
		}
	}
}
