/*
 * Stand-in for the share and sign-in SDK (a service, not rebuilt): the look of the share panel.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
