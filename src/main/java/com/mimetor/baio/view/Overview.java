/*
 * Inflates the overview layout and keeps public references to its photo, rank, name, link and
 * totals views so the owner can fill them in directly. Tapping the promotion link opens that
 * view's context menu, so the menu entries come from whatever context-menu setup the owner
 * registered for it.
 */
package com.mimetor.baio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import angels.zhuoxiu.smart.SmartImageView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayout;

public class Overview extends BaseLayout {

	public SmartImageView user_photo;
	public TextView pay_rank, user_name, promo_link, commissions, com_points, pay_outs;

	public Overview(Context context) {
		super(context);

		inflate(context, R.layout.overview, this);

		user_photo = (SmartImageView) findViewById(R.id.overview_user_photo);
		pay_rank = (TextView) findViewById(R.id.overview_pay_rank);
		user_name = (TextView) findViewById(R.id.overview_user_name);
		promo_link = (TextView) findViewById(R.id.overview_promo_link);
		commissions = (TextView) findViewById(R.id.overview_commissions);
		com_points = (TextView) findViewById(R.id.overview_com_points);
		pay_outs = (TextView) findViewById(R.id.overview_pay_outs);
		promo_link.setOnClickListener(new OnClickListener(){

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Log.i(tag,"onClick");
				// Opens on a plain tap instead of needing a long press.
				promo_link.showContextMenu();
			}});
	}
}
