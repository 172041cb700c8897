/*
 * Permission name strings for cloud-to-device messaging and maps, prefixed with this app's
 * package.
 */
package com.ta.ak.melltoo.mobile.ksa;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.ta.ak.melltoo.mobile.ksa.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.ta.ak.melltoo.mobile.ksa.permission.MAPS_RECEIVE";
  }
}
