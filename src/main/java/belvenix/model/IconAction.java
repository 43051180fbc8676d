/*
 * A plain data holder for one feature entry of the icon menu, with only getters and setters.
 */
package belvenix.model;

public class IconAction {


    private String url;
    /**
     * Callers match feature requests on outerTag. innerTag and iconId key the red point state, and
     * red marks the entries that have one.
     */
    private String outerTag;
    private boolean red;
    private String iconId;
    private String innerTag;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOuterTag() {
        return outerTag;
    }

    public void setOuterTag(String outerTag) {
        this.outerTag = outerTag;
    }

    public String getInnerTag() {
        return innerTag;
    }

    public void setInnerTag(String innerTag) {
        this.innerTag = innerTag;
    }

    public boolean isRed() {
        return red;
    }

    public void setRed(boolean red) {
        this.red = red;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

}
