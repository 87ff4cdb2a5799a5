// STAND-IN for the SAT CFDI query service (ConsultaCFDIService) and for the dummy service of
// Ambiente.DUMMY, which can't be reached from here. It is not the real service: it answers
// from stubs/cfdis.csv. Start it through stubs/run, from the project root, which makes the
// keystore stubs/sat.p12 and passes its path and password.

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class ConsultaCFDIService {
	private static final String SOAP_ACTION = "http://tempuri.org/IConsultaCFDIService/Consulta";
	private static final Pattern EXPRESION = Pattern.compile("\\?re=((?:[^&]|&amp;)*)&rr=((?:[^&]|&amp;)*)&tt=([^&]*)&id=([^&]*)");

	public static void main(String[] args) throws Exception {
		char[] password = args[1].toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream fis = new FileInputStream(args[0])) {
			keyStore.load(fis, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			String action = exchange.getRequestHeaders().getFirst("SOAPAction");
			int status = 200;
			String reply;
			try {
				if (!("\"" + SOAP_ACTION + "\"").equals(action)) {
					throw new IllegalArgumentException("SOAPAction desconocida: " + action);
				}
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setNamespaceAware(true);
				String expresion = dbf.newDocumentBuilder().parse(exchange.getRequestBody())
						.getElementsByTagNameNS("http://tempuri.org/", "expresionImpresa").item(0).getTextContent();
				String[] campos = consultar(expresion);
				String p = exchange.getRequestURI().getPath().endsWith(".php") ? "" : "a:";
				reply = "<ConsultaResponse xmlns=\"http://tempuri.org/\"><ConsultaResult"
						+ " xmlns:a=\"http://schemas.datacontract.org/2004/07/Sat.Cfdi.Negocio.ConsultaCfdi.Servicio\">"
						+ elemento(p + "CodigoEstatus", campos[0]) + elemento(p + "EsCancelable", campos[1])
						+ elemento(p + "Estado", campos[2]) + elemento(p + "EstatusCancelacion", campos[3])
						+ elemento(p + "ValidacionEFOS", campos[4]) + "</ConsultaResult></ConsultaResponse>";
				System.out.println(exchange.getRequestHeaders().getFirst("Host") + " " + exchange.getRequestURI().getPath()
						+ " " + expresion + " -> " + campos[0]);
			} catch (Exception ex) {
				status = 500;
				reply = "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + ex.getMessage() + "</faultstring></s:Fault>";
				System.out.println(exchange.getRequestURI().getPath() + " -> 500 " + ex.getMessage());
			}
			byte[] bytes = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + reply
					+ "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.out.println("Stand-in del servicio de consulta de CFDI del SAT en https://127.0.0.1:443");
	}

	/**
	 * CodigoEstatus, EsCancelable, Estado, EstatusCancelacion and ValidacionEFOS for an expression
	 */
	private static String[] consultar(String expresion) throws Exception {
		Matcher m = EXPRESION.matcher(expresion);
		BigDecimal tt;
		try {
			tt = m.matches() ? new BigDecimal(m.group(3)) : null;
		} catch (NumberFormatException ex) {
			tt = null;
		}
		if (tt == null) {
			return new String[] { "N - 601: La expresi\u00f3n impresa proporcionada no es v\u00e1lida.", "", "", "", "" };
		}
		String re = m.group(1).replace("&amp;", "&"), rr = m.group(2).replace("&amp;", "&");
		// Header line, then id|re|rr|tt|Estado|EsCancelable|EstatusCancelacion|ValidacionEFOS
		List<String> lineas = Files.readAllLines(Paths.get("stubs/cfdis.csv"), StandardCharsets.UTF_8);
		for (String linea : lineas.subList(1, lineas.size())) {
			String[] c = linea.split("\\|", -1);
			if (c[0].equalsIgnoreCase(m.group(4)) && c[1].equals(re) && c[2].equals(rr) && new BigDecimal(c[3]).compareTo(tt) == 0) {
				return new String[] { "S - Comprobante obtenido satisfactoriamente.", c[5], c[4], c[6], c[7] };
			}
		}
		return new String[] { "N - 602: Comprobante no encontrado.", "", "No Encontrado", "", "" };
	}

	private static String elemento(String nombre, String valor) {
		return "<" + nombre + ">" + valor + "</" + nombre + ">";
	}
}
