/*
 * Reasons a full-screen ad won't show; only failed content loading exists.
 */
package com.solsatra.glads;

enum FullScreenAdWillNotDisplayReason
{
	GLAdsFullScreenAdWillNotDisplayReasonFailedToLoadContent
}
