/*
 * Wraps the stored query Document in a SOAP 1.1 envelope, POSTs it and returns the reply body as
 * text. The constructor only keeps its arguments; each sendSOAPMessage call builds a new envelope
 * and opens a new connection.
 */
package mx.com.galnoza.merida.consultacfdi.utilerias;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mx.com.galnoza.merida.consultacfdi.doms.DocumentDOM;

import org.w3c.dom.Document;

/**
 * Sends a document as the body of a SOAP 1.1 envelope and returns the reply as text; an HTTP
 * error status or a network failure throws
 */
public class SOAPClient {
	private Document consulta;
	private String url;
	private String soapAction;
	private int timeout;

	public SOAPClient(Document consulta, String url, String soapAction, int timeout) {
		this.consulta = consulta;
		this.url = url;
		this.soapAction = soapAction;
		this.timeout = timeout;
	}

	public String sendSOAPMessage() throws Exception {
		DocumentDOM dd = new DocumentDOM();
		Document envelope = dd.getDocument("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body/></s:Envelope>");
		// The literal has no whitespace, so the root's first child is s:Body; importNode makes a
		// deep copy owned by the envelope, because a node from another Document can't be appended
		// directly.
		envelope.getDocumentElement().getFirstChild().appendChild(envelope.importNode(consulta.getDocumentElement(), true));
		// The only XML declaration is the envelope's own, which states UTF-8
		byte[] mensaje = dd.getString(envelope).getBytes(StandardCharsets.UTF_8);

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// timeout is in seconds: 30 becomes 30000 ms for the connect and for each read; 0 waits
		// forever, and a negative value throws IllegalArgumentException.
		connection.setConnectTimeout(timeout * 1000);
		connection.setReadTimeout(timeout * 1000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// SOAP 1.1 sends the action as a quoted string.
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream os = connection.getOutputStream()) {
			os.write(mensaje);
		}
		// getInputStream throws IOException for an HTTP error status
		try (InputStream is = connection.getInputStream()) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}
}
