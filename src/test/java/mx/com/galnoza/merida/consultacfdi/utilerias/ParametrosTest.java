/*
 * Checks the four values the Parametros singleton returns: one service address from each of three
 * getters, and the SOAPAction, which is the same one the ConsultaCFDIService of stubs requires.
 */
package mx.com.galnoza.merida.consultacfdi.utilerias;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParametrosTest {

	@Test
	public void leeConfProperties() {
		Parametros parametros = Parametros.getInstance();
		assertEquals("https://pruebacfdiconsultaqr.cloudapp.net/ConsultaCFDIService.svc?wsdl", parametros.getConsultaqr());
		assertEquals("https://consultaqr.facturaelectronica.sat.gob.mx/ConsultaCFDIService.svc?wsdl", parametros.getConsultaqrProd());
		assertEquals("https://dummy-cfdi.example/service/ConsultaCFDIService.php?wsdl", parametros.getConsultaqrDummy());
		assertEquals("http://tempuri.org/IConsultaCFDIService/Consulta", parametros.getSoapActionConsultarqr());
	}
}
