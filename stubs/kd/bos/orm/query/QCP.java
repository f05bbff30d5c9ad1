// Stand-in for the host platform's query comparison operators.
package kd.bos.orm.query;

public class QCP {

	public static final String in = "in";

	public static final String equals = "=";
}
