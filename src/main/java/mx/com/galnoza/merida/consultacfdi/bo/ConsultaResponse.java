/*
 * JAXB binding for the ConsultaResponse element in the tempuri namespace; its ConsultaResult
 * child, in the same namespace, is bound to the field and stays null when absent.
 */
package mx.com.galnoza.merida.consultacfdi.bo;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ConsultaResponse", namespace = "http://tempuri.org/")
public class ConsultaResponse {
	   @XmlElement(name = "ConsultaResult", namespace = "http://tempuri.org/")
	   ConsultaResult ConsultaResult;

	public ConsultaResult getConsultaResult() {
		return ConsultaResult;
	}

	public void setConsultaResult(ConsultaResult ConsultaResult) {
		this.ConsultaResult = ConsultaResult;
	}
}
