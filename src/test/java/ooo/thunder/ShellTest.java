/*
 * Covers the shell around the engine: what launch sets up, tilt, keys and touch, pause and resume,
 * the renderer's surface callbacks, the banner and interstitial ads, rating and exit. Native calls
 * are checked through JNIMain log lines; those made on the GL thread are awaited with awaitLog,
 * while main-thread work is flushed with idle.
 */
package ooo.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

/** Launch, input, lifecycle, engine surface, ads, rating and exit. */
public class ShellTest extends Host {
	@Test
	public void launchSetsUpTheGame() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(glView.mRenderer);
		// The banner shares the GL view's parent layout and starts hidden.
		assertSame(glView.getParent(), activity.adView.getParent());
		assertEquals(View.GONE, activity.adView.getVisibility());
		assertTrue(logged("QConnect", "initPopAd") && logged("QConnect", "showOutCpAd"));
		assertTrue(logged("AdMob", "InterstitialAd loadAd"));
		assertTrue(logged("JNIMain", "nativeInitActivity"));
		MediaPlayer[] players = ReflectionHelpers.getField(glView.mRenderer, "mediaPlayer");
		for (MediaPlayer player : players) {
			assertTrue(player.isLooping());
		}
		for (int id : glView.mRenderer.nLoadId) {
			assertTrue(id > 0);
		}
		// Launch registers exactly one sensor listener; the pause test checks it goes and comes
		// back.
		assertEquals(1, shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getListeners().size());
		// The launch's billing check sends inapp with no item id, which the store logs as null.
		assertTrue(logged("MarketBillingService", "CHECK_BILLING_SUPPORTED inapp null"));
		assertTrue(activity.bBillSupport);
	}

	@Test
	public void tiltSteers() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {1.5f, 2f, 9.8f}).build());
		// The expected line carries only the first axis value, 1.5.
		assertTrue(logged("JNIMain", "nativeSensorChange 1.5"));
	}

	@Test
	public void backKeyReachesTheEngineOtherKeysDoNot() throws InterruptedException {
		// onKeyDown returns false for keys other than back; back is consumed and reaches
		// nativeBack on the GL thread.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		awaitLog("JNIMain", "nativeBack");
		// awaitLog only proves a line arrived; the count proves back reached the engine once.
		assertEquals(1, count("JNIMain", "nativeBack"));
	}

	@Test
	public void pauseAndResumeReachTheEngine() throws InterruptedException {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		controller.pause();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		assertTrue(logged("MobclickAgent", "onPause"));
		assertEquals(View.GONE, glView.getVisibility());
		awaitLog("JNIMain", "nativePause");
		controller.resume();
		// Two, because the launch already logged one onResume.
		assertEquals(2, count("MobclickAgent", "onResume"));
		assertEquals(View.VISIBLE, glView.getVisibility());
		awaitLog("JNIMain", "nativeResume");
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void surfaceCallbacksReachTheEngine() {
		// Mounted external storage is set first; the expected nativeInit line then carries 1 and
		// the APK path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The callbacks are called directly on the test thread with null GL arguments, so their
		// lines are checked without awaitLog.
		glView.mRenderer.onSurfaceCreated(null, null);
		glView.mRenderer.onSurfaceChanged(null, 480, 800);
		glView.mRenderer.onDrawFrame(null);
		assertTrue(logged("JNIMain", "nativeInit 1 " + app.getApplicationInfo().sourceDir));
		assertTrue(logged("JNIMain", "nativeResize 480 800"));
		assertTrue(logged("JNIMain", "nativeRender"));
	}

	@Test
	public void touchIsConsumed() {
		long now = SystemClock.uptimeMillis();
		assertTrue(glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0)));
	}

	@Test
	public void bannerShowsAndHides() {
		ViewGroup layout = (ViewGroup) glView.getParent();
		glView.mRenderer.ShowAd(true);
		idle();
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		assertTrue(activity.adView.isEnabled());
		// Showing moves the banner to child index 1 of the layout; hiding puts the GL view back
		// there.
		assertSame(activity.adView, layout.getChildAt(1));
		assertNotNull(activity.adView.getAnimation());
		activity.ShowAd(false);
		idle();
		assertEquals(View.GONE, activity.adView.getVisibility());
		assertFalse(activity.adView.isEnabled());
		assertSame(glView, layout.getChildAt(1));
	}

	@Test
	public void interstitialIsShownWhenReceived() {
		// The in-process InterstitialAd receives its ad during loadAd, so the launch alone must
		// show it.
		assertTrue(logged("AdMob", "InterstitialAd show"));
	}

	@Test
	public void ratingOpensTheStorePage() {
		glView.mRenderer.onRating();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=ooo.thunder", intent.getDataString());
	}

	@Test
	public void exitGoesHomeAndEndsWithZero() {
		SecurityManager before = System.getSecurityManager();
		// Permits everything but turns System.exit into a SecurityException carrying the status,
		// so OnExit cannot end the test JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			glView.mRenderer.OnExit();
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The previous manager is restored even when an assertion fails.
			System.setSecurityManager(before);
		}
		// Before exiting, OnExit is expected to start the home screen.
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
