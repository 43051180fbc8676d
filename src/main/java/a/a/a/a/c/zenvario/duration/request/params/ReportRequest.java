/*
 * Mutable request holder for a report; status starts at -1, while reason, scene and duration start
 * at 0.
 */
package a.a.a.a.c.zenvario.duration.request.params;

import com.tencent.ysdk.framework.common.ePlatform;

public class ReportRequest {
    public ePlatform platform;
    public String userId;
    public String token;
    public int reason;
    public int scene;
    public int status = -1;
    public int duration;
}
