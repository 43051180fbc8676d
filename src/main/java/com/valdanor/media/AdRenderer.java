package com.valdanor.media;

import com.valdanor.ad.reward.RewardAdManager;
import com.valdanor.util.Md5Utils;

import java.io.File;

/**
 * Where advert videos are cached for playing.
 */
public class AdRenderer {

    /**
     * Makes the video cache folder.
     */
    public static void prepare() {
        File dir = getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The cached copy of the video at url (it may not exist yet).
     */
    public static File cacheFile(String url) {
        return new File(getCacheDir(), Md5Utils.md5(url) + ".mp4");
    }

    private static File getCacheDir() {
        return new File(RewardAdManager.getInstance().getApplication().getCacheDir(), "amiibo_video");
    }
}
