/*
 * Holds three custom permission names as string constants in a nested permission class, so code
 * can refer to them by field.
 */
package com.talvalio;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.talvalio.permission.JPUSH_MESSAGE";
    public static final String C2D_MESSAGE = "com.hyphenate.chatuidemo.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.hyphenate.chatuidemo.permission.MIPUSH_RECEIVE";
  }
}
