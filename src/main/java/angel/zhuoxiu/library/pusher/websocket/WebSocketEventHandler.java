package angel.zhuoxiu.library.pusher.websocket;

/**
 * Installed on a WebSocket through setEventHandler; implementers must supply all three callbacks.
 */
public interface WebSocketEventHandler {
    public abstract void onOpen();
    public abstract void onMessage(WebSocketMessage message);
    public abstract void onClose();
}
