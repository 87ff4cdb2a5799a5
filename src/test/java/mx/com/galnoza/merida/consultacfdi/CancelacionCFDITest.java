/*
 * Exercises CancelacionCFDI's three queries, one Ambiente per test so that each service address is
 * used, and its verificarRespuesta methods on literal replies. Every query passes issuer RFC,
 * receiver RFC, total and id, and getError must stay null after the successful calls.
 */
package mx.com.galnoza.merida.consultacfdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import mx.com.galnoza.merida.consultacfdi.CancelacionCFDI.Ambiente;

import org.junit.Test;

/**
 * Runs against the stand-in of stubs/, started by stubs/run, with the CFDIs of stubs/cfdis.csv
 */
public class CancelacionCFDITest {
	/**
	 * Appending one digit gives a 36-character id in UUID form.
	 */
	private static final String ID = "5f3c1a2e-0b7d-4c8e-9a61-2d4f8b6e1c0";
	private static final String RE = "AAA010101AAA";
	private static final String RR = "XAXX010101000";
	/**
	 * The first %s sits where EsCancelable goes and the second after EstatusCancelacion, where
	 * ValidacionEFOS goes; formatting with empty strings leaves both elements out.
	 */
	private static final String RESPUESTA = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
			+ "<ConsultaResponse xmlns=\"http://tempuri.org/\"><ConsultaResult"
			+ " xmlns:a=\"http://schemas.datacontract.org/2004/07/Sat.Cfdi.Negocio.ConsultaCfdi.Servicio\">"
			+ "<a:CodigoEstatus>S - Comprobante obtenido satisfactoriamente.</a:CodigoEstatus>%s<a:Estado>Vigente</a:Estado>"
			+ "<a:EstatusCancelacion/>%s</ConsultaResult></ConsultaResponse></s:Body></s:Envelope>";

	@Test
	public void consultarEstatus() throws Exception {
		CancelacionCFDI cancelacion = new CancelacionCFDI(Ambiente.PRODUCCION);
		// An RFC with Ñ and &, a total without decimals and an upper-cased id must still be found;
		// the same CFDI is queried as "1000.00" with a lower-case id in the other tests.
		assertEquals("C200", cancelacion.consultarEstatus("\u00d1&M010101AB1", RR, "1000", (ID + "1").toUpperCase()));
		assertEquals("200", cancelacion.getValidacionEFOS());
		assertEquals("C201", cancelacion.consultarEstatus(RE, RR, "250.50", ID + "2"));
		assertEquals("C202", cancelacion.consultarEstatus(RE, RR, "99.90", ID + "3"));
		assertEquals("C203", cancelacion.consultarEstatus(RE, RR, "1.00", ID + "9"));
		assertEquals("C204", cancelacion.consultarEstatus(RE, RR, "12.00", ID + "4"));
		assertEquals("C205", cancelacion.consultarEstatus(RE, RR, "500.00", ID + "5"));
		assertNull(cancelacion.getError());
	}

	@Test
	public void consultarEsCancelable() throws Exception {
		CancelacionCFDI cancelacion = new CancelacionCFDI(Ambiente.DUMMY);
		assertEquals("C205", cancelacion.consultarEsCancelable(RE, RR, "500.00", ID + "5"));
		assertEquals("C206", cancelacion.consultarEsCancelable("\u00d1&M010101AB1", RR, "1000.00", ID + "1"));
		assertEquals("C207", cancelacion.consultarEsCancelable(RE, RR, "700.00", ID + "7"));
		assertNull(cancelacion.getError());
	}

	@Test
	public void consultarEstado() throws Exception {
		CancelacionCFDI cancelacion = new CancelacionCFDI(Ambiente.PRUEBAS);
		assertEquals("Cancelado", cancelacion.consultarEstado(RE, RR, "250.50", ID + "2"));
		assertEquals("Vigente", cancelacion.consultarEstado("\u00d1&M010101AB1", RR, "1000.00", ID + "1"));
		assertEquals("Vigente", cancelacion.consultarEstado(RE, RR, "700.00", ID + "7"));
		assertEquals("100", cancelacion.getValidacionEFOS());
		assertNull(cancelacion.getError());
	}

	@Test
	public void verificarRespuestas() {
		CancelacionCFDI cancelacion = new CancelacionCFDI(Ambiente.PRODUCCION);
		assertEquals("C200", cancelacion.verificarRespuestacEsCancelable(String.format(RESPUESTA, "", "")));
		assertNull(cancelacion.getError());

		// An unclosed fragment can't be parsed: the method returns null and records an error with
		// this prefix rather than throwing.
		assertNull(cancelacion.verificarRespuestaEstado("<ConsultaResponse>"));
		assertTrue(cancelacion.getError().startsWith("No fue posible procesar la respuesta de la consulta: "));

		CancelacionCFDI dummy = new CancelacionCFDI(Ambiente.DUMMY);
		// Removing "a:" leaves the children unprefixed, as the .php service sends them; with DUMMY
		// they are still read, giving Vigente.
		assertEquals("Vigente", dummy.verificarRespuestaEstado(String.format(RESPUESTA, "", "<a:ValidacionEFOS>200</a:ValidacionEFOS>").replace("a:", "")));
		// The same reply without ValidacionEFOS gives null for DUMMY.
		assertNull(dummy.verificarRespuestaEstado(String.format(RESPUESTA, "", "").replace("a:", "")));
	}
}
