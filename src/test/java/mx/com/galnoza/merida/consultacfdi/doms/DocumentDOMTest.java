/*
 * Checks two DocumentDOM behaviours: getDocument throws SAXException on a DOCTYPE that declares an
 * entity, and getSimpleString, given a Document or its root Element, drops \r and \n even inside
 * text, so "x\ry\nz" becomes "xyz".
 */
package mx.com.galnoza.merida.consultacfdi.doms;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DocumentDOMTest {

	@Test(expected = SAXException.class)
	public void getDocumentRechazaDoctype() throws Exception {
		new DocumentDOM().getDocument("<!DOCTYPE a [<!ENTITY x \"y\">]><a>&x;</a>");
	}

	@Test
	public void getSimpleStringQuitaSaltos() throws Exception {
		DocumentDOM dd = new DocumentDOM();
		Document document = dd.getDocument("<a>\r\n<b>x\ry\nz</b></a>");
		assertTrue(dd.getSimpleString(document).endsWith("<a><b>xyz</b></a>"));
		assertTrue(dd.getSimpleString(document.getDocumentElement()).endsWith("<a><b>xyz</b></a>"));
	}
}
