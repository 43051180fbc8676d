/*
 * Static shortcuts that read the service field of the TorvaTecManager singleton directly. Each one
 * returns an empty string, or does nothing, while that field is null. They do not start the module
 * lookup themselves, so they see no service until a manager method has done it.
 */
package app.torvatec.api;

import app.torvatec.data.TorvaTecData;

public class TorvaTecHelper {

    public static String getGameUID() {
        if (TorvaTecManager.getInstance().service == null) {
            return "";
        }
        return TorvaTecManager.getInstance().service.getGameUID();
    }

    public static void sendTorvaTec(TorvaTecData torvaTecData) {
        if (TorvaTecManager.getInstance().service == null) {
            return;
        }
        TorvaTecManager.getInstance().service.sendTorvaTec(torvaTecData);
    }


    public static String getExtraData() {
        if (TorvaTecManager.getInstance().service == null) {
            return "";
        }
        return TorvaTecManager.getInstance().service.getExtraData();
    }

}
