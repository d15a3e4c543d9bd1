// Stand-in for the ad SDK's banner: fetches no ad, shows a labelled placeholder band instead.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

		/**
		 * The SDK banner reads its ad size and unit from these attributes. This stub ignores them.
		 */
		public AdView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * The request is ignored and only a grey "Ad" band is shown. The SDK banner would fetch
		 * and render an ad.
		 */
		public void loadAd(AdRequest request) {
			setBackgroundColor(Color.LTGRAY);
			setTextColor(Color.BLACK);
			setText("Ad");
		}

		/**
		 * This only blanks the placeholder, while the SDK's destroy releases the banner's
		 * resources.
		 */
		public void destroy() {
			setBackgroundColor(Color.TRANSPARENT);
			setText("");
		}
}
