/*
 * Checked exception with no message or fields beyond its serialization id.
 */
package angel.zhuoxiu.library.exception;

public class SessionExpiredException extends Exception {

	private static final long serialVersionUID = 4669541015011345294L;
}
