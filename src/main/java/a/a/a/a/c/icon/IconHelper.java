package a.a.a.a.c.icon;

public class IconHelper {


    public static void setRedPoint(String iconId, boolean needShow) {
        IconApiImpl iconApiImpl =  IconApiImpl.getInstance();
        // Reads the field directly, so an earlier IconApiImpl call must have resolved it.
        iconApiImpl.controller.setRedPoint(iconId, needShow);
    }
}
