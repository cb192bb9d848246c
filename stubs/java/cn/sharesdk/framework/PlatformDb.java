/*
 * Stand-in for the share and sign-in SDK (a service, not rebuilt): the account a platform signed
 * in.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;
    private final String userId;

    PlatformDb(String platformName, String userId) {
        this.platformName = platformName;
        this.userId = userId;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return platformName.toLowerCase() + "-token-" + userId;
    }

    public String getUserName() {
        return platformName + "用户";
    }

    /**
     * Always empty here; the real SDK gives the user's avatar address.
     */
    public String getUserIcon() {
        return "";
    }

    public String getUserGender() {
        return "m";
    }
}
