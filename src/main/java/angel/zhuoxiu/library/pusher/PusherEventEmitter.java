package angel.zhuoxiu.library.pusher;

/**
 * Package-private contract; only classes in the pusher package can implement it.
 */
interface PusherEventEmitter {
    public abstract void bindAll(PusherCallback callback);

    public abstract void bind(String eventName, PusherCallback callback);

    public abstract void unbindAll();

    public abstract void unbind(PusherCallback callback);
}
