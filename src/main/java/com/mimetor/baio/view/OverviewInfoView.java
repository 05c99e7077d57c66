/*
 * Header of the overview screen on a table layout base: it styles the name, title and promotion
 * texts with bundled fonts and offers setters that format each text before showing it.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import angels.zhuoxiu.smart.SmartImageView;

import com.mimetor.baio.BAIOApplication;
import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayoutWithTable;

public class OverviewInfoView extends BaseLayoutWithTable {

	/**
	 * Fonts are loaded once, when the class is first used, from the application's assets, so the
	 * application instance must already exist by then.
	 */
	final static Typeface TYPEFACE_SELFISH = Typeface.createFromAsset(BAIOApplication.getApplication()
			.getAssets(), "font/SELFISH_.TTF");
	final static Typeface TYPEFACE_SHORTCUT = Typeface.createFromAsset(BAIOApplication.getApplication()
			.getAssets(), "font/SHORTCUT.TTF");
	final static Typeface TYPEFACE_ERIKA = Typeface.createFromAsset(BAIOApplication.getApplication()
			.getAssets(), "font/Erika Type.ttf");

	/**
	 * Field initializers run after the super constructor returns, so these lookups search the
	 * views it set up from the layout ids passed to it.
	 */
	public SmartImageView photoImageView = (SmartImageView) findViewById(R.id.overview_user_photo);
	TextView user_name = (TextView) findViewById(R.id.overview_user_name);
	TextView promo_code = (TextView) findViewById(R.id.overview_promo_code);
	TextView promo_link = (TextView) findViewById(R.id.overview_promo_link);
	TextView your_title = (TextView) findViewById(R.id.overview_your_title);

	public OverviewInfoView(Context context) {
		super(context, R.layout.overview_info, R.layout.overview_info_row, false);
		user_name.setTypeface(TYPEFACE_SELFISH);
		your_title.setTypeface(TYPEFACE_SHORTCUT);
		promo_code.setTypeface(TYPEFACE_ERIKA);
		promo_link.setTypeface(TYPEFACE_ERIKA);
	}

	public void setUserName(String name) {
		String welcome = getContext().getString(R.string.welcome_coma) + " ";
		// Shows the localized welcome text, a space, the name and "!"; for the name "guest" the
		// text ends in " guest!".
		Spannable nameSpann = new SpannableString(welcome + name + "!");
		user_name.setText(nameSpann);
	}

	public void setTitle(String title) {
		your_title.setText(title);
	}
	
	public void setPromoCode(String code){
		// Label and value are joined by " : ", the same pattern setPromoLink uses.
		promo_code.setText(getContext().getString(R.string.promo_code)+" : "+code);
	}
	
	public void setPromoLink(String link){
		promo_link.setText(getContext().getString(R.string.promo_link)+" : "+link);
	}

}
