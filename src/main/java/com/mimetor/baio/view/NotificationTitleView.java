/*
 * Inflates a title bar that fills its parent and exposes its one text view, which setTitle writes
 * to.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayout;

public class NotificationTitleView extends BaseLayout {

	public TextView titleText;

	public NotificationTitleView(final Context context) {
		super(context);

		inflate(context, R.layout.notification_title, this);

		titleText = (TextView) findViewById(R.id.notice_title);
		// FrameLayout parameters let it stretch over the whole frame it is added to.
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}
}
