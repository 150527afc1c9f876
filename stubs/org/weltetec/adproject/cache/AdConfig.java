// Stand-in for the ad library's configuration: the AdMob unit ids and the ad version file name.
package org.weltetec.adproject.cache;

public class AdConfig {
    private final String admobBannerId;
    private final String admobScreenId;
    private final String versionFileName;

    public AdConfig(String admobBannerId, String admobScreenId, String versionFileName) {
        this.admobBannerId = admobBannerId;
        this.admobScreenId = admobScreenId;
        this.versionFileName = versionFileName;
    }
}
