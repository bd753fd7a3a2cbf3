/*
 * Immutable value describing why an ad load failed: a numeric code and a message, both fixed at
 * construction.
 */
package com.duapps.ad;

/**
 * 广告加载失败的原因
 */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
