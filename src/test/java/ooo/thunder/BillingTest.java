/*
 * Drives purchases through MyActivity.OnOpenBuyCoinsUi and checks, through the log, what the
 * in-process MarketBillingService received and which native callback followed. Each test starts
 * from Host's launch; idle runs the main looper so posted billing answers reach the observer
 * before the assertions.
 */
package ooo.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Buying gold through BillingService and the store's stand-in, and the billing lifecycle. */
public class BillingTest extends Host {
	@Test
	public void unpaidPurchaseFails() {
		// Without setPurchaseAnswer the store answers RESULT_USER_CANCELED, so buying ends in
		// nativeOnBuyFailUI.
		activity.OnOpenBuyCoinsUi(2);
		idle();
		assertTrue(logged("MarketBillingService", "REQUEST_PURCHASE inapp thunder_gold_4.99"));
		assertTrue(logged("JNIMain", "nativeOnBuyFailUI"));
	}

	@Test
	public void paidPurchaseSucceedsOnce() {
		store.setPurchaseAnswer(Consts.ResponseCode.RESULT_OK);
		activity.OnOpenBuyCoinsUi(5);
		idle();
		assertTrue(logged("MarketBillingService", "REQUEST_PURCHASE inapp thunder_gold_49.99"));
		assertEquals(1, count("JNIMain", "nativeOnBuySuccess 5"));
		assertFalse(logged("JNIMain", "nativeOnBuyFailUI"));
	}

	@Test
	public void failedPurchaseShowsTheFailure() {
		store.setPurchaseAnswer(Consts.ResponseCode.RESULT_ITEM_UNAVAILABLE);
		activity.OnOpenBuyCoinsUi(0);
		idle();
		assertEquals(1, count("JNIMain", "nativeOnBuyFailUI"));
	}

	@Test
	public void indexOutOfRangeSendsNothing() {
		activity.OnOpenBuyCoinsUi(6);
		activity.OnOpenBuyCoinsUi(-1);
		idle();
		// Only the launch's CHECK_BILLING_SUPPORTED is logged, so neither index 6 nor -1 sent a
		// request.
		assertEquals(1, ShadowLog.getLogsForTag("MarketBillingService").size());
		assertFalse(logged("JNIMain", "nativeOnBuyFailUI"));
	}

	@Test
	public void subscriptionsAnswerTurnsBuyingOff() {
		BillingService billing = ReflectionHelpers.getField(activity, "mBillingService");
		// The store answers any type other than inapp with RESULT_BILLING_UNAVAILABLE, so this
		// check reports billing unsupported.
		assertTrue(billing.checkBillingSupported("subs"));
		idle();
		assertFalse(activity.bBillSupport);
		activity.OnOpenBuyCoinsUi(1);
		assertTrue(logged("JNIMain", "nativeOnBuyFailUI"));
		idle();
		assertFalse(logged("MarketBillingService", "REQUEST_PURCHASE inapp thunder_gold_1.99"));
	}

	@Test
	public void stopUnregistersAndDestroyUnbinds() {
		controller.pause().stop();
		// After stop no observer is registered, so this answer is dropped and bBillSupport stays
		// true.
		ResponseHandler.checkBillingSupportedResponse(false, "inapp");
		idle();
		assertTrue(activity.bBillSupport);
		controller.destroy();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
