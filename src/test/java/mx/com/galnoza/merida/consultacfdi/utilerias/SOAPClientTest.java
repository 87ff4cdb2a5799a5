/*
 * Checks that an HTTP error reply makes sendSOAPMessage throw an IOException instead of returning
 * the fault body.
 */
package mx.com.galnoza.merida.consultacfdi.utilerias;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import mx.com.galnoza.merida.consultacfdi.bo.ConsultaCFDI;

import org.junit.Test;

/**
 * Runs against the stand-in of stubs/, which answers HTTP 500 to an unknown SOAPAction
 */
public class SOAPClientTest {

	@Test
	public void sendSOAPMessageFallaConEstatusDeError() throws Exception {
		try {
			// A valid query sent with a SOAPAction other than the service's gets HTTP 500; the
			// IOException from getInputStream carries the status code in its message.
			new SOAPClient(new ConsultaCFDI().build("?re=A&rr=B&tt=1&id=C"),
					"https://consultaqr.facturaelectronica.sat.gob.mx/ConsultaCFDIService.svc?wsdl", "http://tempuri.org/Otra", 30).sendSOAPMessage();
			fail("An HTTP 500 reply must throw");
		} catch (IOException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("500"));
		}
	}
}
