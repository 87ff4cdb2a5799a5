/*
 * JAXB target for the ConsultaResult element: each annotated field takes the text of the child
 * with the same local name in NS, and is read back through its getter.
 */
package mx.com.galnoza.merida.consultacfdi.bo;

import javax.xml.bind.annotation.XmlElement;

/**
 * Children of ConsultaResult in the SAT reply; an absent element leaves its field null
 */
public class ConsultaResult {
	/**
	 * JAXB matches the namespace as well as the name, so unprefixed children that take
	 * ConsultaResponse's default namespace leave every field null.
	 */
	private static final String NS = "http://schemas.datacontract.org/2004/07/Sat.Cfdi.Negocio.ConsultaCfdi.Servicio";
	   @XmlElement(name = "CodigoEstatus", namespace = NS)
	   String CodigoEstatus;
	   @XmlElement(name = "EsCancelable", namespace = NS)
	   String EsCancelable;
	   @XmlElement(name = "Estado", namespace = NS)
	   String Estado;
	   /**
	    * An empty element such as <a:EstatusCancelacion/> gives an empty string rather than null.
	    */
	   @XmlElement(name = "EstatusCancelacion", namespace = NS)
	   String EstatusCancelacion;
	   @XmlElement(name = "ValidacionEFOS", namespace = NS)
	   String ValidacionEFOS;

	public String getCodigoEstatus() {
		return CodigoEstatus;
	}

	public String getEsCancelable() {
		return EsCancelable;
	}

	public String getEstado() {
		return Estado;
	}

	public String getEstatusCancelacion() {
		return EstatusCancelacion;
	}

	public String getValidacionEFOS() {
		return ValidacionEFOS;
	}
}
