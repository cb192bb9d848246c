/*
 * The host sets this on QuabevikBannerAd's public mLog field.
 */
package com.quabevik.main;

/**
 * A host app's debug log of what the SDK asks for.
 */
public interface QuabevikLogListener {
    void log(String message);
}
