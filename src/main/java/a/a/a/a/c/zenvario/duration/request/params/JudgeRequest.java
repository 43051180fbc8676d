/*
 * Mutable request holder for a timing judgement; duration starts at 0 until a caller sets it.
 */
package a.a.a.a.c.zenvario.duration.request.params;

import com.tencent.ysdk.framework.common.ePlatform;

public class JudgeRequest {
    public ePlatform platform;
    public String userId;
    public String token;
    public int duration = 0;
    public String context;
}
