/*
 * An empty marker interface with no methods to implement.
 */
package angel.zhuoxiu.library.pusher;

public interface PusherCallback {
}
