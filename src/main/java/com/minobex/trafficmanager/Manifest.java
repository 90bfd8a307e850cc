/*
 * Exposes one permission name string as a compile-time constant for other code.
 */
package com.minobex.trafficmanager;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.minobex.trafficmanager.permission.JPUSH_MESSAGE";
  }
}
