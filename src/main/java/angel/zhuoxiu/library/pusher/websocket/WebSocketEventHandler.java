/*
 * Callbacks for a socket opening, receiving a WebSocketMessage and closing.
 */
package angel.zhuoxiu.library.pusher.websocket;

public interface WebSocketEventHandler {
    void onOpen();
    void onMessage(WebSocketMessage message);
    void onClose();
}
