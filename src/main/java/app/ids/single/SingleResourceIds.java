/*
 * Holds a single fixed int constant, inlined wherever it is referenced.
 */
package app.ids.single;

public final class SingleResourceIds {

  public static final int singleId = 2131231055;
}
