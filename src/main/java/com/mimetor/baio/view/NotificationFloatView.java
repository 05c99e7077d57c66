/*
 * Floating notification card built on AnimationView. setNotification fills the title, message and
 * time from a BAIONotification's alert, message and formatted time, limits the message to three
 * lines, and returns the view so calls can chain.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.widget.TextView;

import angels.zhuoxiu.widget.AnimationView;

import com.mimetor.baio.R;
import com.mimetor.baio.bean.BAIONotification;

public class NotificationFloatView extends AnimationView {

	TextView titleText;
	TextView messageText;
	TextView timeText;
	BAIONotification baioNotification;

	public NotificationFloatView(Context context) {
		super(context);
		inflate(getContext(), R.layout.notification_item_float, this);
		titleText = (TextView) findViewById(R.id.notification_title);
		messageText = (TextView) findViewById(R.id.notification_text);
		timeText = (TextView) findViewById(R.id.notification_time);
	}

	public NotificationFloatView setNotification(BAIONotification baioNotification){
		this.baioNotification = baioNotification;
		// A null notification is stored but leaves the previous texts on screen.
		if (baioNotification != null) {
			titleText.setText(baioNotification.alert);
			messageText.setText(baioNotification.message);
			timeText.setText(baioNotification.getTimeString());
			messageText.setMaxLines(3);
		}
		return this;
	}
}
