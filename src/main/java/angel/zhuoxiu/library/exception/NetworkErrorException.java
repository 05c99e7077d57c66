/*
 * Checked exception with no message or fields beyond its serialization id.
 */
package angel.zhuoxiu.library.exception;

public class NetworkErrorException extends Exception {

	private static final long serialVersionUID = -3528082217831015380L;
}
