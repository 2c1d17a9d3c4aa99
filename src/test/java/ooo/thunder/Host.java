/*
 * Shared fixture for the tests and the start command: before each test, launch prepares the
 * Robolectric host, builds MyActivity through its lifecycle with setup, keeps handles to the
 * activity, its GL view and the store, then runs the main looper. The static helpers read
 * ShadowLog, so assertions check messages logged under a tag.
 */
package ooo.thunder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The host's (the phone's) part of a launch, shared by the start command and the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	Application app;
	MarketBillingService store;
	ActivityController<MyActivity> controller;
	MyActivity activity;
	MySurfaceView glView;

	/** An accelerometer, media info for the raw sounds, the store's billing service bound for its intent; then the launch. */
	@Before
	public void launch() {
		app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Gives every data source a 1000 ms duration and no preparation delay; Robolectric needs
		// media info for each source the players load.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		store = new MarketBillingService();
		// Binding an intent with this action and package now connects to store; it is the same
		// Intent BillingService.send builds.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE),
				new ComponentName(Consts.MARKET_PACKAGE, "MarketBillingService"), store);
		controller = Robolectric.buildActivity(MyActivity.class).setup();
		activity = controller.get();
		glView = ReflectionHelpers.getField(activity, "mGLView");
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static long count(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(msg)).count();
	}

	static boolean logged(String tag, String msg) {
		return count(tag, msg) > 0;
	}

	/** Waits for what another thread (the GL thread) logs. */
	static void awaitLog(String tag, String msg) throws InterruptedException {
		// Polls up to 100 times, 20 ms apart, so it waits about two seconds before the assertion
		// fails.
		for (int i = 0; i < 100 && !logged(tag, msg); i++) {
			Thread.sleep(20);
		}
		assertTrue(tag + ": " + msg, logged(tag, msg));
	}
}
