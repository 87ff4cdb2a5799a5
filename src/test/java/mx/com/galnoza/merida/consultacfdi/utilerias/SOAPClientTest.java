package mx.com.galnoza.merida.consultacfdi.utilerias;

import mx.com.galnoza.merida.consultacfdi.bo.ConsultaCFDI;

import org.junit.Test;

/**
 * Runs against the stand-in of stubs/, which answers HTTP 500 to an unknown SOAPAction
 */
public class SOAPClientTest {

	@Test(expected = Exception.class)
	public void sendSOAPMessageFallaConEstatusDeError() throws Exception {
		new SOAPClient(new ConsultaCFDI().build("?re=A&rr=B&tt=1&id=C"),
				"https://consultaqr.facturaelectronica.sat.gob.mx/ConsultaCFDIService.svc?wsdl", "http://tempuri.org/Otra", 30).sendSOAPMessage();
	}
}
