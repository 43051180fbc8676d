package plugin.sdk.shell.core.module.ad.data;

/**
 * The login-time ad: its id and the page it shows.
 */
public class AdInfo {
    private final String adId;
    private final String adUrl;

    public AdInfo(String adId, String adUrl) {
        this.adId = adId;
        this.adUrl = adUrl;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdUrl() {
        return adUrl;
    }
}
