// Stand-in for KJFrameForAndroid's HttpCallBack: KJHttp calls onSuccess(body) for an HTTP 2xx answer and
// onFailure(code or -1, message) otherwise, both on the main looper.
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {

	public void onSuccess(String t) {
	}

	public void onFailure(int errorNo, String strMsg) {
	}
}
