package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

import ooo.thunder.Consts;
import ooo.thunder.Consts.ResponseCode;

/**
 * Stand-in for the store's billing service (the phone's store app), not a store: in-app billing is supported,
 * and every purchase is unpaid (RESULT_USER_CANCELED) unless a test's own call sets another answer.
 */
public class MarketBillingService extends IMarketBillingService.Stub {
	private ResponseCode mPurchaseAnswer = ResponseCode.RESULT_USER_CANCELED;

	/** For a test only: how purchases are answered from now; RESULT_OK reports the item PURCHASED. */
	public void setPurchaseAnswer(ResponseCode answer) {
		mPurchaseAnswer = answer;
	}

	public Bundle sendBillingRequest(Bundle request) {
		String method = request.getString(Consts.BILLING_REQUEST_METHOD);
		String type = request.getString(Consts.BILLING_REQUEST_ITEM_TYPE);
		String itemId = request.getString(Consts.BILLING_REQUEST_ITEM_ID);
		Log.i("MarketBillingService", method + " " + type + " " + itemId);
		ResponseCode answer = "inapp".equals(type) ? ResponseCode.RESULT_OK : ResponseCode.RESULT_BILLING_UNAVAILABLE;
		Bundle response = new Bundle();
		if (Consts.METHOD_REQUEST_PURCHASE.equals(method)) {
			answer = mPurchaseAnswer;
			if (answer == ResponseCode.RESULT_OK) {
				response.putInt(Consts.BILLING_RESPONSE_PURCHASE_STATE, Consts.PurchaseState.PURCHASED.ordinal());
				response.putString(Consts.BILLING_REQUEST_ITEM_ID, itemId);
				response.putInt(Consts.BILLING_RESPONSE_QUANTITY, 1);
				response.putLong(Consts.BILLING_RESPONSE_PURCHASE_TIME, System.currentTimeMillis());
				response.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD,
						request.getString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD));
			}
		}
		response.putInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, answer.ordinal());
		return response;
	}
}
