/*
 * Part of the stand-in for Tencent YSDK (a sign-in and payment service, not rebuilt here).
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
