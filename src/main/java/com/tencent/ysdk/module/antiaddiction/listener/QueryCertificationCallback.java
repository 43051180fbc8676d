/*
 * Callback that receives the result of a real-name certification query.
 */
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;

public interface QueryCertificationCallback {
    void onQueryCertification(CertificationRect rect);
}
