package app.xml.node;

import y0.Context2;

/**
 * Shared base type that Text, Element and Attribute all extend.
 */
public interface Node {

    boolean isComment();

    Text getText();

    boolean isWhitespace();

    boolean isCdata();

    Element getElement();

    Context2 getLocation();

    boolean isEmpty();
}
