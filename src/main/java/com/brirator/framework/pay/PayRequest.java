/*
 * Holds the pay id of one purchase, fixed at construction.
 */
package com.brirator.framework.pay;

public class PayRequest {
	private final String mPayId;

	public PayRequest(String payId) {
		mPayId = payId;
	}

	public String getPayId() {
		return mPayId;
	}
}
