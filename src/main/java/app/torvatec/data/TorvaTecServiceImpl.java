/*
 * Module named "torvaTec" that holds the game UID, the gift listener and a launch flag on behalf
 * of TorvaTecManager. showView logs whether a UID is set, asks BelveNixManager to perform the
 * "torvaTec" feature, and then clears launchFromYyb. sendTorvaTec passes a TorvaTecData to the
 * listener stored by setListener. No code in this class sets extraData or sets launchFromYyb to
 * true.
 */
package app.torvatec.data;

import app.log.Logger2;
import sdk.module.ModuleBase;
import belvenix.BelveNixManager;
import app.torvatec.api.TorvaTecService;

import android.text.TextUtils;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

public class TorvaTecServiceImpl extends ModuleBase implements TorvaTecService{

    private String gameUid = "";
    private String extraData = "";

    private OnLaunchGiftListener listener = null;

    private boolean launchFromYyb = false;

    public TorvaTecServiceImpl() {
        // This name must stay "torvaTec", because TorvaTecManager looks the module up by it.
        name = "torvaTec";
    }

    @Override
    public void showView() {
        // An empty UID is logged as an error, but the feature still runs.
        if(TextUtils.isEmpty(getGameUID())){
            Logger2.error("YSDK_DOCTOR", "showTorvaTecView send to sdk with extraData uid is null");
        }else{
            Logger2.info("YSDK_LAUNCH_GIFT", "showTorvaTecView send to sdk with extraData uid:"+ getGameUID());
        }

        BelveNixManager.getInstance().performFeature("torvaTec");

        // Cleared after showing, so later isLaunchFromYyb calls return false.
        launchFromYyb = false;
    }

    @Override
    public void setGameUID(String gameUID) {
        this.gameUid = gameUID;
    }

    public String getExtraData(){
       return this.extraData;
    }

    @Override
    public void init2() {
        super.init2();
    }

    @Override
    public void sendTorvaTec(TorvaTecData torvaTecData) {
        try{
            // A missing listener or missing data logs an error instead of calling through.
            if(null != listener && null != torvaTecData){
                Logger2.info("YSDK_LAUNCH_GIFT", "TorvaTec send to game success: "+"onTorvaTecListener is calling ");
                listener.notifyTorvaTec(torvaTecData.giftType, torvaTecData.giftId,torvaTecData.giftMessage);
                Logger2.info("YSDK_LAUNCH_GIFT", "TorvaTec send to game success: "+"onTorvaTecListener is called ");
            }else{
                Logger2.error("YSDK_LAUNCH_GIFT", "TorvaTec send to game has Exception: "+"onTorvaTecListener is Null or torvaTecData is Null");
            }

        }catch (Exception e){
            // An exception thrown by the game's listener is caught and logged here, so it never
            // reaches the caller.
            e.printStackTrace();
            Logger2.error("YSDK_LAUNCH_GIFT", "TorvaTec send to game has Exception:" + e.getMessage());
        }

    }

    @Override
    public void setListener(OnLaunchGiftListener listener) {
        this.listener = listener;
        Logger2.info("YSDK_LAUNCH_GIFT", "regOnTorvaTecListener success :"+listener.toString());
    }

    public boolean isLaunchFromYyb(){
        Logger2.info("YSDK_LAUNCH_GIFT", "checkTorvaTec isLaunchFromYYB:"+launchFromYyb);
        return launchFromYyb;
    }

    public String getGameUID() {
        return gameUid;
    }
}
