/*
 * Shows the our_apps layout as a static screen and does nothing else.
 */
package com.GarmeTro.Outhouse_Games;

import android.app.Activity;
import android.os.Bundle;

public class OurAppsActivity extends Activity {
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.our_apps);
		}
}
