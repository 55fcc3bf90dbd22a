/*
 * Holds the failure text of one share, from the client's broadcast or from a failed activity
 * start, set only in the constructor.
 */
package com.garreno.sharecomponent;

/**
 * 分享错误
 */
public class ShareError {
    private String message;

    public ShareError(String message) {
        this.message = message;
    }

    /**
     * @return 错误信息
     */
    public String getMessage() {
        return message;
    }
}
