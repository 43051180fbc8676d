package com.lannevel.adx.sdk;

/**
 * Handed to an ad by the app and passed on with each click (AdBidUtils.handleClick); the SDK opens
 * download ads like any other landing page, so it declares no callbacks.
 */
public interface LiquidAdDownloadListener {
}
