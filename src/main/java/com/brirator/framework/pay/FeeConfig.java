package com.brirator.framework.pay;

import org.json.JSONException;
import org.json.JSONObject;

/** The items a game sells, keyed by pay id: {"payId": {"price": cents, "code": "...", "desc": "..."}}. */
public class FeeConfig {
	public static class FeeItem {
		private final JSONObject mItem;

		FeeItem(JSONObject item) {
			mItem = item;
		}

		public String getCode() {
			// optString gives "" for a missing key, not null.
			return mItem.optString("code");
		}

		public String getDesc() {
			return mItem.optString("desc");
		}
	}

	private final JSONObject mItems;

	public FeeConfig(String json) throws JSONException {
		// Throws on malformed text; initFeeConfig turns that into false.
		mItems = new JSONObject(json);
	}

	public FeeItem getFeeItem(String payId) {
		// An unknown id, or a value that is not an object, gives null.
		JSONObject item = mItems.optJSONObject(payId);
		return item == null ? null : new FeeItem(item);
	}
}
