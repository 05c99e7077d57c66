/*
 * Package-private callback that reports a parse status flag together with a frame index.
 */
package angel.zhuoxiu.library.view;

interface GifAction{
    void parseOk(boolean parseStatus,int frameIndex);
}
