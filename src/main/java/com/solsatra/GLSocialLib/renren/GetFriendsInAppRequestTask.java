/*
 * Runnable that sends a request built from a new object to the shared Renren client and passes the
 * result to native code. On success the JSON array from the response is turned into a string and
 * passed to nativeOnRRDataLoad. Failure codes and messages go to nativeOnRRFailWithError as text.
 * So do exceptions thrown while building, sending or reading the response.
 */
package com.solsatra.GLSocialLib.renren;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.garreno.rennsdk.e;
import com.garreno.rennsdk.f;
import com.garreno.rennsdk.param.b;

import org.json.JSONArray;

final class GetFriendsInAppRequestTask implements Runnable {
	public void run() {
		try {
			// Nothing is set on this request object, so unlike the paged friend task it carries no
			// user value, page number or page size.
			b friendParam = new b();

			RenrenAndroidGLSocialLib.s_rennClient.e().a(friendParam, new e() {
				public void onFailed(String errorCode, String errorMessage) {
					ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetFriendsData() OnFailed");
					RenrenAndroidGLSocialLib.nativeOnRRFailWithError("Renren error code: " + errorCode + " error message: " + errorMessage);
				}

				public void onSuccess(f response) {
					try {
						JSONArray friends = response.b();
						ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetFriends() REsponse: " + friends.toString());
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
			RenrenAndroidGLSocialLib.nativeOnRRFailWithError("Renren error: exception getPicture before async" + exception.toString());
		}
	}
}
