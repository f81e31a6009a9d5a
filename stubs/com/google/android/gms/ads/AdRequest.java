// Stand-in for the Google Mobile Ads SDK, which the registries here do not serve; ads are not
// rebuilt, so this request shows nothing.
package com.google.android.gms.ads;

/**
 * An empty ad request, only passed to AdView.loadAd.
 */
public class AdRequest {

	/**
	 * Builds an empty request.
	 */
	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
