/*
 * Command-line run of the three CancelacionCFDI queries on one CFDI: args[0] names the Ambiente,
 * args[1] to args[4] go unchanged to every query, and each result is printed, or getError when the
 * result is null.
 */
import mx.com.galnoza.merida.consultacfdi.CancelacionCFDI;
import mx.com.galnoza.merida.consultacfdi.CancelacionCFDI.Ambiente;

/**
 * Consulta un CFDI: java -cp target/classes:<dependencias> examples/Consulta.java AMBIENTE re rr tt id
 */
public class Consulta {
	public static void main(String[] args) throws Exception {
		CancelacionCFDI cancelacion = new CancelacionCFDI(Ambiente.valueOf(args[0]));
		imprimir("consultarEstatus", cancelacion.consultarEstatus(args[1], args[2], args[3], args[4]), cancelacion);
		// Printed right after consultarEstatus, before the other two queries run.
		System.out.println("getValidacionEFOS: " + cancelacion.getValidacionEFOS());
		imprimir("consultarEsCancelable", cancelacion.consultarEsCancelable(args[1], args[2], args[3], args[4]), cancelacion);
		imprimir("consultarEstado", cancelacion.consultarEstado(args[1], args[2], args[3], args[4]), cancelacion);
	}

	private static void imprimir(String consulta, String resultado, CancelacionCFDI cancelacion) {
		System.out.println(consulta + ": " + (resultado != null ? resultado : "null, getError: " + cancelacion.getError()));
	}
}
