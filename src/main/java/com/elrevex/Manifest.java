package com.elrevex;

/**
 * Custom permission names, each prefixed with the com.elrevex package.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elrevex.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.elrevex.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.elrevex.permission.MIPUSH_RECEIVE";
    }
}
