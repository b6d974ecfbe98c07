/*
 * Outcome of one payment: a result code that starts as UNKNOWN and that the two setters move to a
 * failure, plus the item's code and description.
 */
package com.brirator.framework.pay;

public class PayResponse {
	public static final int PAY_RESULT_UNKNOWN = 0;
	public static final int PAY_RESULT_FAIL_INITING = 1;
	public static final int PAY_RESULT_FAIL_PAYCODE_ERROR = 2;

	private int mPayResult = PAY_RESULT_UNKNOWN;
	private String mPayCode;
	private String mPayDesc;

	public void setPayResultFail_Initing() {
		mPayResult = PAY_RESULT_FAIL_INITING;
	}

	public void setPayResultFail_PayCodeError() {
		mPayResult = PAY_RESULT_FAIL_PAYCODE_ERROR;
	}

	public void setPayCode(String payCode) {
		mPayCode = payCode;
	}

	public void setPayDesc(String payDesc) {
		mPayDesc = payDesc;
	}

	public int getPayResult() {
		return mPayResult;
	}

	public String getPayCode() {
		return mPayCode;
	}

	public String getPayDesc() {
		return mPayDesc;
	}
}
