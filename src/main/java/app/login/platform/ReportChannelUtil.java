/*
 * Builds a report channel name: a fixed cloud-game channel in a cloud environment, otherwise the
 * start platform and the given platform's pf strings joined by an underscore.
 */
package app.login.platform;

import app.user.UserManager;
import com.tencent.ysdk.framework.common.ePlatform;
import pritedor.FenteLioManager;

public class ReportChannelUtil {

    public static String getReportChannel(ePlatform platform){
        if(FenteLioManager.getInstance().isCloudEnv()){
            return "yybcloudgame";
        }
        ePlatform startPlatform = UserManager.getInstance().getStartPlatform();
        return startPlatform.pfStr() + "_" + platform.pfStr();
    }
}
