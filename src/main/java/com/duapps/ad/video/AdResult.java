/*
 * Immutable pair of flags fixed at construction, handed over as the data of the close event.
 */
package com.duapps.ad.video;

/**
 * 视频关闭时的结果: 是否获得奖励、是否被点击
 */
public class AdResult {
    private final boolean rewarded;
    private final boolean clicked;

    public AdResult(boolean rewarded, boolean clicked) {
        this.rewarded = rewarded;
        this.clicked = clicked;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public boolean isClicked() {
        return clicked;
    }

}
