/*
 * Robolectric tests drive FlashlightActivity through its controller and check shadows of the
 * camera, wake lock, media player and drawables. Each test first calls start, which sets whether
 * the device reports a camera flash before the activity is built and resumed, because the flag
 * must be in place before setup runs. setUp registers the slap sound with ShadowMediaPlayer and
 * counts every player created into mPlayers. Helpers read the activity's private mCamera field by
 * reflection and report which image the light button shows.
 */
package com.GarmeTro.Outhouse_Games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

		/**
		 * Counts MediaPlayer creations through the create listener. It starts at zero in every
		 * test because JUnit makes a new instance for each test.
		 */
		private int mPlayers;
		private ActivityController<FlashlightActivity> mController;
		private FlashlightActivity mActivity;

		@Before
		public void setUp() {
			// Without media info for this resource URI the shadow player cannot prepare the slap
			// sound. The 100 is the duration in milliseconds and the 0 is the preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.GarmeTro.Outhouse_Games/" + R.raw.slap),
					new ShadowMediaPlayer.MediaInfo(100, 0));
			ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers++);
		}

		private void start(boolean flash) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
			// setup runs create, start, resume and visible, so the activity is already resumed
			// when this returns.
			mController = Robolectric.buildActivity(FlashlightActivity.class).setup();
			mActivity = mController.get();
		}

		private void tap() {
			mActivity.findViewById(R.id.btn_light).performClick();
		}

		private Camera camera() {
			// Reads the private field directly. It is null after pause, as
			// liveSurfaceGetsPreviewOfEachOpenCamera asserts.
			return ReflectionHelpers.getField(mActivity, "mCamera");
		}

		private boolean lockHeld() {
			// Only the most recently created wake lock is checked.
			return ShadowPowerManager.getLatestWakeLock().isHeld();
		}

		private int shownImage() {
			TransitionDrawable drawable = (TransitionDrawable)((ImageButton)mActivity.findViewById(R.id.btn_light)).getDrawable();
			// The button holds a TransitionDrawable. Its second layer is the image the transition
			// ends on, so that layer's resource id tells which light image is shown.
			return shadowOf(drawable.getDrawable(1)).getCreatedFromResId();
		}

		@Test
		public void startShowsSwitchBannerAndOpensCamera() {
			start(true);
			ImageButton light = mActivity.findViewById(R.id.btn_light);
			assertEquals(R.drawable.screen_moonshine_off, shadowOf(light.getDrawable()).getCreatedFromResId());
			assertNotNull(mActivity.findViewById(R.id.btn_apps));
			assertNotNull(mActivity.findViewById(R.id.surfaceview));
			// The AdView stub shows "Ad" only after loadAd, so this proves the activity requested
			// an ad.
			assertEquals("Ad", ((TextView)mActivity.findViewById(R.id.myAdView)).getText().toString());
			assertNotNull(camera());
		}

		@Test
		public void flashTapTurnsTorchOnThenOff() {
			start(true);
			tap();
			assertEquals(Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
			assertTrue(shadowOf(camera()).isPreviewing());
			assertEquals(R.drawable.screen_moonshine_on, shownImage());
			assertTrue(lockHeld());
			tap();
			assertEquals(Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
			assertFalse(lockHeld());
		}

		@Test
		public void withoutFlashTapLightsScreen() {
			start(false);
			tap();
			assertEquals(R.drawable.screen_moonshine_white, shownImage());
			// Without flash the screen is lit instead of the torch, and no camera preview runs.
			assertFalse(shadowOf(camera()).isPreviewing());
			assertTrue(lockHeld());
			tap();
			assertFalse(lockHeld());
		}

		@Test
		public void eachTapPlaysSlapButPauseDoesNot() {
			start(false);
			tap();
			tap();
			tap();
			mController.pause();
			// Three taps create three players. The count staying at 3 shows that pause creates
			// none.
			assertEquals(3, mPlayers);
		}

		@Test
		public void pauseTurnsLightOffAndResumeReopensCamera() {
			start(true);
			tap();
			Camera first = camera();
			mController.pause();
			assertFalse(lockHeld());
			assertEquals(Parameters.FLASH_MODE_OFF, first.getParameters().getFlashMode());
			// The first camera must be released on pause. Resume then opens a new instance rather
			// than reusing this one.
			assertTrue(shadowOf(first).isReleased());
			mController.resume();
			assertNotSame(first, camera());
			tap();
			assertEquals(Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
			assertTrue(lockHeld());
		}

		@Test
		public void liveSurfaceGetsPreviewOfEachOpenCamera() {
			start(true);
			SurfaceHolder holder = ((SurfaceView)mActivity.findViewById(R.id.surfaceview)).getHolder();
			// The callback is called directly because Robolectric creates no real surface. The
			// final pause and surfaceCreated pair checks that a surface arriving while no camera
			// is open does not throw.
			mActivity.surfaceCreated(holder);
			assertSame(holder, shadowOf(camera()).getPreviewDisplay());
			mController.pause();
			assertNull(camera());
			mController.resume();
			assertSame(holder, shadowOf(camera()).getPreviewDisplay());
			mController.pause();
			mActivity.surfaceCreated(holder);
		}

		@Test
		public void ourAppsButtonOpensOurAppsScreen() {
			start(true);
			mActivity.findViewById(R.id.btn_apps).performClick();
			Intent intent = shadowOf(mActivity).getNextStartedActivity();
			assertEquals(OurAppsActivity.class.getName(), intent.getComponent().getClassName());
			// The target activity is built from the started intent, so the test checks the screen
			// that is actually opened.
			OurAppsActivity apps = Robolectric.buildActivity(OurAppsActivity.class, intent).setup().get();
			assertEquals(R.drawable.obama_280, shadowOf(((ImageView)apps.findViewById(R.id.ivObama)).getDrawable()).getCreatedFromResId());
			assertEquals(R.drawable.sports_280, shadowOf(((ImageView)apps.findViewById(R.id.ivSports)).getDrawable()).getCreatedFromResId());
		}
}
