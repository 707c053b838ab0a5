/*
 * Empty abstract base class with no members, so it cannot be instantiated directly.
 */
package app.dialog;

public abstract class DialogBase {

}
