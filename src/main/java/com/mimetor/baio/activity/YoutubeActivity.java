package com.mimetor.baio.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the tutorial video named by the "video_code" extra to the system and finishes.
 */
public class YoutubeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = Uri.parse("https://www.youtube.com/watch?v=" + getIntent().getStringExtra("video_code"));
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
		finish();
	}
}
