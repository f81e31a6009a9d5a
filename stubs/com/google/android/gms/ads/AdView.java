// Stand-in for the Google Mobile Ads SDK, which the registries here do not serve; ads are not
// rebuilt, so this view shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty view that a layout can hold in place of a banner ad.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes the request and shows nothing.
	 */
	public void loadAd(AdRequest request) {
	}
}
