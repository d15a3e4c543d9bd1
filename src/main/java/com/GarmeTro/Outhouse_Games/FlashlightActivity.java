/*
 * Turns the device into a light: each press of the toggle button either switches on the camera
 * torch or, when no usable flash or camera is available, plays a cross-fade on the button image
 * instead. Either way it plays a slap sound and holds a full wake lock while lit. The camera is
 * opened in onResume and released in onPause, and the light is switched off before the release.
 * The surface callbacks attach the camera's preview display whenever both a camera and a surface
 * exist. The flags torchOn, useCamera and useFlash are shared state that decide which branch each
 * call takes.
 */
package com.GarmeTro.Outhouse_Games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.IOException;

public class FlashlightActivity extends Activity implements Callback{
		
		private ImageButton toggleLightButton;
		private Button ourAppsButton;
		
		private Camera mCamera;
		private MediaPlayer mPlayer;
		private Parameters mParameters;
		private SurfaceHolder surfaceHolder;
		private SurfaceView surfaceView;
		private TransitionDrawable mDrawable;
		
		private WakeLock mWLock;
		
		private boolean hasCamera = false;
		private boolean hasFlash = false;
		/**
		 * True only while mCamera is open, so repeated resume or pause calls never open or release
		 * it twice.
		 */
		private boolean useCamera = false;
		/**
		 * Records which branch the last switch-on took, so torchOff knows whether the flash mode
		 * must be reset.
		 */
		private boolean useFlash = false;
		private boolean isSupportedModel = false;
		private boolean torchOn = false;
		private boolean soundOn = true;
		private boolean mHasSurface = false;
		
		// AdMob
		private AdView mAdView;
		private AdRequest mRequest;
		/** Called when the activity is first created. */
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main);
			
			mAdView = findViewById(R.id.myAdView);
			mRequest = new AdRequest();
			
			hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
			hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

			isSupportedModel = checkSupportedModel();
			
			toggleLightButton = findViewById(R.id.btn_light);
			toggleLightButton.setOnClickListener(new ToggleLight());

			ourAppsButton = findViewById(R.id.btn_apps);
			ourAppsButton.setOnClickListener(new ViewOurApps());

			// wake lock that keeps the screen on while the light is on
			PowerManager tPManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
			// Acquired in torchOn and released in torchOff.
			mWLock = tPManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

			
			// set up the camera preview surface
			surfaceView = findViewById(R.id.surfaceview);
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			// Older Android versions require push buffers for a camera preview surface.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		
		// ad-refresh and camera re-allocation
		@Override
		protected void onResume() {
			super.onResume();
			mAdView.loadAd(mRequest);     // load new ad here
			// onPause clears this so the switch-off it triggers plays no sound.
			soundOn = true;
			initCamera();
		}

		@Override
		protected void onPause() {
			super.onPause();
			soundOn = false;
			// Must run before releaseCamera, because turning off the flash still uses mCamera.
			torchOff();
			releaseCamera();
		}
	
		@Override
		public void onDestroy(){
			if(null != mAdView)
			{
				mAdView.destroy();
			}
			super.onDestroy();
		}
		
		// onResume
		private void initCamera() {
			if(!useCamera)
			{
				try{
					// Camera.open throws a RuntimeException when the camera is busy or missing;
					// the catch leaves useCamera false, so the light falls back to the screen-only
					// branch.
					mCamera = Camera.open();
					mParameters = mCamera.getParameters();
					useCamera = true;
					// a surface that outlived the last pause gets no new surfaceCreated() call
					if(mHasSurface)
						surfaceCreated(surfaceHolder);
				}catch(RuntimeException e){
					useCamera = false;
				}
			}
		}

		// onPause
		private void releaseCamera() {
			if(useCamera)
			{
				// The preview started in torchOn has to stop before the camera is released.
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
				useCamera = false;
			}
		}
		
		private void torchOn()
		{
			if(hasFlash && isSupportedModel && useCamera)
			{
				useFlash = true;
				setEffects();
				mParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(mParameters);
				mCamera.startPreview();
			}else{
				useFlash = false;
				setEffects();
			}
				
			// Taken on both branches, so the screen stays on for the hardware torch and the
			// screen-only light alike.
			mWLock.acquire();
			torchOn = true;
		}
		
		private void torchOff() 
		{
			// When the light is already off, this skips the sound and the animation, for example
			// on a pause while the light is off.
			if(torchOn)
			{
				setEffects();
				if(useFlash)
				{
					mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(mParameters);			
				}
			}
			
			// torchOff also runs from onPause when no lock is held, so releasing without this
			// check would fail.
			if(mWLock.isHeld())
				mWLock.release();
			torchOn = false;
		}
		
		private void setEffects()
		{
			boolean switchOn;
			
			// Both callers run this before torchOn is flipped. Switching on, torchOn is false, so
			// switchOn is true: a fresh drawable starts a 100 ms transition. Switching off, the
			// same drawable reverses over 200 ms.
			if(torchOn)
				switchOn = false;
			else
				switchOn = true;
			
			if(soundOn)
			{
				playSlap();
			}
			
			if(switchOn)
			{
				updateDrawable();
				mDrawable.startTransition(100);
			}else{
				// Uses the mDrawable set by the last switch-on, because updateDrawable only runs
				// when turning on.
				mDrawable.reverseTransition(200);
			}
		}
		
		private void updateDrawable() {
			//change drawable ImageButton src and make cast drawable
			if(useFlash)
				toggleLightButton.setImageDrawable(getResources().getDrawable(R.drawable.screen_flash_onoff));
			else
				toggleLightButton.setImageDrawable(getResources().getDrawable(R.drawable.screen_display_onoff));
			// The cast requires both image resources to be transition drawables.
			mDrawable = (TransitionDrawable) toggleLightButton.getDrawable();
			mDrawable.setCrossFadeEnabled(true);
		}
		

		private void playSlap(){
			// A new player is created on every press; the completion listener releases each one.
			mPlayer = MediaPlayer.create(this, R.raw.slap);
			if(null != mPlayer)
			{
				mPlayer.start();
				mPlayer.setOnCompletionListener(new OnCompletionListener(){
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.stop();
						mp.release();
					}
				});
			}
		}

		// every model is treated as supported, whether listed or not
		private boolean checkSupportedModel()
		{
			String model = Build.DEVICE;
			String [] supportedModels = new String[1];
			supportedModels[0] = "SPH-D700";
			
			for(int i = 0; i < supportedModels.length; i++)
				if(supportedModels[i].contains(model))
					return true;
			
			return true;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Set before the null check, so initCamera can attach this surface once a camera opens
			// later.
			mHasSurface = true;
			// the camera may be unavailable if opening it failed
			if(null == mCamera)
				return;
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {     
			mHasSurface = false;
		}

		class ToggleLight implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				if(torchOn)
					torchOff();
				else
					torchOn();
			}
		}

		class ViewOurApps implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// Opens OurAppsActivity from the button's context.
				Intent intent = new Intent(v.getContext(), OurAppsActivity.class);
				startActivity(intent);
			}	   
		}	
}
