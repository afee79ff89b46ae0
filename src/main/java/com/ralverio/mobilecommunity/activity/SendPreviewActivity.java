/*
 * Shows an image preview before sending. The image location is built from two intent extras and
 * loaded with Picasso to fit the view. The menu's send action finishes with RESULT_OK. The Up
 * button finishes with RESULT_CANCELED and an extra marking that the cancel came from Up, so the
 * caller can tell the two apart.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.util.Logger;

/**
 * {@linkplain Activity} to show image preview before sending.
 */
public class SendPreviewActivity extends BaseActivity {

	@Bind(R.id.preview_image)
	ImageView mPreviewImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_send_preview);
		ButterKnife.bind(this);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setHomeButtonEnabled(true);
			supportActionBar.setTitle("\u30d7\u30ec\u30d3\u30e5\u30fc");
		}

		Intent callIntent = getIntent();
		if(callIntent != null) {
			String imagePrefix = callIntent.getStringExtra("image_prefix");
			String imageSuffix = callIntent.getStringExtra("image_path");
			String imagePath = imagePrefix + imageSuffix;

			Logger.debug("imagePath:" + imagePath);
	
			// fit() waits until the view is measured, then centerInside scales the image to fit
			// inside it while keeping the aspect ratio.
			Picasso.with(this).load(imagePath).fit().centerInside().into(mPreviewImage);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_send_preview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled;
		switch (item.getItemId()) {
		case android.R.id.home:
		    cancelFromUp();
			finish();
			isHandled = true;
			break;
		case R.id.action_send_image:
			// Send carries no result data, only RESULT_OK.
			setResult(RESULT_OK);
			finish();
		    isHandled = true;
		    break;
		default:
		    isHandled = super.onOptionsItemSelected(item);
		    break;
		}
		
		return isHandled;
	}

	private void cancelFromUp() {
		Intent retunIntent = new Intent();
		retunIntent.putExtra("PARAM_RETURN_CANCEL_FROM_UP_BUTTON", true);
		setResult(RESULT_CANCELED, retunIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onDestroy() {
		// Clearing the drawable and the field on destroy releases the bitmap the view was holding.
		mPreviewImage.setImageDrawable(null);
		mPreviewImage = null;
		super.onDestroy();
	}
}
