/*
 * Base for a share message: it carries an optional message id, and each subclass must pack its
 * content into a Bundle through toBundle.
 */
package com.garreno.sharecomponent.message;

import android.os.Bundle;

/**
 * 分享内容
 */
public abstract class ShareMessage {
    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * @return 交给人人网客户端的分享内容
     */
    public abstract Bundle toBundle();
}
