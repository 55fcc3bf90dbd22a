/*
 * Turns the share result a client broadcasts into one call on the component's listener: the
 * "result" extra picks success, cancel or failure, and "message_id" tells which send is answered.
 * The listener is read from the component at each broadcast, so a listener swapped on the
 * component takes effect at once.
 */
package com.garreno.sharecomponent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收人人网客户端的分享结果 (广播 android.intent.action.RENRENMESSAGERECEIVER + client_id),
 * 交给分享组件的监听器
 */
public class MessageReceiver extends BroadcastReceiver {
    private RennShareComponent component;

    public MessageReceiver(RennShareComponent component) {
        this.component = component;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String messageId = intent.getStringExtra("message_id");
        String result = intent.getStringExtra("result");
        if ("success".equals(result)) {
            component.listener.onSendMessageSuccess(messageId, intent.getExtras());
        } else if ("cancel".equals(result)) {
            component.listener.onSendMessageCanceled(messageId);
        } else {
            // Any value other than the two exact strings counts as a failure, including a missing
            // extra; the error text is null when the broadcast carries none.
            component.listener.onSendMessageFailed(messageId, new ShareError(intent.getStringExtra("error_message")));
        }
    }
}
