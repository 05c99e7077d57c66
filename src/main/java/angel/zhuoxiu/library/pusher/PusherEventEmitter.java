/*
 * Package-private contract for adding and removing PusherCallback listeners, either for all events
 * or for one named event.
 */
package angel.zhuoxiu.library.pusher;

interface PusherEventEmitter {
    void bindAll(PusherCallback callback);

    void bind(String eventName, PusherCallback callback);

    void unbindAll();

    void unbind(PusherCallback callback);
}
