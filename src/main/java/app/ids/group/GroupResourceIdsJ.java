/*
 * Holds four fixed int constants that are inlined into callers at compile time; the values jump
 * from secondId to thirdId, so they are not contiguous.
 */
package app.ids.group;

public final class GroupResourceIdsJ {

  public static final int firstId = 2131099950;
  public static final int secondId = 2131099951;
  public static final int thirdId = 2131099954;
  public static final int fourthId = 2131099955;
}
