/*
 * Base for the receiver of billing answers: ResponseHandler hands each answer to post, which
 * queues it on the Handler given to the constructor, so the abstract callbacks run on that
 * Handler's thread.
 */
package ooo.thunder;

import android.app.Activity;
import android.os.Handler;

/** Gets the store's answers, each on its own Handler's thread. */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	void post(Runnable answer) {
		mHandler.post(answer);
	}
}
