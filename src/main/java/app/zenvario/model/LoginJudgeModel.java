/*
 * Parses a login-judgement JSON object into public fields for callers to read. Nothing is read
 * unless the object has a "ret" key; then traceId and the instruction list are taken when present.
 * A null object, or one without "ret", leaves ret at -1 and traceId and instructions null.
 */
package app.zenvario.model;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginJudgeModel {
    /**
     * Holds SingleInstructionModel entries; stays null when the key is missing, when its value is
     * not an array, or when the array is empty.
     */
    public List instructions;
    public int ret = -1;
    public String traceId;

    public LoginJudgeModel(JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                if (jSONObject.has("ret")) {
                    this.ret = jSONObject.optInt("ret");
                    if (jSONObject.has("msg")) {
                        jSONObject.optString("msg");
                    }
                    if (jSONObject.has("traceId")) {
                        this.traceId = jSONObject.optString("traceId");
                    }
                    if (jSONObject.has("context")) {
                        jSONObject.optString("context");
                    }
                    if (jSONObject.has("instructions")) {
                        JSONArray optJSONArray = jSONObject.optJSONArray("instructions");
                        if (optJSONArray != null && optJSONArray.length() > 0) {
                            this.instructions = new ArrayList();
                            for (int i = 0; i < optJSONArray.length(); i++) {
                                SingleInstructionModel singleInstructionModel = new SingleInstructionModel(optJSONArray.getJSONObject(i));
                                this.instructions.add(singleInstructionModel);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Any Throwable, such as an instruction entry that is not an object, is logged and
                // ends parsing; fields and entries set before it are kept.
                Logger.e("LoginJudgeModel parse json error");
            }
        }
    }
}
