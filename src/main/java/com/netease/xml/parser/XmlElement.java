package com.netease.xml.parser;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One element of a parsed XML tree: its name, attributes, text and child elements in document
 * order.
 */
public class XmlElement {

    private String name;
    private final Hashtable attributes = new Hashtable();
    private final Vector children = new Vector();
    private final StringBuffer text = new StringBuffer();

    public XmlElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    /** Appends a run of text (runs arrive in pieces from the parser) */
    public void addText(String value) {
        if (value != null) {
            text.append(value);
        }
    }

    public String getText() {
        return text.toString();
    }

    public void addChild(XmlElement child) {
        children.addElement(child);
    }

    public Vector getChildren() {
        return children;
    }

    /** The first child with the name, null when none */
    public XmlElement getChild(String childName) {
        for (int i = 0; i < children.size(); i++) {
            XmlElement child = (XmlElement) children.elementAt(i);
            if (child.name != null && child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    public void setAttribute(String key, String value) {
        if (key != null && value != null) {
            attributes.put(key, value);
        }
    }

    public String getAttribute(String key) {
        return (String) attributes.get(key);
    }
}
