/*
 * One cell of the waiting grid: setData shows either the paid or the unpaid block for a waiting
 * entry, with its name and waiting time. The two place buttons are package-visible so
 * WaitingRoomView can attach listeners and tags to them.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayout;
import com.mimetor.baio.bean.WaitingCell;

public class WaitingCellView extends BaseLayout {

	TextView nameText, timeText;
	Button leftButton, rightButton;
	View paidView, unpaidView;

	public WaitingCellView(Context context) {
		super(context);

		inflate(context, R.layout.waiting_cell, this);
		paidView = findViewById(R.id.waiting_cell_paid);
		unpaidView = findViewById(R.id.waiting_cell_unpaid);
		nameText = (TextView) findViewById(R.id.waiting_cell_name);
		timeText = (TextView) findViewById(R.id.waiting_cell_time);
		leftButton = (Button) findViewById(R.id.waiting_cell_place_left);
		rightButton = (Button) findViewById(R.id.waiting_cell_place_right);
	}

	public void setData(WaitingCell waitingCell) {
		// Exactly one of the two blocks is visible, chosen by isActive.
		paidView.setVisibility(waitingCell.isActive()?VISIBLE:GONE);
		unpaidView.setVisibility(waitingCell.isActive()?GONE:VISIBLE);
		nameText.setText(waitingCell.getName());
		// The created value is appended right after the label with no separator.
		timeText.setText(getContext().getString(R.string.waiting_since) + waitingCell.getCreated_at());
	}
}
