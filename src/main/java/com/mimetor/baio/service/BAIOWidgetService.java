/*
 * Supplies the widget's list views by giving each bind request a new BAIORemoteViewsFactory built
 * on the application context.
 */
package com.mimetor.baio.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class BAIOWidgetService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new BAIORemoteViewsFactory(getApplicationContext(), intent);
	}
}
