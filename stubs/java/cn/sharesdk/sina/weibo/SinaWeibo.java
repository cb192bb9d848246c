/*
 * Stand-in for the share and sign-in SDK (a service, not rebuilt): the Weibo platform's name.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
