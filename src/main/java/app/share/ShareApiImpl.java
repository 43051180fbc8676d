/*
 * Routes every share-API call to whichever module the module manager returns under the name
 * "share", provided that module implements ShareDelegate. A single lazily created instance serves
 * all callers. The first call that finds a matching module caches it in delegate, and later calls
 * reuse it without a lookup. Each method fetches the delegate and forwards its arguments
 * unchanged; when no delegate is found it logs an error instead, and checkWXCallBack then returns
 * false. The URL methods map the interface's shareURLTo names onto the delegate's shareUrlTo
 * names.
 */
package app.share;

import app.log.Logger2;
import app.model.sdk.core.common.util.ApiErrorMessages;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.IShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

import sdk.module.ModuleBase;
import sdk.module.ModuleManager;

public class ShareApiImpl implements IShareApi {
    /**
     * volatile makes the reference written inside the synchronized block visible to threads that
     * read it in the unlocked first check, so double-checked locking never hands out a partly
     * built object.
     */
    private static volatile ShareApiImpl instance;

    /**
     * Null until a lookup succeeds; a failed lookup leaves it null, so the next call tries again.
     */
    private ShareDelegate delegate = null;


    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private ShareApiImpl() {

    }

    public static ShareApiImpl getInstance() {

        // The first check runs without the lock, so once the instance exists, callers never
        // synchronize.
        if (instance == null) {
            synchronized (ShareApiImpl.class) {
                // The second check, under the lock, stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new ShareApiImpl();
                }
            }
        }

        return instance;
    }

    // Looks up the registered "share" module once and caches it
    private ShareDelegate getDelegate() {
        if (delegate != null) {
            return delegate;
        } else {
            ModuleManager manager = ModuleManager.getInstance();
            // A null manager, a missing module or a module of another type all leave delegate
            // null, and the caller then logs the error.
            if (manager != null) {
                ModuleBase base = manager.getModule("share");
                // instanceof is false for null, so a missing module needs no separate check.
                if (base instanceof ShareDelegate) {
                    delegate = ((ShareDelegate) base);
                }
            }
        }
        return delegate;
    }

    @Override
    public void captureScreen() {
        ShareDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.captureScreen();
        } else {
            Logger2.error("", ApiErrorMessages.notAvailable("captureScreen"));
        }
    }

    @Override
    public boolean checkWXCallBack(Intent intent) {
        ShareDelegate delegate = getDelegate();
        if (delegate != null) {
            return delegate.checkWXCallBack(intent);
        }
        // Without a delegate the intent is never examined and the answer is false.
        Logger2.error("", ApiErrorMessages.notAvailable("checkWXCallBack"));
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ShareDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, intent);
        } else {
            Logger2.error("", ApiErrorMessages.notAvailable("onActivityResult"));
        }
    }


    @Override
    public void regShareCallBack(ShareCallBack callBack) {
        ShareDelegate delegate = getDelegate();
        if (delegate != null) {
            // Without a delegate the callback is dropped rather than kept here, so a delegate
            // found later will not receive it unless the callback is registered again.
            delegate.regShareCallBack(callBack);
        } else {
            Logger2.error("", ApiErrorMessages.notAvailable("regShareCallBack"));
        }
    }


    @Override
    public void share(Bitmap bitmap, String title, String description, String extInfo) {
        ShareDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.share(bitmap, title, description, extInfo);
        } else {
            Logger2.error("", ApiErrorMessages.notAvailable("share"));
        }
    }

    @Override
    public void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo) {
        ShareDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.shareToQQFriend(bitmap, title, description, extInfo);
        } else {
            Logger2.error("", ApiErrorMessages.notAvailable("shareToQQFriend"));
        }
    }

    @Override
    public void shareToQZone(Bitmap bitmap, String title, String description, String extInfo) {
        ShareDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.shareToQZone(bitmap, title, description, extInfo);
        } else {
            Logger2.error("", ApiErrorMessages.notAvailable("shareToQZone"));
        }
    }

    @Override
    public void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo) {
        ShareDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.shareToWXFriend(bitmap, title, description, extInfo);
        } else {
            Logger2.error("", ApiErrorMessages.notAvailable("shareToWXFriend"));
        }
    }


    @Override
    public void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo) {
        ShareDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.shareToWXTimeline(bitmap, title, description, extInfo);
        } else {
            Logger2.error("", ApiErrorMessages.notAvailable("shareToWXTimeline"));
        }
    }


    @Override
    public void setScreenCapturer(IScreenImageCapturer capturer) {
        ShareDelegate delegate = getDelegate();
        if (delegate != null) {
            // The capturer is only passed on, not stored here, so it is lost the same way when no
            // delegate exists.
            delegate.setScreenCapturer(capturer);
        } else {
            Logger2.error("", ApiErrorMessages.notAvailable("setScreenCapturer"));
        }
    }


    @Override
    public void shareURLToQQFriend(String imageUrl, String targetUrl, String title, String description, String extInfo) {
        ShareDelegate delegate = getDelegate();
        if (delegate != null) {
            // Arguments keep their order of image URL, target URL, title, description and extra
            // info; nothing here checks them.
            delegate.shareUrlToQQFriend(imageUrl, targetUrl, title, description, extInfo);
        } else {
            Logger2.error("", ApiErrorMessages.notAvailable("shareURLToQQFriend"));
        }
    }


    @Override
    public void shareURLToQZone(String imageUrl, String targetUrl, String title, String description, String extInfo) {
        ShareDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.shareUrlToQZone(imageUrl, targetUrl, title, description, extInfo);
        } else {
            Logger2.error("", ApiErrorMessages.notAvailable("shareURLToQZone"));
        }
    }


    @Override
    public void shareURLToWXFriend(String imageUrl, String targetUrl, String title, String description, String extInfo) {
        ShareDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.shareUrlToWXFriend(imageUrl, targetUrl, title, description, extInfo);
        } else {
            Logger2.error("", ApiErrorMessages.notAvailable("shareURLToWXFriend"));
        }
    }


    @Override
    public void shareURLToWXTimeline(String imageUrl, String targetUrl, String title, String description, String extInfo) {
        ShareDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.shareUrlToWXTimeline(imageUrl, targetUrl, title, description, extInfo);
        } else {
            Logger2.error("", ApiErrorMessages.notAvailable("shareURLToWXTimeline"));
        }
    }

}
