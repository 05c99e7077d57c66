/*
 * Navigation entry that inflates a title and an indicator text and draws the title in a font
 * loaded from the app's assets.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayout;

public class NaviItemView extends BaseLayout {

    /**
     * Shared by all instances, so the font file is read from assets only when the first item is
     * built.
     */
    static Typeface ALLER_RG;
    
	public TextView titleText;
	public TextView indicatorBegin;
	
	public NaviItemView(Context context) {
		super(context);
		inflate(context, R.layout.navi_item, this);
		titleText = (TextView) findViewById(R.id.navi_item_title);
		indicatorBegin = (TextView) findViewById(R.id.navi_item_indicator_begin);
		
		if (ALLER_RG==null)
    		ALLER_RG = Typeface.createFromAsset(context.getAssets(), "font/Aller_Rg.ttf");
		titleText.setTypeface(ALLER_RG);
	}
	
	public void setText(String text){
		titleText.setText(text);
	}

}
