/*
 * Base for a loader of one slot and channel. Subclasses implement starting, stopping, release,
 * delayed sending and retry scheduling, and report through dispatchEvent to one listener. Failures
 * pass through onLoadFailed, which counts attempts and asks for a retry while under the limit.
 */
package com.duapps.ad.internal;

import android.content.Context;

/**
 * 广告加载器基类
 * 事件: 1 视频开始, 2 视频关闭(AdResult), 3 加载成功(AdAdapter), 4 加载失败(AdError)
 */
public abstract class AdLoader<T> {
    private static final int MAX_RETRY = 3;

    /**
     * 接收加载器事件
     */
    public interface EventListener {
        void onEvent(int event, Object data);
    }

    protected Context context;
    protected int sid;
    protected String channel;
    protected int retryCount;
    protected boolean initialized;
    private EventListener listener;

    public AdLoader(Context context, int sid, String channel) {
        this.context = context;
        this.sid = sid;
        this.channel = channel;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public abstract void start(Context context, SlotConfig config);

    protected abstract void sendDelayed(long delayMillis);

    public abstract void stop();

    public abstract void release();

    public abstract void scheduleRetry();

    /**
     * Events raised before a listener is set are dropped.
     */
    protected void dispatchEvent(int event, Object data) {
        if (listener != null) {
            listener.onEvent(event, data);
        }
    }

    /**
     * 连续失败少于MAX_RETRY次时重试
     */
    protected void onLoadFailed() {
        // Nothing in this class resets the count, so with a limit of 3 the first two failures
        // schedule retries and the third does not.
        retryCount++;
        if (retryCount < MAX_RETRY) {
            scheduleRetry();
        }
    }

}
