/*
 * Empty public interface with no methods; it serves only as a type.
 */
package com.quabevik.main;

public interface QuabevikEventMarker {
}
