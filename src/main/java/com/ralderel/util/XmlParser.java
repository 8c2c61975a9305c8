/*
 * Reads an XML file into a tree of DataRecord objects. The root element becomes the top record,
 * each child element becomes a record in its parent's items, and known attributes fill record
 * fields. One shared instance is made lazily by getInstance. parseFile opens the file, parseStream
 * builds the DOM with external entities turned off where supported, and parseNode walks it
 * recursively.
 */
package com.ralderel.util;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.ralderel.ui.DataRecord;

public class XmlParser {
	
	/**
	 * volatile so the double-checked lock in getInstance publishes a fully built object.
	 */
	private static volatile XmlParser instance = null;
	
	private XmlParser() {
		
	}
	
	
	private DataRecord parseNode(DataRecord parent, Node node) {
		if (parent == null) {
			parent = new DataRecord();
		}
		
		// node must be an Element or the cast throws. The root comes from parseStream, and the
		// loop below recurses only into Element children.
		Element el = (Element)node;
		NamedNodeMap map = el.getAttributes();
		Node pNode;
		String nodeName;
		String nodeValue;
		int i = 0, len = map.getLength();
		while (i < len) {
			pNode = map.item(i);
			nodeName = pNode.getNodeName();
			nodeValue = pNode.getNodeValue();
			
			// Attribute names feed setters with different names, such as Code into setName and
			// Title into setKey; attributes not listed are ignored.
			if ("Code".equals(nodeName)) {
				parent.setName(nodeValue);
			} else if ("Title".equals(nodeName)) {
				parent.setKey(nodeValue);
			} else if ("Points".equals(nodeName)) {
				parent.parseCoords(nodeValue, ",");
			} else if ("Desc".equals(nodeName)) {
				parent.setContent(nodeValue);
			} else if ("Path".equals(nodeName)) {
		                 parent.setLink(nodeValue);
		        } else if ("NeedXml".equals(nodeName)) {
	                 // A present but empty NeedXml is stored as "true"; an absent attribute leaves
	                 // the title unset.
	                 parent.setTitle(HtmlStringUtils.isNullOrEmpty(nodeValue) ? "true" : nodeValue);
		        } else if ("Event".equals(nodeName)) {
		            parent.setValue(nodeValue);
		        } else if ("Version".equals(nodeName)) {
		            parent.setExtra(nodeValue);
		        }
			i++;
		}
		
		NodeList ndList = el.getChildNodes();
		len = ndList.getLength();
		i = 0;
		DataRecord child;
		while (i < len) {
			pNode = ndList.item(i);
			
			// Text, comment and other non-element nodes, such as whitespace between tags, are
			// skipped.
			if (pNode instanceof Element) {
				child = new DataRecord();
				// Each child is added before it is filled, so items keep document order.
				parent.getItems().add(child);
				parseNode(child, pNode);
			}    
			i++;
		}
		
		return parent;
	}
	
	private DataRecord parseStream(InputStream is) {
		DataRecord regionData = new DataRecord();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features; keep its defaults
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(is);
			NodeList ndList = doc.getChildNodes();
			// Only a document with exactly one top-level node is parsed; a top-level comment or
			// DOCTYPE makes two, and an empty record is returned.
			if (ndList != null && ndList.getLength() == 1) {
			     regionData = parseNode(null, ndList.item(0));
			}	
		} catch (Exception e) {
			AppLog.logException(e);
		}
		return regionData;
	}
	
	
	public static XmlParser getInstance() {
	    if (instance == null) {
	        synchronized (XmlParser.class) {
	            if (instance == null) {
	               instance = new XmlParser();
	            }
	        }
	    }
	    return instance;
	}
	
    
	/**
	 * Returns null for an empty path or when the file cannot be opened. A parse failure gives an
	 * empty record instead, and the stream is closed in finally in every case.
	 */
	public final DataRecord parseFile(String filePath) {
		DataRecord regionData = null;
		FileInputStream fis = null;
		if (!HtmlStringUtils.isNullOrEmpty(filePath)) {
			try {
				fis = new FileInputStream(filePath);
				regionData = parseStream(fis);
			} catch (Exception e) {
				AppLog.logException(e);
			} finally {
			    FileUtil.closeStream(fis);
			}
		}
		return regionData;
	}

    
}
