package com.norralin.carwash;

/**
 * Explicit application permission for JPush SDK.
 */
public final class Manifest
{

  /**
   * Permission name for the JPush SDK.
   */
  public final static class permission
  {
    /**
     * Must match the permission declared in the app manifest.
     */
    public static final String JPUSH_MESSAGE = "com.norralin.carwash.permission.JPUSH_MESSAGE";
  }
}
