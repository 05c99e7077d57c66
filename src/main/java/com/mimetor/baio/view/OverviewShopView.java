/*
 * Inflates the fixed shop overview layout; it keeps no state and has no setters.
 */
package com.mimetor.baio.view;

import android.content.Context;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayout;

public class OverviewShopView extends BaseLayout {

	
	public OverviewShopView(final Context context) {
		super(context);

		inflate(context, R.layout.overview_shop, this);
	}
}
