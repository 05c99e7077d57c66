/*
 * Shows waiting entries in a grid: setData replaces the list and refreshes the adapter, the
 * adapter builds or reuses a WaitingCellView per entry, and taps on a cell's left or right place
 * button reach the registered listener with the entry and a direction constant.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayout;
import com.mimetor.baio.bean.WaitingCell;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WaitingRoomView extends BaseLayout {

	OnPlaceButtonClickListener onPlaceButtonClickListener;
	/**
	 * A copy-on-write list, so the adapter can read it while setData replaces its contents without
	 * a concurrent modification error.
	 */
	List<WaitingCell> waitingCellList = new CopyOnWriteArrayList<WaitingCell>();
	BaseAdapter gridAdapter;
	GridView gridView;

	public WaitingRoomView(Context context) {
		super(context);

		inflate(context, R.layout.waiting_grid, this);
		gridView = (GridView) findViewById(R.id.grid_view);

		gridAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				WaitingCell waitingCell = (WaitingCell) getItem(position);
				// Listeners are attached only when a cell view is created; they read the entry
				// from the button's tag at click time, and the tags are reset on every bind below,
				// so a recycled view reports the entry it now shows.
				if (convertView == null) {
					convertView = new WaitingCellView(getContext());
					((WaitingCellView) convertView).leftButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Taps before a tag is set, or with no listener registered, are
							// ignored.
							if (v.getTag() != null && v.getTag() instanceof WaitingCell) {
								WaitingCell waitingCell = (WaitingCell) v.getTag();
								if (onPlaceButtonClickListener != null) {
									onPlaceButtonClickListener.onClick(waitingCell, WaitingCell.DIRECTION_LEFT);
								}
							}
						}
					});
					((WaitingCellView) convertView).rightButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (v.getTag() != null && v.getTag() instanceof WaitingCell) {
								WaitingCell waitingCell = (WaitingCell) v.getTag();
								if (onPlaceButtonClickListener != null) {
									onPlaceButtonClickListener.onClick(waitingCell, WaitingCell.DIRECTION_RIGHT);
								}
							}
						}
					});
				}
				
				((WaitingCellView) convertView).setData(waitingCell);
				((WaitingCellView) convertView).leftButton.setTag(waitingCell);
				((WaitingCellView) convertView).rightButton.setTag(waitingCell);
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				WaitingCell waitingCell = (WaitingCell) getItem(position);
				// Item ids are the entries' own ids, not their positions.
				return waitingCell.getId();
			}

			@Override
			public Object getItem(int position) {
				return waitingCellList.get(position);
			}

			@Override
			public int getCount() {
				return waitingCellList.size();
			}

		};
		gridView.setAdapter(gridAdapter);
	}

	public void setOnPlaceButtonListener(OnPlaceButtonClickListener onPlaceButtonClickListener) {
		this.onPlaceButtonClickListener = onPlaceButtonClickListener;
	}

	public void setData(List<WaitingCell> cellList) {
		// Clearing first means an empty list leaves the grid empty; notifyDataSetChanged makes the
		// grid call getView again.
		waitingCellList.clear();
		waitingCellList.addAll(cellList);
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * placePosition is WaitingCell.DIRECTION_LEFT or DIRECTION_RIGHT, matching the button that was
	 * tapped.
	 */
	public interface OnPlaceButtonClickListener {
		void onClick(WaitingCell waitingCell, int placePosition);
	}
}
