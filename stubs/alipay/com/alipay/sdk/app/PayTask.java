// Stand-in for the Alipay SDK's PayTask: no payment is made. pay answers "not paid" (resultStatus 6001, user
// cancelled) unless a test called answerPaidForTest(true), which makes the next pay answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paidNext;

	public PayTask(Activity activity) {
	}

	/**
	 * orderInfo is not read here, while Alipay's pay starts a payment for it.
	 */
	public String pay(String orderInfo, boolean showPayLoading) {
		synchronized (PayTask.class) {
			boolean paid = paidNext;
			paidNext = false;
			return paid ? "resultStatus={9000};memo={};result={success=\"true\"}"
					: "resultStatus={6001};memo={用户取消};result={}";
		}
	}

	/** For tests only: the next pay answers paid (true) or not paid (false). */
	public static synchronized void answerPaidForTest(boolean paid) {
		paidNext = paid;
	}
}
