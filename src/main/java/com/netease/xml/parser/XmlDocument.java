package com.netease.xml.parser;

/**
 * A parsed XML document: its root element, named by the first element the parser meets.
 */
public class XmlDocument {

    private final XmlElement rootElement = new XmlElement(null);

    public void setRootName(String name) {
        rootElement.setName(name);
    }

    public XmlElement getRootElement() {
        return rootElement;
    }
}
