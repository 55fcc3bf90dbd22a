package com.garreno.sharecomponent;

/**
 * 分享错误
 */
public class d {
    private String message;

    public d(String message) {
        this.message = message;
    }

    /**
     * @return 错误信息
     */
    public String a() {
        return message;
    }
}
