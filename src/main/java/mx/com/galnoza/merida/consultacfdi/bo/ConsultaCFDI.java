/*
 * Wraps a query expression into a Consulta request document in the tempuri namespace. When
 * building fails it returns null and keeps the exception message for getError.
 */
package mx.com.galnoza.merida.consultacfdi.bo;

import mx.com.galnoza.merida.consultacfdi.doms.DocumentDOM;

import org.w3c.dom.Document;

public class ConsultaCFDI {
	private String error;
	
	public ConsultaCFDI() {
		
	}
	
	public Document build(String expresionImpresa) {
		try {
			String consultaExpresionImpresa = ""
					+ "<Consulta xmlns=\"http://tempuri.org/\">"
					+ "<expresionImpresa></expresionImpresa>"
					+ "</Consulta>";
			DocumentDOM dd = new DocumentDOM();
			Document consulta = dd.getDocument(consultaExpresionImpresa);
			// Fills the one empty expresionImpresa element; by DOM rules a null argument leaves it
			// empty.
			consulta.getElementsByTagName("expresionImpresa").item(0).setTextContent(expresionImpresa);
			
			return consulta;
			
		} catch (Exception ex) {
			ex.printStackTrace();
			error = ex.getMessage();
		}
		return null;		
	}
	
	public String getError() {
		return error;
	}
}
