// Stand-in replacement of the sardine-android members that this app calls (that library is not served here).
package com.thegrizzlylabs.sardineandroid.util;

import com.thegrizzlylabs.sardineandroid.model.Multistatus;
import com.thegrizzlylabs.sardineandroid.model.Response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses a WebDAV multistatus body with the JDK's DOM parser and builds one href and one flat
 * property map for each response, counting only elements in the DAV: namespace. Properties come
 * only from a propstat that has no status or whose status contains " 200". A resourcetype value
 * becomes the names of its child elements, such as "collection".
 */
public final class SardineUtil {
    private static final String DAV = "DAV:";

    private SardineUtil() {
    }

    /** Reads a 207 multistatus body; only Multistatus is supported. One with no response is refused. */
    public static <T> T unmarshal(Class<T> type, InputStream in) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("Not a valid DAV response", e);
        }
        if (!DAV.equals(root.getNamespaceURI()) || !"multistatus".equals(root.getLocalName())
                || children(root, "response").isEmpty()) {
            throw new IOException("Not a valid DAV response");
        }
        Multistatus multistatus = new Multistatus();
        for (Element response : children(root, "response")) {
            List<Element> href = children(response, "href");
            Map<String, String> prop = new HashMap<>();
            for (Element propstat : children(response, "propstat")) {
                List<Element> status = children(propstat, "status");
                if (!status.isEmpty() && !status.get(0).getTextContent().contains(" 200")) {
                    continue;
                }
                for (Element p : children(propstat, "prop")) {
                    for (Element e : children(p, null)) {
                        StringBuilder value = new StringBuilder();
                        if ("resourcetype".equals(e.getLocalName())) {
                            for (Element t : children(e, null)) {
                                value.append(t.getLocalName()).append(' ');
                            }
                        } else {
                            value.append(e.getTextContent());
                        }
                        prop.put(e.getLocalName(), value.toString().trim());
                    }
                }
            }
            String h = href.isEmpty() ? "" : href.get(0).getTextContent().trim();
            multistatus.getResponse().add(new Response(h, prop));
        }
        return type.cast(multistatus);
    }

    /** Child elements in the DAV: namespace, all of them or those with one local name. */
    private static List<Element> children(Element parent, String localName) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && DAV.equals(n.getNamespaceURI())
                    && (localName == null || localName.equals(n.getLocalName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
