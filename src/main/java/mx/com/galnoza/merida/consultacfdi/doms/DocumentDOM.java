/*
 * Converts between XML text, files and DOM trees, making a new factory on every call so instances
 * hold no state. The string parser is namespace-aware and refuses any DOCTYPE, so input carrying a
 * DTD fails with SAXException. getString serializes a Document or Element with a default
 * Transformer. The getSimpleString variants then strip every CR and LF from that output, including
 * line breaks inside text content.
 */
package mx.com.galnoza.merida.consultacfdi.doms;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DocumentDOM {
	
	/**
	 * Uses factory defaults, so unlike the string overload it is not namespace-aware and accepts
	 * DTDs.
	 */
	public Document getDocument(File file) throws ParserConfigurationException, SAXException, IOException {
		
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		Document document = documentBuilder.parse(file);
		
		return document;
	}

	public Document getDocument(String string) throws ParserConfigurationException, SAXException, IOException {
		
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// JAXB unmarshalling of ConsultaResponse matches on namespace URIs, which the DOM nodes
		// carry only when this is set.
		documentBuilderFactory.setNamespaceAware(true);
		// The string may come from a remote service; reject DTDs to avoid external entity resolution
		documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		Document document = documentBuilder.parse(new InputSource(new StringReader(string)));
		
		return document;
	}
	
	/**
	 * Root element of the parsed string, under the same parser settings as getDocument(String).
	 */
	public Element getElement(String string) throws ParserConfigurationException, SAXException, IOException {
		
		Document document = getDocument(string);
		
		return document.getDocumentElement();
	}

	public String getString(Document document) throws TransformerException, IOException {
		
		TransformerFactory transformFactory = TransformerFactory.newInstance();
		Transformer transformer = transformFactory.newTransformer();
		DOMSource source = new DOMSource(document);
		StringWriter stringWriter = new StringWriter();
		StreamResult streamResult = new StreamResult(stringWriter);
		transformer.transform(source, streamResult);
		// Closing a StringWriter has no effect, so its text is still readable below.
		stringWriter.close();
		
		return stringWriter.toString();		
	}
	
	public String getSimpleString(Document document) throws TransformerException, IOException {
		
		// The character class removes each \n and \r anywhere, e.g. "<a>\r\n<b/></a>" becomes
		// "<a><b/></a>".
		return getString(document).replaceAll("[\n\r]", "");
	}

	public String getString(File file) throws TransformerException, IOException, ParserConfigurationException, SAXException {
		
		return getString(getDocument(file));
	}
	
	public String getSimpleString(File file) throws TransformerException, IOException, ParserConfigurationException, SAXException {
		
		return getSimpleString(getDocument(file));
	}
	
	/**
	 * Same serialization as the Document version, limited to this element's subtree.
	 */
	public String getString(Element element) throws TransformerException, IOException, ParserConfigurationException, SAXException {
		
		TransformerFactory transformFactory = TransformerFactory.newInstance();
		Transformer transformer = transformFactory.newTransformer();
		DOMSource source = new DOMSource(element);
		StringWriter stringWriter = new StringWriter();
		StreamResult streamResult = new StreamResult(stringWriter);
		transformer.transform(source, streamResult);
		stringWriter.close();
		
		return stringWriter.toString();	
	}
	
	public String getSimpleString(Element element) throws TransformerException, IOException, ParserConfigurationException, SAXException {
		
		return getString(element).replaceAll("[\n\r]", "");
	}
}
