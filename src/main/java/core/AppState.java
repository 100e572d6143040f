/*
 * An empty class: it declares no fields, methods or state.
 */
package core;

public class AppState {
}
