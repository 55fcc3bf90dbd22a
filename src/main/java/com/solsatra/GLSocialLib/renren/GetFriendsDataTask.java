/*
 * Runnable that asks the shared Renren client for one page of friends and passes the result to
 * native code. It uses the page number and page size given at construction. The request is handed
 * to s_rennClient together with an anonymous callback. On success the callback sends the JSON
 * array, as a string, to nativeOnRRDataLoad. Failure codes and messages, and any exception thrown
 * along the way, reach nativeOnRRFailWithError as text.
 */
package com.solsatra.GLSocialLib.renren;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.garreno.rennsdk.e;
import com.garreno.rennsdk.f;
import com.garreno.rennsdk.param.c;

import org.json.JSONArray;

final class GetFriendsDataTask implements Runnable {
	/**
	 * Page number and page size are fixed when the task is built, so every run of the same
	 * instance requests the same page.
	 */
	final int page;
	final int pageSize;

	GetFriendsDataTask(int page, int pageSize) {
		this.page = page;
		this.pageSize = pageSize;
	}

	public void run() {
		try {
			c friendParam = new c();
			// The value from s_rennClient.b() is set on the request first, and then the paging
			// values are boxed into it.
			friendParam.a(RenrenAndroidGLSocialLib.s_rennClient.b());

			friendParam.b(Integer.valueOf(this.page));
			friendParam.a(Integer.valueOf(this.pageSize));

			RenrenAndroidGLSocialLib.s_rennClient.e().a(friendParam, new e() {
				public void onFailed(String errorCode, String errorMessage) {
					ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetFriendsData() OnFailed");
					RenrenAndroidGLSocialLib.nativeOnRRFailWithError("Renren error code: " + errorCode + " error message: " + errorMessage);
				}

				public void onSuccess(f response) {
					try {
						JSONArray friends = response.b();
						ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetFriendsData() REsponse: " + friends.toString());
						if (response == null) {
							RenrenAndroidGLSocialLib.nativeOnRRFailWithError("Renren error: user is null");
						} else {
							RenrenAndroidGLSocialLib.nativeOnRRDataLoad(friends.toString());
						}
					} catch (Exception exception) {
						RenrenAndroidGLSocialLib.nativeOnRRFailWithError("Renren error: exception " + exception.toString());
					}
				}
			});
		} catch (Exception exception) {
			// This outer catch handles exceptions from building or submitting the request; errors
			// reported to the callback go through onFailed instead.
			RenrenAndroidGLSocialLib.nativeOnRRFailWithError("Renren error: exception getPicture before async" + exception.toString());
		}
	}
}
