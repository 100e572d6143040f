/*
 * Text node contract whose getData yields the character content as a String.
 */
package app.xml.node;

public interface Text extends Node {

    String getData();
}
