/*
 * Queries a remote SOAP consultation service about one invoice, identified by issuer, receiver,
 * total and id, and reduces the reply to a status code or a state string. Each public query builds
 * an expression string and has ConsultaCFDI wrap it into a request document. SOAPClient then sends
 * it to the endpoint picked by the instance's Ambiente, and the raw reply goes to a matching
 * parser. Failures are not thrown for the send or parse steps: the method returns null and leaves
 * a message in error. error and validacionEFOS live on the instance across calls, and error is
 * never cleared, so read getError only after a null return.
 */
package mx.com.galnoza.merida.consultacfdi;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import mx.com.galnoza.merida.consultacfdi.bo.ConsultaCFDI;
import mx.com.galnoza.merida.consultacfdi.bo.ConsultaResponse;
import mx.com.galnoza.merida.consultacfdi.bo.ConsultaResult;
import mx.com.galnoza.merida.consultacfdi.doms.DocumentDOM;
import mx.com.galnoza.merida.consultacfdi.utilerias.SOAPClient;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CancelacionCFDI {
	/**
	 * Picks the endpoint in getUrlConsultaQR; DUMMY also makes every parser read tags by name
	 * instead of unmarshalling with JAXB.
	 */
	public enum Ambiente { DUMMY, PRUEBAS, PRODUCCION };
	private String error;
	/**
	 * Used when the no-argument constructor is called.
	 */
	private Ambiente ambiente = Ambiente.PRODUCCION;
	
	private static final String AMP = "&amp;";	
	/**
	 * All three query kinds send this same SOAP action; only the URL changes with the environment.
	 */
	private static final String SOAP_ACTION_CONSULTA_QR = "http://tempuri.org/IConsultaCFDIService/Consulta";
	private static final String CONSULTA_QR_TEST = "https://pruebacfdiconsultaqr.cloudapp.net/ConsultaCFDIService.svc?wsdl";
	private static final String CONSULTA_QR_DUMMY = "https://dummy-cfdi.example/service/ConsultaCFDIService.php?wsdl";
	private static final String CONSULTA_QR = "https://consultaqr.facturaelectronica.sat.gob.mx/ConsultaCFDIService.svc?wsdl";
	/**
	 * Written by verificarRespuesta and verificarRespuestaEstado but not by the EsCancelable
	 * parser, so after that query it still holds the value from an earlier call.
	 */
	private String validacionEFOS;
	
	public CancelacionCFDI() {
	}
	
	public CancelacionCFDI(Ambiente ambiente) {
		this.ambiente = ambiente;
	}
	
	private String dataEncode(String data) {
		// replaceAll takes a regex, but neither "&" nor "&amp;" holds special characters, so this
		// is a literal swap, e.g. "A&B" becomes "A&amp;B"; a null argument throws
		// NullPointerException
		return data.replaceAll("&", AMP);
	}
	
	/**
	 * DUMMY and PRUEBAS get their own URLs and every other value falls to production; a null
	 * ambiente throws NullPointerException at the switch.
	 */
	private String getUrlConsultaQR(Ambiente ambiente) {
		String url;
		switch (ambiente) {
		case DUMMY:
			url = CONSULTA_QR_DUMMY;
			break;
		case PRUEBAS:
			url = CONSULTA_QR_TEST;
			break;
		default:
			url = CONSULTA_QR;
			break;
		}
		return url;
	}
	
	/**
	 * Same query with a timeout of 30 passed on to SOAPClient.
	 */
	public String consultarEstatus(String re, String rr, String tt, String id) throws Exception {
        return consultarEstatus(re, rr, tt, id, 30);
    }
	
	/**
	 * Returns one of C200 to C205 from verificarRespuesta, or null with error set. A null re or rr
	 * throws NullPointerException from dataEncode before any request is built.
	 */
	public String consultarEstatus(String re, String rr, String tt, String id, int timeout) throws Exception {
		// Only re and rr are escaped; tt and id are appended as given. Example: re "A&B", rr "C",
		// tt "1.00", id "X" gives "?re=A&amp;B&rr=C&tt=1.00&id=X"
		String expresionImpresa = "?re="+dataEncode(re)+"&rr="+dataEncode(rr)+"&tt="+tt+"&id="+id;
		ConsultaCFDI consultaCFDI = new ConsultaCFDI();
		Document consulta = consultaCFDI.build(expresionImpresa);
		// A null document means build failed, and its own message is copied into error.
		if(consulta != null) {			
			String consultaqr = getUrlConsultaQR(ambiente);
			SOAPClient soapClient = new SOAPClient(consulta, consultaqr, SOAP_ACTION_CONSULTA_QR, timeout);
			String response = null;
			try {
				response = soapClient.sendSOAPMessage();
			} catch (Exception ex) {
				ex.printStackTrace();
				this.error =  "No fue posible consultar el ws del SAT";
				return null;
			}
			return verificarRespuesta(response);
		} else {
			this.error = consultaCFDI.getError();
		}
		return null;	
	}
	
	/**
	 * The first check that fails decides the code: CodigoEstatus not starting with "S" gives C203
	 * and Estado other than "Vigente" gives C201. Then "No cancelable" gives C205, a non-empty
	 * EstatusCancelacion gives C202 for "En proceso" or C204 otherwise, and else C200. Example: "S
	 * - ok", "Vigente", "Cancelable sin aceptación" and an empty status give C200. Any exception,
	 * such as a missing element or a null field reaching startsWith, returns null with the raw
	 * reply in error.
	 */
	private String verificarRespuesta(String response) {
		try {
			String codigoEstatus, estado, estatusCancelacion, esCancelable;
			DocumentDOM dd = new DocumentDOM();
			Document body  = dd.getDocument(response);
			// getElementsByTagName matches the tag name as written, prefix included, so a prefixed
			// element is not found; item(0) is then null and unmarshal throws into the catch.
			Node consulta = body.getElementsByTagName("ConsultaResponse").item(0);
			
			// Takes the first element with each name anywhere in the reply; a missing one throws
			// NullPointerException.
			if(ambiente == Ambiente.DUMMY) {				
				codigoEstatus = body.getElementsByTagName("CodigoEstatus").item(0).getTextContent(); 
				estado = body.getElementsByTagName("Estado").item(0).getTextContent();
				estatusCancelacion = body.getElementsByTagName("EstatusCancelacion").item(0).getTextContent();
				esCancelable = body.getElementsByTagName("EsCancelable").item(0).getTextContent();
				validacionEFOS = body.getElementsByTagName("ValidacionEFOS").item(0).getTextContent();
			} else {
				 JAXBContext jaxbContext = JAXBContext.newInstance(ConsultaResponse.class);
				 Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
				 ConsultaResponse consultaResponse = (ConsultaResponse) jaxbUnmarshaller.unmarshal(consulta);
				 ConsultaResult consultaResult = consultaResponse.getConsultaResult();
				 
				 codigoEstatus = consultaResult.getCodigoEstatus();
				 estado = consultaResult.getEstado();
				 estatusCancelacion = consultaResult.getEstatusCancelacion();
				 esCancelable = consultaResult.getEsCancelable();
				 validacionEFOS = consultaResult.getValidacionEFOS();
			}
			
			if(codigoEstatus.startsWith("S")) {
				if(estado.equals("Vigente")) {
					// Tested before the cancellation status, so "No cancelable" gives C205 even
					// when a status is present.
					if(esCancelable != null && esCancelable.equals("No cancelable")) {
						return "C205";
					} else if(estatusCancelacion != null && !estatusCancelacion.isEmpty()) {
						if(estatusCancelacion.equals("En proceso")) {
							return "C202";
						} else {
							return "C204";
						}
					} else {
						return "C200";
					}
				} else {
					return "C201";
				}
			} else {
				return "C203";
			}
		} catch (Exception ex) {
			this.error =  "No fue posible procesar la respuesta de la consulta: "+response;
		}
		return null;
	}

	public String consultarEsCancelable(String re, String rr, String tt, String id) throws Exception {
        return consultarEsCancelable(re, rr, tt, id, 30);
    }
	
	/**
	 * Same request path as consultarEstatus, but the reply is reduced to C200, C201, C203 or C205
	 * to C207.
	 */
	public String consultarEsCancelable(String re, String rr, String tt, String id, int timeout) throws Exception {
		String expresionImpresa = "?re="+dataEncode(re)+"&rr="+dataEncode(rr)+"&tt="+tt+"&id="+id;
		ConsultaCFDI consultaCFDI = new ConsultaCFDI();
		Document consulta = consultaCFDI.build(expresionImpresa);
		if(consulta != null) {			
			String consultaqr = getUrlConsultaQR(ambiente);
			SOAPClient soapClient = new SOAPClient(consulta, consultaqr, SOAP_ACTION_CONSULTA_QR, timeout);
			String response = null;
			try {
				response = soapClient.sendSOAPMessage();
			} catch (Exception ex) {
				this.error =  "No fue posible consultar el ws del SAT";
				return null;
			}
			return verificarRespuestacEsCancelable(response);
		} else {
			this.error = consultaCFDI.getError();
		}
		return null;
	}

	/**
	 * Unlike the other parsers it never reads ValidacionEFOS; failures return null with the raw
	 * reply in error.
	 */
	public String verificarRespuestacEsCancelable(String response) {
		try {
			String codigoEstatus, estado, esCancelable;
			DocumentDOM dd = new DocumentDOM();
			Document body  = dd.getDocument(response);
			Node consulta = body.getElementsByTagName("ConsultaResponse").item(0);
			
			if(ambiente == Ambiente.DUMMY) {				
				codigoEstatus = body.getElementsByTagName("CodigoEstatus").item(0).getTextContent(); 
				estado = body.getElementsByTagName("Estado").item(0).getTextContent();
				esCancelable = body.getElementsByTagName("EsCancelable").item(0).getTextContent();
			} else {
				 JAXBContext jaxbContext = JAXBContext.newInstance(ConsultaResponse.class);
				 Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
				 ConsultaResponse consultaResponse = (ConsultaResponse) jaxbUnmarshaller.unmarshal(consulta);
				 ConsultaResult consultaResult = consultaResponse.getConsultaResult();
				 
				 codigoEstatus = consultaResult.getCodigoEstatus();
				 estado = consultaResult.getEstado();
				 esCancelable = consultaResult.getEsCancelable();
			}
			// Order here: a status not starting with "S" gives C203, a state other than "Vigente"
			// gives C201, a null esCancelable gives C200, then "No cancelable" gives C205,
			// "Cancelable con aceptación" gives C206 and any other value C207; equals is
			// case-sensitive
			if(codigoEstatus.startsWith("S")) {
				if(estado.equals("Vigente")) {
					if(esCancelable != null) {
						if(esCancelable.equals("No cancelable")) {
							return "C205";
						} else if(esCancelable.equals("Cancelable con aceptaci\u00f3n")) {
							return "C206";
						} else {
							return "C207";
						}
					} else {
						return "C200";
					}
				} else {
					return "C201";
				}
			} else {
				return "C203";
			}
		} catch (Exception ex) {
			this.error =  "No fue posible procesar la respuesta de la consulta: "+response;
		}
		return null;
	}
	
	public String consultarEstado(String re, String rr, String tt, String id) throws Exception {
        return consultarEstado(re, rr, tt, id, 30);
    }
	
	/**
	 * Same request path, but returns the Estado text itself rather than a code.
	 */
	public String consultarEstado(String re, String rr, String tt, String id, int timeout) throws Exception {
		String expresionImpresa = "?re="+dataEncode(re)+"&rr="+dataEncode(rr)+"&tt="+tt+"&id="+id;
		ConsultaCFDI consultaCFDI = new ConsultaCFDI();
		Document consulta = consultaCFDI.build(expresionImpresa);
		if(consulta != null) {			
			String consultaqr = getUrlConsultaQR(ambiente);
			SOAPClient soapClient = new SOAPClient(consulta, consultaqr, SOAP_ACTION_CONSULTA_QR, timeout);
			String response = null;
			try {
				response = soapClient.sendSOAPMessage();
			} catch (Exception ex) {
				this.error =  "No fue posible consultar el ws del SAT";
				return null;
			}
			return verificarRespuestaEstado(response);
		} else {
			this.error = consultaCFDI.getError();
		}
		return null;
	}
	
	/**
	 * Returns Estado as the reply gives it. If the result element exists without an Estado, null
	 * comes back and error is left untouched.
	 */
	public String verificarRespuestaEstado(String response) {
		try {
			String estado;
			DocumentDOM dd = new DocumentDOM();
			Document body  = dd.getDocument(response);
			Node consulta = body.getElementsByTagName("ConsultaResponse").item(0);
			
			if(ambiente == Ambiente.DUMMY) {				
				estado = body.getElementsByTagName("Estado").item(0).getTextContent();
				validacionEFOS = body.getElementsByTagName("ValidacionEFOS").item(0).getTextContent();
			} else {
				 JAXBContext jaxbContext = JAXBContext.newInstance(ConsultaResponse.class);
				 Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
				 ConsultaResponse consultaResponse = (ConsultaResponse) jaxbUnmarshaller.unmarshal(consulta);
				 ConsultaResult consultaResult = consultaResponse.getConsultaResult();
				 
				 estado = consultaResult.getEstado();
				 validacionEFOS = consultaResult.getValidacionEFOS();
			}
			return estado;
		} catch (Exception ex) {
			this.error =  "No fue posible procesar la respuesta de la consulta: "+response;
		}
		return null;
	}

	/**
	 * Message from the most recent failure on this instance; a later success does not clear it.
	 */
	public String getError() {
		return error;
	}

    public String getValidacionEFOS() {
        return validacionEFOS;
    }

}
