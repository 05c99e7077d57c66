/*
 * A class with no fields or methods.
 */
package angel.zhuoxiu.library.pusher.websocket;

public class WebSocketMessage {
}
