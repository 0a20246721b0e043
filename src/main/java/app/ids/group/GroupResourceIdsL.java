/*
 * Holds two consecutive fixed int constants, inlined into callers at compile time.
 */
package app.ids.group;

public final class GroupResourceIdsL {

  public static final int firstId = 2131558622;
  public static final int secondId = 2131558623;
}
