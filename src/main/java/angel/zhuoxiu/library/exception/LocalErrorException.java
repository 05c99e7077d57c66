/*
 * Checked exception with no message or fields beyond its serialization id.
 */
package angel.zhuoxiu.library.exception;

public class LocalErrorException extends Exception {

	private static final long serialVersionUID = -6250696980771831173L;

}
