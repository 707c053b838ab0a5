package app.dialog2;

/**
 * Declares no state or methods, so subclasses inherit only the type.
 */
public abstract class DialogBase {

}
