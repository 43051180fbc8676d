/*
 * Computes the CPM and source sent in win and loss bidding reports for an ad type. Both public
 * methods look up a coefficient in the type's configured CPM tiers. The win path uses xs from the
 * winner's CPM, and the loss path uses fxs from the loser's CPM. When the winner (loss path) or
 * the runner-up (win path) does not have bidding type "2", the result is rounded down to a
 * multiple of 5 (below 1000) or of 100 (from 1000 up) and then bounded. The loss path may also
 * replace the source with a random one, gated by a percentage from the same config.
 */
package com.lannevel.union.sdk.bidding;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * bidding上报工具
 */
public class BiddingReportUtil {

    //获取CPM系数
    private static double getCpmCoefficient(double cpm, String types) {
        //根据cpm获取对应的系数
        AdSetting.Data.As.Bdr biddingDataReportSwitch = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(types);

        // Tiers are checked in list order and the first match wins; a maxcpm of 0 means the tier
        // has no upper bound. With no config, no tiers or no match, the coefficient is 0.
        if (biddingDataReportSwitch != null && biddingDataReportSwitch.getBxs() != null && biddingDataReportSwitch.getBxs().size() > 0) {
            for (int i = 0; i < biddingDataReportSwitch.getBxs().size(); i++) {

                double maxCpm = biddingDataReportSwitch.getBxs().get(i).getMaxcpm();
                double minCpm = biddingDataReportSwitch.getBxs().get(i).getMincpm();
                if (maxCpm == 0) {
                    if (cpm >= minCpm) {
                        return biddingDataReportSwitch.getBxs().get(i).getXs();
                    }
                } else {
                    if (cpm >= minCpm && cpm < biddingDataReportSwitch.getBxs().get(i).getMaxcpm()) {
                        return biddingDataReportSwitch.getBxs().get(i).getXs();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 竞胜 上报 CPM
     *
     * @param types 广告类型
     * @param winUad    竞价成功者的广告数据
     * @param secondUad  第二高的广告数据
     * @return 上报数据
     */
    public static BiddingReportData getWinReportData(String types, UnionRewardVideoAd winUad, UnionRewardVideoAd secondUad) {

        BiddingReportData biddingReportData = new BiddingReportData();
        // If either ad is missing, an empty BiddingReportData is returned.
        if (winUad == null || secondUad == null) return biddingReportData;
        try {
            // A CPM string that is not a number throws here. The catch logs it and returns the
            // data without a CPM or source set.
            double successCpm = Double.parseDouble(winUad.getAdInfo().getCpm());
            String successSource = winUad.getAdInfo().getSource();
            double failedCpm = Double.parseDouble(secondUad.getAdInfo().getCpm());
            String failedSource = secondUad.getAdInfo().getSource();

            //获取cpm系数
            double xs = getCpmCoefficient(successCpm, types);

            // The result is a weighted mix of winner and runner-up, cut to 2 decimals: xs 0.5, win
            // 100 and second 60 give 80.00. With xs 0 it is just the runner-up's CPM.
            double reportCpm = BigDecimal.valueOf(xs * successCpm + (1 - xs) * failedCpm).setScale(2, RoundingMode.DOWN).doubleValue();

            String biddingType = secondUad.getAdInfo().getBiddingType();

            if ("2".equals(biddingType)) {
                //情况二：第二高的cpm是bidding cpm,按公式处理即可
                BLogger.d("UAD_BIDDING_LOG", "getWinReportData 情况2：第二高的cpm是bidding cpm,按公式处理即可,report_cpm=" + reportCpm + " " + "failed_cpm=" + failedCpm);
            } else {
                BLogger.d("UAD_BIDDING_LOG", "getWinReportData 情况1：竞胜且第二高广告位是传统瀑布流广告位，sucess_source=" + successSource + " report_cpm=" + reportCpm + " failed_cpm=" + failedCpm);
                // This compares the ad type string with the runner-up's source; on a match the
                // runner-up's raw CPM is reported.
                if (types.equals(secondUad.getAdInfo().getSource())) {
                    BLogger.d("UAD_BIDDING_LOG", "getWinReportData source相同,不做处理");
                    reportCpm = failedCpm;
                } else {
                    if (reportCpm >= 1000) {
                        // The cast binds before the division, so 1234.5 becomes 1234/100*100 =
                        // 1200.
                        reportCpm = (int) reportCpm / 100 * 100;
                    } else {
                        // The last digit decides the step: 87.6 gives 87, 7/5 = 1, so 85; 83.2
                        // gives 83, 3/5 = 0, so 80.
                        if (((int) reportCpm) % 10 / 5 == 0) {
                            reportCpm = (int) reportCpm / 10 * 10;
                        } else {
                            reportCpm = (int) reportCpm / 10 * 10 + 5;
                        }
                    }

                    // A rounded value above the winner's own CPM falls back to the runner-up's
                    // CPM.
                    if (reportCpm > successCpm) {
                        BLogger.d("UAD_BIDDING_LOG", "getWinReportData report_cpm超出边界，不做处理");
                        reportCpm = failedCpm;
                    }
                }

            }

            biddingReportData.setReportCpm(reportCpm);
            // The win report always carries the runner-up's source, whichever branch set the CPM.
            biddingReportData.setSource(failedSource);

            BLogger.d("UAD_BIDDING_LOG", types + " getWinReportData 原始failed_cpm=" + failedCpm + "最终reportCpm=" + reportCpm + " reportSource=" + failedSource);
        } catch (Exception e) {
            Log.e("UAD_BIDDING_LOG", types + " getWinReportData error" + e.getMessage());
        }
        return biddingReportData;
    }


    //获取失败的CPM系数
    private static double getLossCoefficient(double cpm, String types) {
        //根据cpm获取对应的系数
        AdSetting.Data.As.Bdr biddingDataReportSwitch = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(types);

        if (biddingDataReportSwitch != null && biddingDataReportSwitch.getBxs() != null && biddingDataReportSwitch.getBxs().size() > 0) {
            for (int i = 0; i < biddingDataReportSwitch.getBxs().size(); i++) {

                double maxCpm = biddingDataReportSwitch.getBxs().get(i).getMaxcpm();
                double minCpm = biddingDataReportSwitch.getBxs().get(i).getMincpm();
                if (maxCpm == 0) {
                    if (cpm >= minCpm) {
                        // Same tier search as getCpmCoefficient but returns fxs, and it is called
                        // with the loser's CPM rather than the winner's.
                        return biddingDataReportSwitch.getBxs().get(i).getFxs();
                    }
                } else {
                    if (cpm >= minCpm && cpm < biddingDataReportSwitch.getBxs().get(i).getMaxcpm()) {
                        return biddingDataReportSwitch.getBxs().get(i).getFxs();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 竞败 上报 CPM
     *
     * @param types  广告类型
     * @param winUad 获胜者的广告数据
     * @param lossUad   竞败者的广告数据
     * @return 上报数据
     */
    public static BiddingReportData getLossReportData(String types, UnionRewardVideoAd winUad, UnionRewardVideoAd lossUad) {
        //是否是新队列bidding的TAG
        String biddingTag = "UAD_BIDDING_NEW_LOG";

        BiddingReportData biddingReportData = new BiddingReportData();
        // If either ad is missing, an empty BiddingReportData is returned.
        if (winUad == null || lossUad == null) return biddingReportData;
        try {
            //返回获胜者的广告数据
            double successCpm = Double.parseDouble(winUad.getAdInfo().getCpm());
            String successSource = winUad.getAdInfo().getSource();
            //返回失败者的广告数据
            double failedCpm = Double.parseDouble(lossUad.getAdInfo().getCpm());
            //来源
            String reportSource = winUad.getAdInfo().getSource();

            //获取cpm系数
            double xs = getLossCoefficient(failedCpm, types);
            BLogger.d(biddingTag, "新队列bidding，上报cpm的系数=" + xs);
            // The loss report marks up the winner's CPM: fxs 0.1 and win 80 give 88.00, cut to 2
            // decimals.
            double reportCpm = BigDecimal.valueOf((1 + xs) * successCpm).setScale(2, RoundingMode.DOWN).doubleValue();

            String biddingType = winUad.getAdInfo().getBiddingType();

            if ("2".equals(biddingType)) {
                //情况二：竞胜的cpm是bidding cpm,按公式处理即可
                BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm 情况2：竞胜的cpm是bidding cpm,按公式处理即可,report_cpm=" + reportCpm + " " + "failed_cpm=" + failedCpm);
            } else {
                BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm 情况1：竞胜的cpm是传统瀑布流中的cpm，sucess_source=" + successSource + " report_cpm=" + reportCpm + " " + "failed_cpm=" + failedCpm);
                // When the ad type string equals the winner's source and the loser is not from the
                // new queue, the winner's raw CPM is reported.
                if ((types.equals(reportSource)) && !lossUad.getAdInfo().isNewQueueBidding()) {
                    BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm source相同,不做处理");
                    reportCpm = successCpm;
                } else {
                    if (reportCpm >= 1000) {
                        reportCpm = (int) reportCpm / 100 * 100;
                    } else {
                        if (((int) reportCpm) % 10 / 5 == 0) {
                            reportCpm = (int) reportCpm / 10 * 10;
                        } else {
                            reportCpm = (int) reportCpm / 10 * 10 + 5;
                        }
                    }
                    // Rounding can fall below the winner's CPM: win 84 with fxs 0 gives 84,
                    // rounded to 80, which is below 84. In that case the unrounded (1 + fxs) × win
                    // value is restored, without the 2-decimal cut.
                    if (reportCpm < successCpm) {
                        reportCpm = (1 + xs) * successCpm;
                    }

                }

            }


            BLogger.d(lossUad.getAdInfo().isNewQueueBidding() ? biddingTag : "UAD_BIDDING_LOG", "bidding的source：" + lossUad.getAdInfo().getSource() + " reportSource：" + reportSource + " " + "是否是新队列bidding：" + lossUad.getAdInfo().isNewQueueBidding());

            //获取ab测相关的配置
            AdSetting.Data.As.Bdr biddingDataReportSwitch = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(types);
            // Draws a value from 0 up to but not including 100. A swe of 30 lets the branch below
            // run in roughly 30% of eligible calls, and a swe of 100 or more lets it run in all of
            // them.
            double randomSwitch = Math.random() * 100;
            //且是新队列bidding
            if (lossUad.getAdInfo().isNewQueueBidding() && reportSource.equals(lossUad.getAdInfo().getSource()) && biddingDataReportSwitch != null && biddingDataReportSwitch.getSwe() >= randomSwitch) {
                //随机选择上报来源
                reportSource = AdTool.getAdTool().getAdxManager().chooseRandSource(reportSource).getId();
                BLogger.d(biddingTag, "新队列bidding，上报source=" + reportSource);
            }

            biddingReportData.setReportCpm(reportCpm);
            biddingReportData.setSource(reportSource);

            BLogger.d(lossUad.getAdInfo().isNewQueueBidding() ? biddingTag : "UAD_BIDDING_LOG", types + " getLossReportCpm 原始sucess_cpm=" + successCpm + "最终reportCpm=" + reportCpm + " reportSource=" + reportSource);
        } catch (Exception e) {
            Log.e(lossUad.getAdInfo().isNewQueueBidding() ? biddingTag : "UAD_BIDDING_LOG", types + " getLossReportCpm error" + e.getMessage());
        }
        return biddingReportData;
    }
}
