/*
 * Keeps one process-wide component that sends share messages to Renren or its talk channel.
 * Callers get it with getInstance, which swaps in the latest context, and must call setClientInfo
 * before send. setClientInfo sets the credentials and registers a static MessageReceiver for an
 * action name that ends in the client id. It replaces that receiver when the id changes. send
 * builds a fresh ShareSender for each call and hands it the listener, credentials, message and
 * target.
 */
package com.garreno.sharecomponent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.garreno.sharecomponent.message.ShareMessage;

import java.util.UUID;

/**
 * 人人网分享组件
 */
public class RennShareComponent {
    private static RennShareComponent instance;
    /**
     * Static, so it stays reachable for unregistering from both getInstance and setClientInfo.
     */
    private static BroadcastReceiver receiver;
    ShareListener listener;
    private String clientId;
    private String clientSecret;
    private String appName;
    /**
     * Reset to zero by every setClientInfo call.
     */
    static int requestCounter = 0;

    private Context context;
    ShareValueStorage storage;

    private RennShareComponent(Context context) {
        this.context = context;
        storage = ShareValueStorage.getInstance(context);
    }
    private void updateContext(Context context) {
        this.context = context;
    }

    /**
     * Uses the application context, and the action is fixed text plus clientId, so clientId must
     * be set first; a failure is only printed and leaves receiver assigned.
     */
    private void registerReceiver() {
        try {
            receiver = new MessageReceiver(this);
            context.getApplicationContext().registerReceiver(receiver,
                    new IntentFilter("android.intent.action.RENRENMESSAGERECEIVER"
                            + clientId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取人人网分享组件实体对象
     *
     * @param context 上下文
     * @return 人人网分享组件实体对象
     */
    public synchronized static RennShareComponent getInstance(Context context) {
        if (instance == null) {
            if(receiver!=null){
                try{
                    context.unregisterReceiver(receiver);
                    receiver=null;
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            instance = new RennShareComponent(context);
        } else {
            // Later calls keep the same object and only replace its context.
            instance.updateContext(context);
        }
        return instance;
    }

    /**
     * 分享信息
     *
     * @param message 分享内容
     * @param target  分享渠道
     */
    public void send(ShareMessage message, MessageTarget target) {
        ShareSender sender = new ShareSender(context);

        sender.setListener(listener).setClientSecret(clientSecret).setClientId(clientId).setMessage(message).setTarget(target);
        // A message without an id gets a random UUID, so callers may leave it empty; a null
        // message throws here.
        if(TextUtils.isEmpty(message.getMessageId()))
            message.setMessageId(UUID.randomUUID().toString());
        // A null target matches neither branch, so nothing is sent.
        if (target == MessageTarget.TO_TALK) {
           sender.sendToTalk();
        } else if (target == MessageTarget.TO_RENREN) {
           sender.sendToRenren();
        }

    }
    /**
     * 设置分享设置监听器
     *
     * @param listener 监听器接口
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * 设置并更新用户信息
     *
     * @param clientId     人人网申请的client_id
     * @param clientSecret 人人网申请的client_secret
     * @param appName      人人网申请的应用名称
     */
    public void setClientInfo(String clientId, String clientSecret, String appName) {
        if (clientId == null || clientSecret == null
                || appName == null) throw new IllegalArgumentException("arguments in setClientInfo can not be NULL");

        // the receiver listens for the client id's broadcasts: a new id needs a new one
        if (receiver != null && !clientId.equals(this.clientId)) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        // Stored before registering, because registerReceiver builds its filter from clientId.
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.appName = appName;

        if (receiver == null) {
            registerReceiver();
        }
        requestCounter = 0;
    }

}
