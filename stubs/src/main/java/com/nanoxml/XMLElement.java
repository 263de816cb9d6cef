/*
 * Replacement of an outside XML library's element (package com.nanoxml, which no registry
 * serves), written from its callers in this project. Parsing is handed to the JDK's own XML
 * parser; an element keeps its tag name, attributes ("properties"), text contents and children.
 */
package com.nanoxml;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLElement {
	private String tagName;
	private String contents;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final Vector<XMLElement> children = new Vector<XMLElement>();

	public XMLElement() {
	}

	public XMLElement(String tagName) {
		this.tagName = tagName;
	}

	public void parseString(String xml) throws XMLParseException {
		try {
			parseFromReader(new StringReader(xml));
		} catch (IOException e) {
			throw new XMLParseException(e.getMessage(), e);
		}
	}

	public void parseFromReader(Reader reader) throws IOException, XMLParseException {
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
			b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
			root = b.parse(new InputSource(reader)).getDocumentElement();
		} catch (SAXException e) {
			throw new XMLParseException(e.getMessage(), e);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new XMLParseException(e.getMessage(), e);
		}
		attributes.clear();
		children.clear();
		fill(root);
	}

	private void fill(Element e) {
		tagName = e.getTagName();
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			attributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				XMLElement child = new XMLElement();
				child.fill((Element) n);
				children.add(child);
			} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(n.getNodeValue());
			}
		}
		String t = text.toString().trim();
		contents = children.isEmpty() || t.length() > 0 ? t : null;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	/** The element's text, "" when it has none and no children, null when it holds only children. */
	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public Vector<XMLElement> getChildren() {
		return children;
	}

	public void addChild(XMLElement child) {
		children.add(child);
	}

	public String getProperty(String name) {
		return attributes.get(name);
	}

	public String getProperty(String name, String defaultValue) {
		String v = attributes.get(name);
		return v == null ? defaultValue : v;
	}

	public void setProperty(String name, String value) {
		attributes.put(name, value);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("<").append(tagName);
		for (Map.Entry<String, String> a : attributes.entrySet()) {
			s.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
		}
		s.append('>');
		if (contents != null) {
			s.append(escape(contents));
		}
		for (XMLElement c : children) {
			s.append(c);
		}
		return s.append("</").append(tagName).append('>').toString();
	}

	private static String escape(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
