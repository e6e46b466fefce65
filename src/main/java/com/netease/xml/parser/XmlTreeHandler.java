/*
 * Builds an XmlDocument tree from SAX callbacks. A stack of open elements tracks nesting: the
 * first element names the document root, each later element is added as a child of the element on
 * top of the stack, trimmed text goes to the top element, and endElement pops. reset clears the
 * state so one handler can parse another document.
 */
package com.netease.xml.parser;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This handler constructs a tree representing parsed xml
 */

final public class XmlTreeHandler extends DefaultHandler {
	
	/**
	 * Trims whitespace from both ends; for example "  ab \n" gives "ab". An all-whitespace string
	 * leaves end below start and gives "". Null and "" are returned unchanged.
	 */
	static public String trimWhitespace(String data){
		if (data==null||"".equals(data))
			return data;
		int i=0;
		int start=0,end=0;
		int len=data.length();
		for(i=0;i<len;i++){
			if (!Character.isWhitespace(data.charAt(i)))
				break;
		}
		start=i;
		for(i=len-1;i>=0;i--){
			if (!Character.isWhitespace(data.charAt(i)))
				break;
		}
		end=i+1;
		if (end<start){
			data="";
		}
		else{
			data=data.substring(start,end);
		}
		return data;
	}
	/** root xml document */
	private XmlDocument root;
	/** nodes that are currently open */
	private Stack openNodes;

	public XmlTreeHandler() {
		root = new XmlDocument();
		openNodes = new Stack();
	}
	
	public void reset(){
		
		root = new XmlDocument();
		openNodes.clear();
	}

	public XmlDocument getRoot() {
		return root;
	}

	@Override
	public void characters (char[] ch, int start, int length) {
		// SAX may split one text run into several calls; each piece is trimmed, and pieces that
		// are only whitespace are dropped.
		String v = trimWhitespace(new String(ch, start, length));
		if (v==null||v.length()==0)
			return;
		((XmlElement)openNodes.peek()).addText(v);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localNames, String qNames) {
		if (!openNodes.empty()) {
			openNodes.pop();
		}
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void startElement(
		String uri, //namespace
		String localName,
		String qName,
		Attributes attributes) {

		XmlElement n = null;
		// An empty stack means this is the outermost element, which reuses the document's root
		// element.
		if (openNodes.empty()) {
			root.setRootName(localName);
			openNodes.push(root.getRootElement());
			n = root.getRootElement();
		} else {
			XmlElement parent = (XmlElement) openNodes.peek();
			n = new XmlElement(localName);
			parent.addChild(n);
			openNodes.push(n);
		}
		//proces attributes
		if (attributes != null&&n!=null) {
			for (int i=0,cnt=attributes.getLength();i<cnt;++i){
				n.setAttribute(attributes.getLocalName(i),attributes.getValue(i));
			}
		}
	}
}
