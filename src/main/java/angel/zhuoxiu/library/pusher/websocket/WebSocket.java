/*
 * Contract for a socket client that can connect, send text, close and report whether it is
 * connected. Connecting, sending and closing can throw WebSocketException, and an event handler
 * can be set and read back.
 */
package angel.zhuoxiu.library.pusher.websocket;

public interface WebSocket {
    void connect() throws WebSocketException;

    void setEventHandler(WebSocketEventHandler eventHandler);

    WebSocketEventHandler getEventHandler();

    void send(String data) throws WebSocketException;

    void close() throws WebSocketException;

    boolean isConnected();
}
