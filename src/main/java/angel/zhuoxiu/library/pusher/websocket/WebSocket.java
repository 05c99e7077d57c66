package angel.zhuoxiu.library.pusher.websocket;

public interface WebSocket {
    /**
     * connect, send and close throw the checked WebSocketException; isConnected declares no
     * exception.
     */
    public abstract void connect() throws WebSocketException;

    public abstract void setEventHandler(WebSocketEventHandler eventHandler);

    public abstract WebSocketEventHandler getEventHandler();

    public abstract void send(String data) throws WebSocketException;

    public abstract void close() throws WebSocketException;

    public abstract boolean isConnected();
}
