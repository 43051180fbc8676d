/*
 * Finds the QR image, the tips text and the progress bar by resource name in the presenter's
 * activity, and switches their visibility for the login screen.
 */
package app.login.wx.qrcode;

import app.sdk.core.impl.base.ui.res.ResourceIds;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class QrCodeViews {
    private ProgressBar progressBar;
    private ImageView qrCodeImageView;
    private TextView tipsTextView;

    /**
     * Starts false, so a hideLoading before any showLoading leaves the bar as laid out. Repeated
     * calls to either method change nothing.
     */
    private boolean loading;

    public QrCodeViews(WxQrCodePresenter presenter) {
        Activity activity = presenter.getActivity();
        Resources res = activity.getResources();
        String packageName = activity.getPackageName();

        // The activity's content view must already contain these ids, since findViewById returns
        // null for missing ones.
        qrCodeImageView = (ImageView) activity.findViewById(ResourceIds.getId(res, "com_tencent_ysdk_qrCodeIm", packageName));
        tipsTextView = (TextView) activity.findViewById(ResourceIds.getId(res, "com_tencent_ysdk_tipsTv", packageName));
        progressBar = (ProgressBar) activity.findViewById(ResourceIds.getId(res, "com_tencent_ysdk_loadingIm", packageName));
    }

    public void showLoading() {
        if (loading) {
            return;
        }
        loading = true;
        progressBar.setVisibility(ProgressBar.VISIBLE);
    }

    public void hideLoading() {
        if (!loading) {
            return;
        }
        loading = false;
        // INVISIBLE keeps the bar's space in the layout, so the image and the tips do not shift.
        progressBar.setVisibility(ProgressBar.INVISIBLE);
    }

    /** Shows the QR code image in place of the loading bar. */
    public void showQrCode() {
        hideLoading();
        qrCodeImageView.setVisibility(View.VISIBLE);
    }

    public void showTips(String tips) {
        tipsTextView.setText(tips);
        tipsTextView.setVisibility(View.VISIBLE);
    }
}
