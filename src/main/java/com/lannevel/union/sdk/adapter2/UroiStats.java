/*
 * Starts AppLog and the UROI stats SDK once, when the exchange configuration enables UROI and
 * supplies an app id. It then forwards show and click events of reward video ads to UROIStatsSdk.
 * The static flag init_uroi links the two methods: reportAdEvent does nothing until initUroi has
 * succeeded, and initUroi skips its work once the flag is set. Each initialization attempt is
 * reported through AdReporter under "ur", with 1 for success and 0 plus the exception message for
 * failure.
 */
package com.lannevel.union.sdk.adapter2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.uroi.sdk.stats.UROIStatsSdk;
import com.bytedance.uroi.sdk.stats.sdk.ad.enums.UROIAdEnum;
import com.bytedance.uroi.sdk.stats.sdk.ad.event.UROIAdEvent;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.report.AdReporter;

import java.text.DecimalFormat;

public class UroiStats {
    /**
     * Becomes true only after AppLog.init and UROIStatsSdk.init both return without an exception.
     * A failed attempt leaves it false, so a later call can try again.
     */
    public static boolean init_uroi;

    /**
     * UROI 广告统计初始化
     */
    public static void initUroi(final Context context, boolean isDebug, String channelId) {
        boolean isUROIEnable = AdTool.getAdTool().getAdxManager().isUROIEnable();
        String urol_app_id = AdTool.getAdTool().getAdxManager().getUROIAppId();
        BLogger.d("UAD_LOG", "isUROIEnable=" + isUROIEnable + " channel=" + channelId);
        // All three conditions must hold before initialization: an app id exists, initialization
        // has not already succeeded, and the exchange reports UROI as enabled.
        if (!TextUtils.isEmpty(urol_app_id) && !init_uroi && isUROIEnable) {
            try {
                InitConfig config = new InitConfig(urol_app_id, channelId);
                config.setUriConfig(0);
                config.setEnablePlay(true);
                config.setAbEnable(true);
                config.setAutoStart(true);

                // 初始化AppLog
                AppLog.init(context, config);
                // 初始化ROI统计SDK
                UROIStatsSdk.init(context, urol_app_id);
                // 调试模式
                UROIStatsSdk.openDebug(isDebug);

                init_uroi = true;
                AdReporter.report("ur", 1, "");
                BLogger.d("UAD_LOG", "U-ROI广告统计SDK初始化成功", true);

            } catch (Exception e) {
                AdReporter.report("ur", 0, e.getMessage() != null ? e.getMessage() : "");
                BLogger.e("UAD_LOG", "U-ROI广告统计SDK初始化失败", true);
                e.printStackTrace();
            }
        }
    }

    /**
     * isShow chooses between the ad_show and ad_click operations. Events arriving before
     * initialization are discarded.
     */
    public static void reportAdEvent(AdInfo adInfo, boolean isShow) {
        if (!init_uroi) return;

        // 仅统计激励视频广告
        if (adInfo != null && adInfo.getType() == 3) {
            // The platform defaults to pangle, and any adn other than "tt", "gdt" or "ks" keeps
            // that default.
            UROIAdEnum.ADN adn = UROIAdEnum.ADN.bytedance_pangle;
            switch (adInfo.getAdn()) {
                case "tt":
                    adn = UROIAdEnum.ADN.bytedance_pangle;
                    break;
                case "gdt":
                    adn = UROIAdEnum.ADN.gdt;
                    break;
                case "ks":
                    adn = UROIAdEnum.ADN.quick_worker;

                    break;
            }
            DecimalFormat df = new DecimalFormat("0.00");
            // The price is divided by 1000 and formatted to two decimals, so "2500" becomes
            // "2.50".
            String price = df.format(Float.parseFloat(adInfo.getPrice()) / 1000.0f);

            // A price of 0 or 1 is sent as an empty ad_price.
            if (Integer.parseInt(adInfo.getPrice()) == 0 || Integer.parseInt(adInfo.getPrice()) == 1) {
                price = "";

            }
            UROIAdEvent uroiAdEvent = new UROIAdEvent.Builder()
                    .event_id_cp(adInfo.getEventId())//媒体方自定义事件ID【必填】
                    .ad_placement_id(adInfo.getPlacementId())//广告位ID【必填】
                    .ad_operate(isShow ? UROIAdEnum.Operate.ad_show : UROIAdEnum.Operate.ad_click)//广告效果的实际用户操作【必填】
                    .ad_adn(adn)//广告平台【必填】
                    .ad_union_type(UROIAdEnum.UnionType.bidding)//广告类型/聚合类型【必填】
                    .ad_price(price)//广告ECPM价格 单位：元 【选填】
                    .statisticssdk_first_channel(UROIAdEnum.Channel.bytedance_pangle)//用于区分火山与非火山的渠道【必填】
                    .statisticssdk_second_channel("bytedance_pangle_second")//域名非火山渠道具体到下级渠道【选填】
                    .ad_type("rewarded")
                    .build();
            UROIStatsSdk.onAdEvent(uroiAdEvent);
        }
    }
}
