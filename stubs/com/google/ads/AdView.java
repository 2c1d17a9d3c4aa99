package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/** Stand-in for the old AdMob SDK: a banner-sized solid placeholder in place of the banner ad. */
public class AdView extends View implements Ad {
	private final AdSize mSize;

	public AdView(Context context, AdSize size, String adUnitId) {
		super(context);
		mSize = size;
		setBackgroundColor(Color.rgb(255, 160, 0));
	}

	public void loadAd(AdRequest request) {
		Log.i("AdMob", "AdView loadAd");
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (mSize.width * density), (int) (mSize.height * density));
	}
}
