/*
 * A base fragment that inflates one shared layout in onCreate and returns it from onCreateView.
 * Subclasses put their views into its content container through setContentView, and toggle a
 * progress overlay that absorbs touches. It also starts camera capture or gallery pick with
 * startActivityForResult, holding the caller's listener and the capture target file in fields
 * until onActivityResult hands back a File. Those fields hold one pending request at a time, so a
 * second request replaces the first one's listener.
 */
package com.mimetor.baio.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import angel.zhuoxiu.library.util.AndroidUtils;

import com.mimetor.baio.R;

import java.io.File;
import java.util.Date;

public abstract class BAIOFragment extends Fragment {
    public static interface MediaActionListener {
        public void OnComplete(File file);
    }

    /**
     * Log tag taken from the runtime subclass, so each subclass logs under its own simple name.
     */
    protected String tag = this.getClass().getSimpleName();

    /**
     * Request codes let onActivityResult tell a capture result from a pick result.
     */
    protected static final int REQUEST_IMAGE_CAPTURE = 501;
    protected static final int REQUEST_IMAGE_PICK = 502;
    View baioFragmentView;
    ViewGroup contentContainer;
    View progressContainer;


    /**
     * Target file chosen by captureImage; it is read back when the capture result arrives.
     */
    File mediaFile;
    MediaActionListener mediaActionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once per onCreate with no parent, so setContentView, showProgress and
        // hideProgress are usable only after onCreate has run.
        baioFragmentView = getActivity().getLayoutInflater().inflate(R.layout.baio_fragment, null);
        contentContainer = (ViewGroup) baioFragmentView.findViewById(R.id.baio_fragment_content_container);
        progressContainer = baioFragmentView.findViewById(R.id.baio_fragment_progress_container);
        // Returning true consumes every touch, so while the overlay is visible the views beneath
        // it get no input.
        progressContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ignores the supplied inflater and container and returns the view built in onCreate.
        return baioFragmentView;
    }

    protected void setContentView(View view) {
        // Appends rather than replaces, so calling it twice leaves both views in the container.
        contentContainer.addView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract void reload();

    protected void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        progressContainer.setVisibility(View.GONE);
    }

    public BAIOActivity getBaioActivity() {
        // Yields null when the host activity is not a BAIOActivity, and getAuthToken then returns
        // null as well.
        return getActivity() instanceof BAIOActivity ? (BAIOActivity) getActivity() : null;
    }

    public String getAuthToken() {
        return getBaioActivity() != null ? getBaioActivity().getAuthToken() : null;
    }

    public void setPainting(boolean painting) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    protected void captureImage(MediaActionListener listener) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds plus the extension, for example
        // 1400000000000.jpeg, inside the external cache directory.
        mediaFile = generateFile("jpeg");

        Log.i(tag, "generatedFile=" + mediaFile);
        // The camera app writes the full image to this file, which is why the capture result path
        // uses mediaFile rather than the returned intent data.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
        // The listener is stored only when some activity can handle the intent. Otherwise nothing
        // starts and the listener is never called.
        if (AndroidUtils.isIntentAvailable(getActivity(), takePictureIntent)) {
            mediaActionListener = listener;
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    protected void pickImage(MediaActionListener listener) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (AndroidUtils.isIntentAvailable(getActivity(), intent)) {
            mediaActionListener = listener;
            this.startActivityForResult(intent, REQUEST_IMAGE_PICK);
        }
    }

    private File generateFile(String extension) {
        return new File(getActivity().getExternalCacheDir(), new Date().getTime() + "." + extension);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(tag, "onActivityResult resultCode=" + resultCode + " requestCode=" + requestCode);

        // Cancelled or failed results run neither branch, so no listener is called.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                if (mediaActionListener != null) {
                    // Delivers the pre-generated file, then clears both fields so a later result
                    // cannot reuse them.
                    mediaActionListener.OnComplete(mediaFile);
                    mediaActionListener = null;
                    mediaFile = null;
                }
            } else if (requestCode == REQUEST_IMAGE_PICK) {
                if (mediaActionListener != null) {
                    // Converts the returned content data to a File through the helper. It is
                    // called once for the log line and again for the listener.
                    Log.i(tag, AndroidUtils.parseFileByIntentData(getActivity(), data).toString());
                    mediaActionListener.OnComplete(AndroidUtils.parseFileByIntentData(getActivity(), data));
                }

            }


        }


    }
}
