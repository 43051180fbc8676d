package a.a.a.a.c.zenvario.duration.request.response;

import app.model.sdk.core.common.util.JsonResponse;
import a.a.a.a.c.zenvario.AntiAddictManager;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONObject;

public class CertificationResponse extends g {
    private CertificationRect certification;

    @Override
    public void b(JsonResponse jsonResponse) {
        AntiAddictManager.getInstance().setAccountToken("返回数据: " + jsonResponse.toString());
        super.a(jsonResponse);
        // certInfo is read only when errorCode is not 1 and flag is 0; every other case builds the result
        // from flag and message.
        if (this.errorCode != 1 && flag == 0) {
            JSONObject certInfo;
            if (jsonResponse.has("traceId")) {
                jsonResponse.optString("traceId");
            }
            // A reply without a certInfo object yields the 6001 result instead of null.
            if ((certInfo = jsonResponse.optJSONObject("certInfo")) == null) {
                this.certification = new CertificationRect(6001, "certification no found");
                return;
            }
            int isRealName = certInfo.optInt("isRealName");
            int adultType = certInfo.optInt("adultType");
            this.certification = new CertificationRect(isRealName, adultType);
            return;
        }
        this.certification = new CertificationRect(flag, message);
    }

    public CertificationRect getCertification() {
        // Never returns null; called before b has set a result, it lazily creates a -1 result with
        // message.
        if (this.certification == null) {
            this.certification = new CertificationRect(-1, message);
        }
        return this.certification;
    }
}
