/*
 * Attribute node contract: a qualified name paired with a string value.
 */
package app.xml.node;

import javax.xml.namespace.QName;

public interface Attribute extends Node {

    QName getName();

    String getValue();
}
