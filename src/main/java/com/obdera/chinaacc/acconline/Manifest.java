/*
 * Holds the app's custom permission name for JPush message delivery as a string constant.
 */
package com.obdera.chinaacc.acconline;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.obdera.chinaacc.acconline.permission.JPUSH_MESSAGE";
  }
}
