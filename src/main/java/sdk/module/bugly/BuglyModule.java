/*
 * Lets a caller supply a listener for crash-report extra data.
 */
package sdk.module.bugly;

import com.tencent.ysdk.module.bugly.BuglyListener;

public interface BuglyModule {
    void setBuglyListener(BuglyListener buglyListener);
}
