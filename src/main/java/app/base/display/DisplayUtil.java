/*
 * Sizes and conversions come from the display metrics or the window, plus URL image loading.
 * loadImage runs loadBitmap on a ThreadManager worker and, on success, posts the bitmap to the
 * main looper to set it on the view; a failed load is dropped. loadBitmap blocks on the network,
 * so it must not run on the main thread.
 */
package app.base.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.ImageView;

import app.thread.ThreadManager;

import java.io.InputStream;
import java.net.URL;

/**
 * Screen sizes, dp conversion and images loaded from URLs.
 */
public class DisplayUtil {
    /** Hears how loading a picture ended (on the loading thread). */
    public interface ImageCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: at density 2.75, 10 dp is 27.5 + 0.5 = 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The width the navigation bar takes from the screen's long side. */
    public static int getNavigationBarWidth(Activity activity) {
        // Real metrics include the system bars, while the app's metrics leave them out. The larger
        // of the two axis gaps is taken so either orientation works: e.g. real 2400×1080 and
        // usable 2274×1080 give max(126, 0) = 126.
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics usable = activity.getResources().getDisplayMetrics();
        return Math.max(real.widthPixels - usable.widthPixels, real.heightPixels - usable.heightPixels);
    }

    /** The width of the display cutout at the screen's side; 0 without one. */
    public static int getNotchWidth(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Root insets are null while the decor view is not attached, which is reported as 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        // The larger side inset is used, so it does not matter whether the cutout is on the left
        // or the right.
        return Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
    }

    public static void loadBitmap(String url, ImageCallback callback) {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode; that falls through to onFailed
            // just as an exception does.
            if (bitmap != null) {
                callback.onLoaded(bitmap);
                return;
            }
        } catch (Exception e) {
            // reported below
        }
        callback.onFailed();
    }

    /** Loads the picture off the main thread and shows it in the view. */
    public static void loadImage(final ImageView view, final String url) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadBitmap(url, new ImageCallback() {
                    @Override
                    public void onLoaded(final Bitmap bitmap) {
                        // Views must be touched on the main thread, so the bitmap is posted there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }

                    // A failed load leaves whatever image the view already shows.
                    @Override
                    public void onFailed() {
                    }
                });
            }
        });
    }
}
