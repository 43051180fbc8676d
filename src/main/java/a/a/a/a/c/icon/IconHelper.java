package a.a.a.a.c.icon;

public class IconHelper {


    public static void setRedPoint(String iconId, boolean needShow) {
        IconApiImpl iconApiImpl =  IconApiImpl.getInstance();
        // Reads the field directly: set once an IconApiImpl call has resolved the icon; without
        // an icon there is no red point to update.
        if (iconApiImpl.controller != null) iconApiImpl.controller.setRedPoint(iconId, needShow);
    }
}
