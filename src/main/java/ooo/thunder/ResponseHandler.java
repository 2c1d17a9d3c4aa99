/*
 * Keeps a single registered PurchaseObserver in a static field and turns each billing answer from
 * BillingService into an Answer posted to that observer's Handler. Registering replaces any
 * earlier observer; unregister clears the field only if the same observer is still registered, so
 * an older observer leaving cannot remove a newer one.
 */
package ooo.thunder;

/** Hands the store's answers from BillingService to the registered PurchaseObserver. */
public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	private interface Answer {
		void to(PurchaseObserver observer);
	}

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	/** Runs the answer on the observer's Handler; with no observer registered it is dropped. */
	private static synchronized void post(final Answer answer) {
		// Captured under the lock, so the Runnable calls the observer registered at posting time
		// even if it unregisters before the Handler runs it.
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					answer.to(observer);
				}
			});
		}
	}

	static void checkBillingSupportedResponse(final boolean supported, final String type) {
		post(new Answer() {
			public void to(PurchaseObserver observer) {
				observer.onBillingSupported(supported, type);
			}
		});
	}

	static void responseCodeReceived(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		post(new Answer() {
			public void to(PurchaseObserver observer) {
				observer.onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	static void purchaseResponse(final Consts.PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		post(new Answer() {
			public void to(PurchaseObserver observer) {
				observer.onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}
}
