/*
 * Collects timing records for network requests and posts them in batches. init2 must run first, to
 * create the list, the YSDK_TEMP thread and the handler. report posts each record as message 1; on
 * that thread addReportItem turns it into a CgiRequest and appends it to cgiList, and a full cache
 * or urgent record starts checkAndReport. doReport merges stored records, packs everything into
 * one Bundle and posts it form-encoded with a CgiCallback. HTTP 200 removes the sent records.
 * Failures retry until reportTimes passes 3, then the list is saved to CgiStore and cleared.
 */
package report;

import sdk.module.ModuleBase;
import app.sdk.inner.core.module.report.habo.store.CgiStore;
import app.stat.report.EventReporter;
import app.model.sdk.core.common.util.JsonResponse;
import app.model.sdk.core.common.util.StringUtils;
import app.device.network.DeviceInfo2;
import app.device.network.NetworkUtils;
import app.log.Logger2;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;
import com.tencent.ysdk.shell.framework.k.c;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.k;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

@Deprecated
public class ReportModule extends ModuleBase {
    protected HandlerThread reportThread;
    private Handler handler;
    /**
     * Attempt counter for the current batch: 1 at rest, raised by each doReport, and reset to 1 on
     * HTTP 200 or when checkAndReport saves the list.
     */
    private int reportTimes;
    /**
     * 0 until init2 sets it from a_2.a for YSDK_REPORT_CACHE_MAX with 5 as the second argument.
     */
    private int maxCacheCount;
    /**
     * Pending records in arrival order, wrapped by Collections.synchronizedList in init2; null
     * before init2.
     */
    protected List cgiList;
    /**
     * Snapshot of the records packed into the latest request, so a success removes only those and
     * not records added while it was in flight.
     */
    private List sentItems;

    public ReportModule() {
        this.reportThread = null;
        this.maxCacheCount = 0;
        this.reportTimes = 1;
        this.name = "report";
    }

    /**
     * Traced from reportTimes 1: send (2), fail, send (3), fail, send (4), fail. Then 4 > 3 saves
     * and clears cgiList and resets the counter to 1, so a batch gets three posts before it goes
     * to CgiStore.
     */
    private void checkAndReport() {
        if (this.reportTimes > 3) {
            Logger2.info("YSDK_Report", "reportTimes more, save");
            CgiStore.save("report_cgi", this.cgiList);
            this.cgiList.clear();
            this.reportTimes = 1;
            return;
        }
        doReport();
    }

