package com.netease.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XmlTreeHandlerTest {

    @Test
    public void anXmlTextParsesToItsElementTree() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        XmlTreeHandler handler = new XmlTreeHandler();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(
                "<feed version=\"2\">\n  <entry id=\"1\"> first <b>bold</b></entry>\n"
                        + "  <entry id=\"2\"/>\n</feed>")));

        XmlElement root = handler.getRoot().getRootElement();
        assertEquals("feed", root.getName());
        assertEquals("2", root.getAttribute("version"));
        assertEquals("", root.getText());
        assertEquals(2, root.getChildren().size());
        XmlElement first = (XmlElement) root.getChildren().elementAt(0);
        assertEquals("entry", first.getName());
        assertEquals("1", first.getAttribute("id"));
        assertEquals("first", first.getText());
        assertEquals("bold", first.getChild("b").getText());
        XmlElement second = (XmlElement) root.getChildren().elementAt(1);
        assertEquals("2", second.getAttribute("id"));
        assertEquals(0, second.getChildren().size());
        assertNull(root.getChild("missing"));
    }
}
