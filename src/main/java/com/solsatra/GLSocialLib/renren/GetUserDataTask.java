/*
 * Runnable that loads profile data for a comma-separated list of user ids and delivers it to
 * native code as one JSON array string. run resets the static s_index and s_jsonUserData and then
 * requests the first id. Each successful response appends its JSON object. It then either closes
 * the array and calls nativeOnRRDataLoad, or requests the next id with the same callback. Because
 * this progress lives in static fields, a second task started before the first finishes resets and
 * shares that state. After an onFailed, no further id is requested and no data is loaded.
 */
package com.solsatra.GLSocialLib.renren;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.garreno.rennsdk.e;
import com.garreno.rennsdk.f;
import com.garreno.rennsdk.param.a;

import org.json.JSONObject;

final class GetUserDataTask implements Runnable {
	final String uid;

	GetUserDataTask(String uid) {
		this.uid = uid;
	}

	public void run() {
		try {
			RenrenAndroidGLSocialLib.s_index = 0;
			RenrenAndroidGLSocialLib.s_jsonUserData = "[";

			// For "12,34" split gives two ids. The first response appends its object and a comma
			// and requests 34. The second response finds s_index == 1, so the array closes as
			// "[{...},{...}]".
			final String[] arrayOfUid = this.uid.split(",");
			final int idsLength = arrayOfUid.length;
			// Requests one user at a time; each response chains the request for the next id
			final e localE = new e() {
				public void onFailed(String errorCode, String errorMessage)
				{
					ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetMyName() OnFailed");
					RenrenAndroidGLSocialLib.nativeOnRRFailWithError("Renren error code: " + errorCode + " error message: " + errorMessage);
				}

				public void onSuccess(f response) {
					try {
						JSONObject userJson = response.a();
						ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetUserData() REsponse: " + response.toString());
						if (response == null) {
							RenrenAndroidGLSocialLib.nativeOnRRFailWithError("Renren error: user is null");
						}
						RenrenAndroidGLSocialLib.s_jsonUserData += userJson.toString();
						if (RenrenAndroidGLSocialLib.s_index == idsLength - 1) {
							RenrenAndroidGLSocialLib.s_jsonUserData += "]";
							RenrenAndroidGLSocialLib.nativeOnRRDataLoad(RenrenAndroidGLSocialLib.s_jsonUserData);
						} else {
							RenrenAndroidGLSocialLib.s_index += 1;
							RenrenAndroidGLSocialLib.s_jsonUserData += ",";

							a userParam = new a();
							// A non-numeric id makes parseLong throw. The exception is caught and
							// reported, and the chain stops there.
							userParam.a(Long.valueOf(Long
									.parseLong(arrayOfUid[RenrenAndroidGLSocialLib.s_index])));
							// Passing this callback again keeps the chain going, with s_index
							// already advanced to the id being requested.
							RenrenAndroidGLSocialLib.s_rennClient.e().a(userParam, this);
						}
					} catch (Exception exception) {
						RenrenAndroidGLSocialLib.nativeOnRRFailWithError("Renren error: exception " + exception.toString());
					}
				}
			};

			a userParam = new a();
			userParam.a(Long.valueOf(Long
					.parseLong(arrayOfUid[RenrenAndroidGLSocialLib.s_index])));
			RenrenAndroidGLSocialLib.s_rennClient.e().a(userParam, localE);
		} catch (Exception exception) {
			RenrenAndroidGLSocialLib.nativeOnRRFailWithError("Renren error: exception getPicture before async" + exception.toString());
		}
	}
}