    /**
     * String values become key=value& through URLEncoder (a=x y gives a=x+y), String[] values go
     * through appendArrayParam, and other types are skipped. The final & is dropped, and a null
     * bundle or one with no usable values gives an empty string.
     */
    public static String buildQueryString(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Iterator iterator = bundle.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object rawValue = bundle.get(key);
            if ((rawValue instanceof String)) {
                String encodedValue = URLEncoder.encode(bundle.getString(key));
                builder.append(URLEncoder.encode(key)).append("=").append(encodedValue).append("&");
            } else if ((rawValue instanceof String[])) {
                appendArrayParam(builder, key, (String[]) rawValue);
            }
        }
        if (builder.length() == 0) {
            return "";
        }
        builder.deleteCharAt(-1 + builder.length());
        return builder.toString();
    }

    private void addReportItem(ReportModule.ReportItem reportItem) {
        // Time cost runs from the caller's startTime to when the report thread handles the record,
        // so queue delay is included.
        long timecost = System.currentTimeMillis() - reportItem.startTime;
        Bundle bundle = new Bundle();
        String networkName = NetworkUtils.getNetworkName(d.k().e());
        bundle.putString("apn", networkName);
        bundle.putString("appid", "YOUR_APP_ID");
        bundle.putString("commandid", reportItem.commandId);
        bundle.putString("detail", reportItem.detail);

        // sdcard is 1 only when the external storage state is mounted.
        bundle.putString("device", "network=" + networkName + "&sdcard="
                + (Environment.getExternalStorageState().equals("mounted") ? 1 : 0) + "&wifi="
                + NetworkUtils.getActiveNetworkTypeName(d.k().e()));

        // All values are stored as strings because CgiRequest reads them back with
        // getString.
        bundle.putString("frequency", 1 + "");
        bundle.putString("reqsize", reportItem.reqSize + "");
        bundle.putString("resultcode", reportItem.resultCode + "");
        bundle.putString("rspsize", reportItem.rspSize + "");
        bundle.putString("tmcost", timecost + "");
        bundle.putString("touin", "1000");

        CgiRequest cgiRequest = new CgiRequest(bundle);
        this.cgiList.add(cgiRequest);
        int size = this.cgiList.size();
        Logger2.info("YSDK_Report", "dataSize:" + size);
        // A full cache or a needImmediate record starts a send; otherwise the record just waits in
        // cgiList.
        if ((isCacheFull(size)) || (reportItem.needImmediate)) {
            checkAndReport();
        }
    }

    /**
     * Writes the key once, then the values joined by commas with each piece encoded, so key k with
     * values a and b gives k=a%2Cb&. An empty array writes only the &.
     */
    private static void appendArrayParam(StringBuilder stringBuilder, String key, String[] values) {
        for (int i = 0; i < values.length; i++) {
            String part;
            if (i == 0) {
                stringBuilder.append(URLEncoder.encode(key));
                stringBuilder.append("=");
                part = values[i];
            } else {
                part = "," + values[i];
            }
            stringBuilder.append(URLEncoder.encode(part));
        }
        stringBuilder.append("&");
    }

    @Override
    public void init2() {
        Logger2.info("YSDK_Report", "HaboReportModule init start");
        new Random();
        this.cgiList = Collections
                .synchronizedList(new ArrayList());
        this.reportThread = new HandlerThread("YSDK_TEMP");
        this.reportThread.start();
        // The handler uses the new thread's looper, so records are added and checked on YSDK_TEMP
        // in message order.
        this.handler = new ReportMsgHandler(this.reportThread.getLooper());
        a_2.a("YSDK_REPORT_FREQUENCY_SUCCESS", 100);
        this.maxCacheCount = a_2.a("YSDK_REPORT_CACHE_MAX", 5);
        Logger2.info("YSDK_Report", "HaboReportModule init end");
    }

    /**
     * Queues the timing of one request on the report thread (message 1); startTime in
     * milliseconds.
     */
    public void report(String commandId, int resultCode, long reqSize, long rspSize, long startTime, String detail, boolean needImmediate) {
        ReportItem item = new ReportItem();
        item.commandId = commandId;
        item.resultCode = resultCode;
        item.reqSize = reqSize;
        item.rspSize = rspSize;
        item.startTime = startTime;
        item.detail = detail;
        item.needImmediate = needImmediate;
        // Only builds the record here, and all list work happens on the report thread. This throws
        // if init2 has not run, because handler is still null.
        this.handler.obtainMessage(1, item).sendToTarget();
    }

    protected boolean isCacheFull(int currentSize) {
        int availableSize = this.maxCacheCount;
        Logger2.info("YSDK_Report", "-->availableCount, | dataSize: " + currentSize
                + " | maxcount: " + availableSize);
        // With the default 5, the fifth pending record makes the cache full; a maximum of 0 makes
        // every record trigger a send.
        return currentSize >= availableSize;
    }

    protected void doReport() {
        Logger2.info("YSDK_Report", "reportTimes:" + this.reportTimes);
        try {
            // The counter rises before the bundle is built, so an attempt with nothing to send
            // still counts.
            this.reportTimes += 1;
            Bundle bundle = buildCgiBundle();
            if (bundle == null) {
                return;
            }
            String query = buildQueryString(bundle);
            byte[] body = StringUtils.toBytes(query);
            f request = new f(null) {
                @Override
                protected String d() {
                    // The setting report_url (meta-data or cloud setting) points the reports elsewhere.
                    return a_2.a("report_url", "https://wspeed.qq.com/w.cgi");
                }

                @Override
                protected void a(int responseCode, JsonResponse jsonResponse) {
                }

                @Override
                protected void a(int responseCode, String errorMessage) {
                }

                @Override
                public String c() {
                    return "wspeed.qq.com";
                }
            };
            request.postBody = body;
            // The callback keeps this attempt's snapshot, so a later buildCgiBundle replacing
            // sentItems does not change what its success removes.
            request.rawCallback = new CgiCallback(this.sentItems);
            k.a().a(request);
            return;
        } catch (Exception e) {
            // An exception is only logged; the records stay in cgiList for the next send.
            Logger2.error("YSDK_Report", e);
        }
    }

    protected Bundle buildCgiBundle() {
        if (this.cgiList.size() == 0) {
            return null;
        }
        // appid comes from the first in-memory item before stored items are added to the list.
        CgiRequest cgiRequest = (CgiRequest) this.cgiList.get(0);
        if (cgiRequest == null) {
            Logger2.info("YSDK_Report", "-->prepareCgiData, the 0th cgireportitem is null.");
            return null;
        }

        String appId = cgiRequest.params.get("appid");
        // A stored list is appended to the in-memory items and then removed from the store.
        List cgiList = CgiStore.load("report_cgi");
        if (cgiList != null) {
            this.cgiList.addAll(cgiList);
            // Stored records are removed from the store once merged, so they live only in cgiList
            // until a success or a new save.
            CgiStore.remove("report_cgi");
        }
        Logger2.info("YSDK_Report", "-->prepareCgiData, mCgiList size: " + this.cgiList.size());
        if (this.cgiList.size() == 0) {
            return null;
        }
        this.sentItems = new ArrayList(this.cgiList);
        Bundle bundle = new Bundle();
        try {
            bundle.putString("appid", appId);
            bundle.putString("releaseversion", "YSDK_AND_" + d.k().p());
            bundle.putString("device", Build.DEVICE);
            bundle.putString("qua", "YSDK_AND_" + d.k().p());
            // Names the ten columns in the order of suffixes _1 to _10, with deviceinfo as _10.
            bundle.putString("key", "apn,frequency,commandid,resultcode,tmcost,reqsize,rspsize,detail,touin,deviceinfo");
            // Each record j writes its columns as j_1 to j_10, so the second record's commandid is
            // under 1_3.
            for (int j = 0; j < this.cgiList.size(); j++) {
                CgiRequest entry = (CgiRequest) this.cgiList.get(j);
                bundle.putString(j + "_1", entry.params.get("apn"));
                bundle.putString(j + "_2", entry.params.get("frequency"));
                bundle.putString(j + "_3", entry.params.get("commandid"));
                bundle.putString(j + "_4", entry.params.get("resultcode"));
                bundle.putString(j + "_5", entry.params.get("tmcost"));
                bundle.putString(j + "_6", entry.params.get("reqsize"));
                bundle.putString(j + "_7", entry.params.get("rspsize"));
                bundle.putString(j + "_8", entry.params.get("detail"));
                bundle.putString(j + "_9", entry.params.get("touin"));

                // deviceinfo is the current DeviceInfo2 string joined by & to the device text
                // stored when the record was made.
                String deviceInfo = DeviceInfo2.getInfoString(d.k().e()) + "&" + entry.params.get("device");
                bundle.putString(j + "_10", deviceInfo);
            }
            return bundle;
        } catch (Exception e) {
            Logger2.error("YSDK_Report", e);
        }
        // An exception while packing returns null, so doReport sends nothing for this attempt.
        return null;
    }

    private class CgiCallback extends c {
        private final List sentItems;

        private CgiCallback(List sentItems) {
            this.sentItems = sentItems;
        }

        @Override
        public void a(int responseCode, String errorMessage) {
            // Failure path: logs the code and goes back to checkAndReport, which resends or, after
            // the third attempt, saves the list.
            Logger2.info("YSDK_Report", "fail:" + responseCode + ";error:" + errorMessage);
            ReportModule.this.checkAndReport();
        }

        @Override
        public void b(int responseCode, String response) {
            // Only HTTP 200 clears the stored and sent items and resets the counter. Any other
            // code counts as a failure.
            if (200 == responseCode) {
                Logger2.info("YSDK_Report", "succ:" + responseCode);
                CgiStore.remove("report_cgi");
                ReportModule.this.cgiList.removeAll(this.sentItems);
                ReportModule.this.reportTimes = 1;
            } else {
                Logger2.info("YSDK_Report", "succ:" + responseCode);
                ReportModule.this.checkAndReport();
            }
        }
    }

    private class ReportMsgHandler extends Handler {
        public ReportMsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Anything but a ReportItem in obj is logged and dropped.
                    if ((msg.obj == null) || (!(msg.obj instanceof ReportModule.ReportItem))) {
                        Logger2.warn("YSDK_Report", "doReportCgi para is bad");
                    } else {
                        try {
                            Logger2.info("YSDK_Report", "doReportCgi");
                            ReportModule.ReportItem reportItem = (ReportModule.ReportItem) msg.obj;
                            ReportModule.this.addReportItem(reportItem);
                        } catch (Exception e) {
                            // An exception from addReportItem is reported through
                            // EventReporter.reportError instead of escaping handleMessage on the
                            // report thread.
                            EventReporter.reportError(null, e);
                        }
                    }
                    break;
                case 2:
                    // Message 2 sends whatever is pending without adding a record.
                    ReportModule.this.doReport();
                    break;
            }
        }
    }

    private class ReportItem {
        public long startTime;
        public boolean needImmediate;
        public String commandId;
        public int resultCode;
        public long reqSize;
        public long rspSize;
        public String detail;

        private ReportItem() {
        }
    }
}
