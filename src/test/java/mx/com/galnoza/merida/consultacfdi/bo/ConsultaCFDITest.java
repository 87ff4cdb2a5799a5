/*
 * Checks that build puts the expression in as text of expresionImpresa, so & and < come out as
 * &amp; and &lt; once serialized.
 */
package mx.com.galnoza.merida.consultacfdi.bo;

import static org.junit.Assert.assertTrue;

import mx.com.galnoza.merida.consultacfdi.doms.DocumentDOM;

import org.junit.Test;

public class ConsultaCFDITest {

	@Test
	public void buildEscapaLaExpresion() throws Exception {
		String xml = new DocumentDOM().getString(new ConsultaCFDI().build("?re=A&B<&rr=C"));
		assertTrue(xml, xml.contains("<expresionImpresa>?re=A&amp;B&lt;&amp;rr=C</expresionImpresa>"));
	}
}
