package com.tencent.ysdk.module.share.impl;

/**
 * The game's source of screen pictures for captureScreen.
 */
public interface IScreenImageCapturer {
}
