/*
 * Lists the two channels a share message can be sent through.
 */
package com.garreno.sharecomponent;

/**
 * 分享信息发送渠道
 */
public enum MessageTarget {
    /**
     * 到人人网
     */
    TO_RENREN,
    TO_TALK;
}
