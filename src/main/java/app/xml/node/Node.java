/*
 * Base node contract: kind predicates, Text and Element accessors, and a StAX Location.
 */
package app.xml.node;

import javax.xml.stream.Location;

public interface Node {

    boolean isComment();

    Text getText();

    boolean isWhitespace();

    boolean isCdata();

    Element getElement();

    Location getLocation();

    boolean isEmpty();
}
