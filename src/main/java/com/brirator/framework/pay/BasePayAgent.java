/*
 * Base for payment plug-ins: startPay stores the game's callback and hands the request to the
 * subclass's pay, which reports back through onPayFinish. The fee table is a JSON asset named by
 * the subclass, and genPayResponse gives a blank response for subclasses to fill.
 */
package com.brirator.framework.pay;

import android.app.Activity;

import com.brirator.framework.LySdk;
import com.brirator.framework.base.BaseAgent;

import java.io.InputStream;
import java.util.Scanner;

public abstract class BasePayAgent extends BaseAgent {
	/** How the game learns the outcome of a payment. */
	public interface PayCallback {
		void onPayFinish(PayRequest payRequest, PayResponse payResponse);
	}

	protected FeeConfig mFeeConfig;
	private PayCallback mPayCallback;

	public abstract String getPayType();

	public abstract int getPayAttribute();

	protected abstract String getFeeConfigFileName();

	protected abstract void pay(Activity payActivity, PayRequest payRequest);

	/** The game's way to start a payment; the callback gets the response. */
	public void startPay(Activity payActivity, PayRequest payRequest, PayCallback callback) {
		// Only the latest callback is kept, so a second startPay that comes before the first one
		// finishes also takes the first one's result.
		mPayCallback = callback;
		pay(payActivity, payRequest);
	}

	protected boolean initFeeConfig() {
		try (InputStream in = LySdk.getInstance().getApplication().getAssets().open(getFeeConfigFileName())) {
			// The \A delimiter makes next() return the whole file as one token, and an empty file
			// throws, so init fails.
			mFeeConfig = new FeeConfig(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			return true;
		}
		catch (Exception e) {
			// This covers a missing asset, no Application in LySdk yet, and JSON that doesn't
			// parse.
			return false;
		}
	}

	protected PayResponse genPayResponse(PayRequest payRequest) {
		return new PayResponse();
	}

	protected void onPayFinish(PayRequest payRequest, PayResponse payResponse) {
		if (mPayCallback != null) {
			mPayCallback.onPayFinish(payRequest, payResponse);
		}
	}
}
