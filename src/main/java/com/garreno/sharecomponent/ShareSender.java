/*
 * Builds an ACTION_SEND intent aimed at one of two client packages and starts it. The intent
 * carries the message's own bundle plus its id, the target's name and the client credentials. The
 * chained setters must all have run before sendToTalk or sendToRenren, because send reads the
 * message, target and listener directly. The outcome arrives later by broadcast to
 * MessageReceiver, except when no activity takes the intent, which is reported straight to the
 * listener.
 */
package com.garreno.sharecomponent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.garreno.sharecomponent.message.ShareMessage;

/**
 * 把分享内容交给人人网或人人Talk客户端; 客户端的结果由 MessageReceiver 收到
 */
public class ShareSender {
    public static final String RENREN_PACKAGE = "com.renren.mobile.android";
    public static final String TALK_PACKAGE = "com.renren.mobile.talk";

    private Context context;
    private ShareListener listener;
    private String clientSecret;
    private String clientId;
    private ShareMessage message;
    private MessageTarget target;

    public ShareSender(Context context) {
        this.context = context;
    }

    public ShareSender setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareSender setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

    public ShareSender setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public ShareSender setMessage(ShareMessage message) {
        this.message = message;
        return this;
    }

    public ShareSender setTarget(MessageTarget target) {
        this.target = target;
        return this;
    }

    public void sendToTalk() {
        send(TALK_PACKAGE);
    }

    public void sendToRenren() {
        send(RENREN_PACKAGE);
    }

    private void send(String appPackage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(appPackage);
        intent.setType("text/plain");
        // The message's fields go in first, so the fixed keys added after it replace any
        // same-named key the bundle holds.
        intent.putExtras(message.toBundle());
        intent.putExtra("message_id", message.getMessageId());
        intent.putExtra("target", target.name());
        intent.putExtra("client_id", clientId);
        intent.putExtra("client_secret", clientSecret);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // the app is not installed
            listener.onSendMessageFailed(message.getMessageId(), new ShareError(e.getMessage()));
        }
    }
}
