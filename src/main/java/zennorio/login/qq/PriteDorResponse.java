/*
 * Parses a CloudCheckLoginV2 reply: the outer code and errmsg go to ret and message, and the
 * nested data object supplies dataRet, dataErrMsg, pf and pfKey.
 */
package zennorio.login.qq;

import app.model.sdk.core.common.util.JsonResponse;
import app.log.Logger2;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONException;
import org.json.JSONObject;

public class PriteDorResponse extends g {

    public JSONObject dataJson;
    public int dataRet;
    public String pfKey;
    public String dataErrMsg;
    public String pf;


    @Override
    public void b(JsonResponse response) {
        Logger2.info("YSDK_FREE_LOGIN", "parseJson:" + (response != null?response.toString():""));
        if(response != null){
            try {
                // Fields are read in order with throwing getters, so the first missing key stops
                // parsing and leaves every later field at its default. For example, a reply
                // without data still sets ret and message but leaves dataJson null.
                ret = response.getInt("code");
                message = response.optString("errmsg");
                dataJson = response.getJSONObject("data");
                dataRet = dataJson.getInt("ret");
                dataErrMsg = dataJson.getString("errmsg");
                pf = dataJson.getString("pf");
                pfKey = dataJson.getString("pfKey");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // pf and pfKey are left out of this text.
        return "ZennoRioPritedorResponse{" +
                "dataRet=" + dataRet +
                ", dataErrMsg='" + dataErrMsg + '\'' +
                ", mDataJson=" + dataJson +
                ", ret=" + ret +
                ", flag=" + flag +
                ", msg='" + message + '\'' +
                '}';
    }
}
