package com.tencent.ysdk.module.launchgift;

/**
 * The launch-gift feature.
 */
public interface ILaunchGiftApi {
}
