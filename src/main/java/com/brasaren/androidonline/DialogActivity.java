/*
 * Abstract activity that loads the shared data blocks when created, owns the BoardResources, and
 * swaps its content view while forwarding resume, pause and close events to views that implement
 * BoardListener. Subclasses supply the configuration through createConfig, which onCreate calls
 * before anything else, so the codec, skin and flags it holds are ready for the loading steps. The
 * board is loaded lazily by getBoard from the skin's raw resource and cached until clearBoard or
 * onDestroy. setContentScreen ties each layout mode to BoardResources.applyVisibility, and
 * activity results and permission answers with request code 0 are routed to resultSink and
 * permissionAction.
 */
package com.brasaren.androidonline;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public abstract class DialogActivity extends Activity {
	public LocalizedTextTable rulesLinks;
	/**
	 * One per activity; its maps and images are emptied in onDestroy.
	 */
	public final BoardResources resources = new BoardResources();

	public ManipulatorBase config;
	public View contentView;
	/**
	 * Starts true; onResume sets it false and onPause sets it back to true.
	 */
	public boolean paused = true;

	private MediaPlayer mediaPlayer;
	// Set by whoever starts an activity for a result, or asks for a permission, with request code 0.
	public ValueSink resultSink;
	/**
	 * Run only when a permission request with code 0 is granted, so it must be set before such a
	 * request is made.
	 */
	public Runnable permissionAction;

	@Override
	public void onCreate(Bundle data) {
		super.onCreate(data);
		CrashReporter.logCall("DialogActivity.onCreate");
		// Must come first: the codec inside the config names every raw resource read below.
		config = createConfig();

		// Android requires window features to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		WireCodec codec = config.codec;
		InputStream data_blocks = new BufferedInputStream(getResources().openRawResource(codec.mainDataResId));
		DataBlockMap dataMap = new DataBlockMap();
		try {
			// A false result from load does not stop loading; images are still read, but config
			// switches to defaults.
			if (!dataMap.load(data_blocks)) {
				config.useDefaults = true;
			}
			resources.loadImages(this, dataMap, codec.headerImageResId, codec.backgroundImageResId);
			// Block 80 holds the localized text and is decoded as UTF-8; if the load threw,
			// rulesLinks stays null.
			rulesLinks = new LocalizedTextTable(new String(dataMap.get(80), Preconditions.UTF8));
		} catch (IOException e) {
			Log.error(e);
		} finally {
			try {
				// Closed in finally so the raw resource is released on success and on IOException;
				// an error on close is ignored.
				data_blocks.close();
			} catch (IOException e) {
			}
		}

		applyOrientationAndFlags();
	}
	
	@Override
	protected void onDestroy() {
		CrashReporter.logCall("DialogActivity.onDestroy");
		// Config is disposed and the current view closed before the board and bitmap references
		// are dropped, so they can be collected.
		config.dispose();
		if (contentView instanceof BoardListener) {
			((BoardListener) contentView).onClose();
		}
		clearBoard();

		resources.images.clear();
		resources.borderImageBytes.clear();
		resources.headerImage = null;
		resources.backgroundImage = null;

		rulesLinks = null;
		config = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CrashReporter.logCall("DialogActivity.onResume");
		paused = false;
		if (contentView instanceof BoardListener) {
			((BoardListener) contentView).onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		CrashReporter.logCall("DialogActivity.onPause");
		paused = true;
		// Sound is stopped on every pause, so no player keeps running in the background.
		config.pause();
		stopSound();
		if (contentView instanceof BoardListener) {
			((BoardListener) contentView).onPause();
		}
	}

	// Call back routines
	@Override
	public void onBackPressed() {
		// Back only sends the task to the background when the current view is not a DialogLayout,
		// or when that layout's handleBack returns false.
		if (contentView == null || !(contentView instanceof DialogLayout) || !((DialogLayout) contentView).handleBack()) {
			moveTaskToBack(true);
		}
	}

	// Changing the screen
	public final void setContentScreen(View view, int mode) {
		// The keyboard is hidden and the old view closed while contentView still points at it, so
		// the old view's window token is the one used.
		hideKeyboard();
		if (contentView instanceof BoardListener) {
			((BoardListener) contentView).onClose();
		}
		super.setContentView(view);
		contentView = view;
		// FULL_SCREEN turns on board image caches only; DIALOG turns on header and background;
		// WIDE_DIALOG also turns on mini icons.
		resources.applyVisibility(mode == LayoutMode.FULL_SCREEN, //
				(mode == LayoutMode.DIALOG || mode == LayoutMode.WIDE_DIALOG), //
				(mode == LayoutMode.WIDE_DIALOG) //
				);
	}

	public final void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (contentView != null && inputMethodManager != null) {
			hideKeyboardIn(inputMethodManager, contentView);
		}
	}

	/**
	 * Asks to hide the soft input for the window of every view in the tree, recursing depth first
	 * through each ViewGroup's children.
	 */
	private void hideKeyboardIn(InputMethodManager inputMethodManager, View view) {
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		if (view instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) view;
			for (int i = 0; i < parent.getChildCount(); i++) {
				hideKeyboardIn(inputMethodManager, parent.getChildAt(i));
			}
		}
	}

	public final void clearBoard() {
		resources.board = null;
	}

	/**
	 * Returns the cached board if there is one; otherwise loads the skin chosen by config and
	 * returns whatever loadBoard produced, which stays null if parsing failed.
	 */
	public final BoardRenderer getBoard() {
		if (resources.board != null) {
			return resources.board;
		}
		WireCodec codec = config.codec;
		int themeId = BoardSkin.themeIdOf(config.skin);
		// Themes 2100, 2300, 2400 and 2600 each read their own resource; any other id falls back
		// to the wood resource under theme 2500.
		switch (themeId) {
		case 2100: {
			loadBoardResources(codec.blackwhiteResId, 2100);
			break;
		}
		case 2300: {
			loadBoardResources(codec.leatherResId, 2300);
			break;
		}
		case 2400: {
			loadBoardResources(codec.marbleResId, 2400);
			break;
		}
		case 2600: {
			loadBoardResources(codec.cartonResId, 2600);
			break;
		}
		default: {
			loadBoardResources(codec.woodResId, 2500);
			break;
		}
		}
		return resources.board;
	}

	/**
	 * Returns null for an id that had no block when loadImages ran.
	 */
	public final BitmapImage getImage(int imageId) {
		return (BitmapImage) resources.images.get(imageId);
	}

	public final BitmapImage getBackgroundImage() {
		return resources.backgroundImage;
	}
	
	public final void applyOrientationAndFlags() {
		setRequestedOrientation(config.portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if (config.keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	// Sound processing
	public final void playSound(int soundId) {
		// Does nothing when sound is off; otherwise the previous player is stopped first so only
		// one plays at a time, and MediaPlayer.create returns null for a resource it cannot play.
		if (config.soundEnabled) {
			try {
				stopSound();
				mediaPlayer = MediaPlayer.create(this, soundId);
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
			} catch (RuntimeException runtime) {
				Log.error(runtime);
			}
		}
	}

	private void stopSound() {
		if (mediaPlayer != null) {
			// reset then release frees the native player; nulling the field keeps stopSound from
			// releasing it twice.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	// Activity callbacks
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK and non-null data reaches resultSink, which must be
		// set by then.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Preconditions.checkNotNull(resultSink);
				resultSink.accept(data.getData());
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 0) {
			// An empty grantResults, as Android gives when the request is interrupted, counts as
			// denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				permissionAction.run();
			} else {
				// On denial a toast built from string 3081 names the permission PermissionHelper
				// finds; if it finds none, nothing is shown.
				PermissionType inaccessiblePermission = PermissionHelper.findPermission(permissions);
				if (inaccessiblePermission != null) {
					String errorMessage = config.getString(3081, new Object[] { //
							PermissionHelper.getPermissionLabel(config.getLocalizedTable(), inaccessiblePermission) });
					showToast(errorMessage);
				}
			}
		}
	}

	// Open links
	public final boolean canOpenUrl(String url) {
		Uri uri = Uri.parse(url);
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// True when at least one activity resolves ACTION_VIEW for the URI with the default
		// category.
		List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return apps.size() > 0;
	}

	public final void openUrl(String url) {
		// When no app can handle the URL nothing happens, and a SecurityException from
		// startActivity is only logged.
		if (canOpenUrl(url)) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (SecurityException security) {
				Log.error(security);
			}
		}
	}

	// Show toast
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	// Abstract methods
	public abstract ManipulatorBase createConfig();

	// Loading resources
	private void loadBoardResources(int boardDataResId, int boardTheme) {
		// The map is passed to loadBoard whether or not reading it succeeded; a false load result
		// also forces config defaults, as in onCreate.
		DataBlockMap dataMap = new DataBlockMap();
		InputStream data_blocks = new BufferedInputStream(getResources().openRawResource(boardDataResId));
		try {
			if (!dataMap.load(data_blocks)) {
				config.useDefaults = true;
			}
		} catch (IOException e) {
			Log.error(e);
		} finally {
			try {
				data_blocks.close();
			} catch (IOException e) {
			}
		}
		resources.loadBoard(dataMap, boardTheme, config.useDefaultBoard);
	}
}
