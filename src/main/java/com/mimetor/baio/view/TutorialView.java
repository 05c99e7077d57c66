/*
 * A tutorial card with a screenshot and a name; setTutorialInfo sets both from resources and
 * stores a video code, and tapping the screenshot opens YoutubeActivity with that code.
 */
package com.mimetor.baio.view;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import angels.zhuoxiu.smart.SmartImageView;

import com.mimetor.baio.R;
import com.mimetor.baio.activity.YoutubeActivity;
import com.mimetor.baio.base.BaseLayout;

public class TutorialView extends BaseLayout {

	SmartImageView screen;
	TextView tutorial_name;
	
	String video_code;

	public TutorialView(final Activity activity) {
		super(activity);

		inflate(activity, R.layout.overview_tutorial, this);

		screen = (SmartImageView) findViewById(R.id.overview_tutorial_screen);
		tutorial_name = (TextView) findViewById(R.id.overview_tutorial_name);
		screen.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Until setTutorialInfo sets a code it is null and taps do nothing.
				if(video_code!=null){
					Log.i(tag,"onClick");
					Intent intent = new Intent(activity, YoutubeActivity.class);
					// Passed under the "video_code" extra key, which the receiving activity must
					// read by the same name.
					intent.putExtra("video_code", video_code);
					activity.startActivity(intent);
				}
				
			}});
	}
	
	/**
	 * Returns this so it can be chained after construction.
	 */
	public TutorialView setTutorialInfo(int tutorialNameResId,int screenResId,String youtubeVideoCode){
		tutorial_name.setText(tutorialNameResId);
		screen.setImageResource(screenResId);
		video_code=youtubeVideoCode;
		return this;
	}
}
