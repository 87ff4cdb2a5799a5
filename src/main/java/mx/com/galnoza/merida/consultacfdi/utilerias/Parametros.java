/*
 * Reads four settings from the classpath resource /conf.properties into a singleton, once, and
 * exposes them through read-only getters.
 */
package mx.com.galnoza.merida.consultacfdi.utilerias;

import java.io.InputStream;
import java.util.Properties;

public class Parametros {
	
	private String consultaqr;
	private String consultaqrProd;
	private String consultaqrDummy;
	private String soapActionConsultarqr;

	
	/*-----------------------------------------------------------------------------*/
	/*Begin Creacion del patron de diseno de tipo singleton       */
	private Parametros() {		      
			
		// Any failure is only printed, so the instance is still created. For example, a missing
		// resource makes load receive null and throw, which leaves all four fields null.
		try {
			Properties properties = new Properties();
			
			try (InputStream is = getClass().getResourceAsStream("/conf.properties")) {
				properties.load(is);
			}
			
			// getProperty returns null for a key absent from the file, so each getter may return
			// null.
			this.consultaqr = properties.getProperty("consultaqr");		
			this.consultaqrProd = properties.getProperty("consultaqrProd");	
			this.consultaqrDummy = properties.getProperty("consultaqrDummy");	
			this.soapActionConsultarqr = properties.getProperty("soapActionConsultarqr");	
			
		} catch (Exception ex) {			
			ex.printStackTrace();			
		}
		
	}
	
	/**
	 * This holder is initialized on the first getInstance call, so the file is read lazily and
	 * only once, even with concurrent callers.
	 */
	private static class ParametrosHolder {
		private static final Parametros INSTANCE = new Parametros();
	}
	
	public static Parametros getInstance() {
		return ParametrosHolder.INSTANCE;
	}
	/*--------------------------------------------------------------------------*/
	/*Get's             */	

	public  String getConsultaqr(){
		return this.consultaqr;
	}
	
	public  String getConsultaqrProd(){
		return this.consultaqrProd;
	}
	
	public  String getConsultaqrDummy(){
		return this.consultaqrDummy;
	}
	
	public  String getSoapActionConsultarqr(){
		return this.soapActionConsultarqr;
	}


}
