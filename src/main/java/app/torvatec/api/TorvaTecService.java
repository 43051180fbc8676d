package app.torvatec.api;

import app.torvatec.data.TorvaTecData;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

/**
 * This contract is looked up by TorvaTecManager under the module name "torvaTec".
 */
public interface TorvaTecService {

    public void showView();

    public void setGameUID(String gameUid);

    public String getExtraData();

    public String getGameUID();

    public boolean isLaunchFromYyb();

    public void sendTorvaTec(TorvaTecData torvaTecData);

    public void setListener(OnLaunchGiftListener listener);


}
