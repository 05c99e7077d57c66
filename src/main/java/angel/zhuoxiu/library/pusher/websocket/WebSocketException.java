/*
 * A checked exception type with no fields or constructors of its own.
 */
package angel.zhuoxiu.library.pusher.websocket;

public class WebSocketException extends Exception {
	private static final long serialVersionUID = 1L;
}
