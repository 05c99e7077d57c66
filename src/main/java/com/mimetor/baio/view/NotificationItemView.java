/*
 * Renders one notification as an animated list item: the constructor keeps the title, message,
 * time and container views, setNotification copies a notification's alert, message and time into
 * them, and setSelected swaps the container background.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import angels.zhuoxiu.widget.AnimationView;

import com.mimetor.baio.R;
import com.mimetor.baio.bean.BAIONotification;

/**
 * Item view for a single notification
 */
public class NotificationItemView extends AnimationView {

	TextView titleText, messageText, timeText;
	BAIONotification baioNotification;
	View container;
	
	public NotificationItemView(final Context context) {
		super(context);

		inflate(getContext(), R.layout.notification_item, this);
		container = findViewById(R.id.notification_container);
		titleText = (TextView) findViewById(R.id.notification_title);
		messageText = (TextView) findViewById(R.id.notification_text);
		timeText = (TextView) findViewById(R.id.notification_time);
	}
	
	/**
	 * Returns this so the call can be chained after construction; a null notification is stored
	 * but leaves the texts already shown untouched.
	 */
	public NotificationItemView setNotification(BAIONotification notification){
		this.baioNotification=notification;
		if(baioNotification!=null){
			titleText.setText(notification.alert);
			messageText.setText(notification.message);
			timeText.setText(notification.getTimeString());
			// Selected notifications show up to 100 lines of the message, others are clipped to 3
			// lines.
			messageText.setMaxLines(notification.isSelected()?100:3);
		}
		return this;
	}
	
	@Override
	public void setSelected(boolean selected) {
		container.setBackgroundResource(selected ? R.drawable.bg_notification_item_selected : R.drawable.bg_notification_item_unselected);
	}
}
