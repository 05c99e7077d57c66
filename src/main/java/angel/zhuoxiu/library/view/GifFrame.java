package angel.zhuoxiu.library.view;

import android.graphics.Bitmap;

/*
 * This class represents a frame in gif
 */
class GifFrame {  
    /**
     * Frames chain into a singly linked list through nextFrame; a new frame starts unlinked.
     */
    public GifFrame(Bitmap im,int del){  
        image = im;  
        delay = del;  
    }  
    /**
     * the time to remain with this frame
     */
    public int delay;   
    /**
     * the bitmap object of this frame
     */
    public Bitmap image;
    /**
     * the next frame in gif
     */
    public GifFrame nextFrame=null;
}
