/*
 * Holds three consecutive fixed int constants that callers inline when compiled.
 */
package app.ids.group;

public final class GroupResourceIdsN {

  public static final int firstId = 2131755617;
  public static final int secondId = 2131755618;
  public static final int thirdId = 2131755619;
}
