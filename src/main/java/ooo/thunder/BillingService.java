/*
 * Turns each billing call into a BillingRequest, sends it to the store over a bound
 * IMarketBillingService, and passes each answer to ResponseHandler's static methods. mService
 * decides the path: while it is set, send calls the store at once; otherwise send binds and parks
 * the request in mPendingRequests, and onServiceConnected sends the parked requests. setContext
 * must come before any request that has to bind.
 */
package ooo.thunder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.LinkedList;

/** Sends billing requests to the store's billing service and hands its answers to ResponseHandler. */
public class BillingService implements ServiceConnection {
	private static final String TAG = "BillingService";

	private Context mContext;
	/**
	 * Null before the first connection, and again after a disconnect or a RemoteException.
	 */
	private IMarketBillingService mService;
	// Requests made before the connection is up, sent once it is
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	abstract class BillingRequest {
		final String mProductType;

		BillingRequest(String productType) {
			mProductType = productType;
		}

		Bundle makeRequestBundle(String method) {
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, method);
			request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, mProductType);
			return request;
		}

		/**
		 * Bundle.getInt gives 0 for a missing key, which reads as RESULT_OK; a number past the
		 * enum, such as 9, becomes RESULT_ERROR.
		 */
		Consts.ResponseCode responseCode(Bundle response) {
			return Consts.ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE));
		}

		/** Sends the request and hands the answer on. */
		abstract void run() throws RemoteException;
	}

	class CheckBillingSupported extends BillingRequest {
		CheckBillingSupported(String type) {
			super(type);
		}

		void run() throws RemoteException {
			// Only RESULT_OK counts as supported; the type goes back so the observer knows which
			// type was checked.
			Bundle response = mService.sendBillingRequest(makeRequestBundle(Consts.METHOD_CHECK_BILLING_SUPPORTED));
			ResponseHandler.checkBillingSupportedResponse(
					responseCode(response) == Consts.ResponseCode.RESULT_OK, mProductType);
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String type, String developerPayload) {
			super(type);
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}

		void run() throws RemoteException {
			Bundle request = makeRequestBundle(Consts.METHOD_REQUEST_PURCHASE);
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			Bundle response = mService.sendBillingRequest(request);
			// Posted before purchaseResponse, so on the observer's Handler the response code
			// arrives first.
			ResponseHandler.responseCodeReceived(this, responseCode(response));
			// The store reports the purchase itself when there is one
			if (response.containsKey(Consts.BILLING_RESPONSE_PURCHASE_STATE)) {
				ResponseHandler.purchaseResponse(
						Consts.PurchaseState.valueOf(response.getInt(Consts.BILLING_RESPONSE_PURCHASE_STATE)),
						response.getString(Consts.BILLING_REQUEST_ITEM_ID),
						response.getInt(Consts.BILLING_RESPONSE_QUANTITY),
						response.getLong(Consts.BILLING_RESPONSE_PURCHASE_TIME),
						response.getString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD));
			}
		}
	}

	/** This app asks for no restore; the type names it in the observer's answer. */
	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean checkBillingSupported(String type) {
		return send(new CheckBillingSupported(type));
	}

	public boolean requestPurchase(String productId, String type, String developerPayload) {
		return send(new RequestPurchase(productId, type, developerPayload));
	}

	/** Sends the request now, or binds to the store and sends it once connected; false if neither can be. */
	private boolean send(BillingRequest request) {
		if (mService != null) {
			try {
				request.run();
				return true;
			} catch (RemoteException e) {
				Log.w(TAG, "billing service lost", e);
				mService = null;
			}
		}
		Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE);
		// True here only means binding started; the request waits in the queue until
		// onServiceConnected sends it.
		if (mContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
			mPendingRequests.add(request);
			return true;
		}
		Log.e(TAG, "could not bind to the billing service");
		return false;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMarketBillingService.Stub.asInterface(service);
		// Sends the queue oldest first. If a send fails, send clears mService, rebinds and
		// re-queues that request at the tail, and the null check stops the loop until the next
		// connection.
		while (mService != null && !mPendingRequests.isEmpty()) {
			send(mPendingRequests.removeFirst());
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}

	public void unbind() {
		try {
			// unbindService throws IllegalArgumentException when this connection is not bound, for
			// example when no request ever needed a bind; that case is only logged.
			mContext.unbindService(this);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "not bound", e);
		}
	}
}
