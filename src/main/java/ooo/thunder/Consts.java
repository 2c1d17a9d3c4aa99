package ooo.thunder;

/** What the app and the store's billing service say to each other. */
public class Consts {
	// The store's answers, each read from its number (the enum's position).
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = values();
			return index >= 0 && index < values.length ? values[index] : RESULT_ERROR;
		}
	}

	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED;

		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = values();
			return index >= 0 && index < values.length ? values[index] : CANCELED;
		}
	}

	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String MARKET_PACKAGE = "com.android.vending";

	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_ITEM_TYPE = "ITEM_TYPE";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String METHOD_CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
	public static final String METHOD_REQUEST_PURCHASE = "REQUEST_PURCHASE";

	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	// Sent back by the store with a purchase it reports
	public static final String BILLING_RESPONSE_PURCHASE_STATE = "PURCHASE_STATE";
	public static final String BILLING_RESPONSE_QUANTITY = "QUANTITY";
	public static final String BILLING_RESPONSE_PURCHASE_TIME = "PURCHASE_TIME";
}
