/*
 * Parses the server's reply to a timing judgement. b first lets the base class's a process the
 * response, then checks errorCode, and on success reads traceId, the instruction list and duration
 * into fields. The getters only return those fields, so their values are meaningful only after b
 * has run; before that they are null, null and 0.
 */
package a.a.a.a.c.zenvario.duration.request.response;

import app.log.Logger2;
import app.model.sdk.core.common.util.JsonResponse;
import a.a.a.a.c.zenvario.AntiAddictManager;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.shell.framework.k.g;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JudgeTimingResponse extends g {
    private String traceId;
    /**
     * Null unless the reply's instructions is a non-empty array; each element becomes one
     * SingleInstructionModel, in array order.
     */
    private List instructions;
    /**
     * Stays 0 when the reply has no duration key.
     */
    private int duration;

    @Override
    public void b(JsonResponse jsonResponse) {
        AntiAddictManager.getInstance().setAccountToken("返回数据: " + jsonResponse.toString());
        super.a(jsonResponse);
        // Fields are parsed only when errorCode equals 0; any other value leaves every field at its
        // default.
        if (this.errorCode == 0) {
            try {
                if (jsonResponse.has("traceId")) {
                    this.traceId = jsonResponse.optString("traceId");
                }
                if (jsonResponse.has("context")) {
                    jsonResponse.optString("context");
                }
                if (jsonResponse.has("instructions")) {
                    JSONArray jsonArray = jsonResponse.getJSONArray("instructions");
                    // An empty array leaves instructions null rather than an empty list, so
                    // callers must check for null.
                    if (jsonArray.length() > 0) {
                        this.instructions = new ArrayList();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SingleInstructionModel singleInstructionModel = new SingleInstructionModel(jsonArray.getJSONObject(i));
                            this.instructions.add(singleInstructionModel);
                        }
                    }
                }
                if (jsonResponse.has("duration")) {
                    this.duration = jsonResponse.optInt("duration");
                }
            } catch (JSONException e) {
                // A JSONException, for example when instructions is not an array or an element is
                // not an object, is logged and stops parsing; traceId stays set, while duration,
                // read last, stays 0.
                Logger2.e("JudgeTimingResponse parse json error");
            }
        }
    }

    public int getDuration() {
        return duration;
    }

    public String getTraceId() {
        return traceId;
    }

    public List getInstructions() {
        return instructions;
    }
}
