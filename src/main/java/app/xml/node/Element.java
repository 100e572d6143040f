/*
 * Element node contract: a qualified name plus its attributes as an iterator.
 */
package app.xml.node;

import java.util.Iterator;
import javax.xml.namespace.QName;

public interface Element extends Node {

    QName getName();

    Iterator getAttributes();
}
