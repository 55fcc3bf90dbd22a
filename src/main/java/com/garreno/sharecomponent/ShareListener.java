/*
 * Gets exactly one outcome per share, keyed by the message id the sender put in its intent.
 */
package com.garreno.sharecomponent;

import android.os.Bundle;

/**
 * 分享结果监听器
 */
public interface ShareListener {
    void onSendMessageCanceled(String messageId);

    void onSendMessageFailed(String messageId, ShareError error);

    void onSendMessageSuccess(String messageId, Bundle bundle);
}
