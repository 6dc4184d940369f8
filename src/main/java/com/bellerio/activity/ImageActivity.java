/*
 * Displays one attachment's image full-screen with pinch-zoom, reading the Attachment that
 * getIntentByAttachment serialised into the launching intent. A loading overlay stays up until the
 * image loader reports success, failure or cancellation. A single tap closes the screen, and the
 * save label asks for confirmation before handing the image URL to the system to view.
 */
package com.bellerio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bellerio.R;
import com.bellerio.business.model.Attachment;
import com.bellerio.fragment.ConfirmFragment;
import com.bellerio.widget.alertview.LoadView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageActivity extends BaseActivity implements ImageViewTouch.OnImageViewTouchSingleTapListener, View.OnClickListener{

    /**
     * Extra key written by getIntentByAttachment and read back in onCreate; both sides must use
     * the same key.
     */
    public static final String BUNDLE_KEY = "bundle_attachment";

    private ImageViewTouch imageView;
    private Attachment attachment;
    private LoadView loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        // The overlay is shown before the attachment is checked, so every load outcome below has
        // to hide it.
        loadView = LoadView.create(this);
        loadView.show();
        attachment = (Attachment) getIntent().getSerializableExtra(BUNDLE_KEY);
        // A missing attachment shows an error toast and closes the screen without loading
        // anything.
        if (attachment == null) {
            Toast.makeText(this, R.string.error_load_image_fail, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            TextView textView = (TextView) findViewById(R.id.tv_image_save);
            textView.setOnClickListener(this);

            imageView = (ImageViewTouch) findViewById(R.id.iv_image_content);
            imageView.setSingleTapListener(this);
            ImageLoader.getInstance().displayImage(attachment.getResourceUrl(), imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    //NOTHING
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // On failure the generic attachment icon replaces the image so the viewer is
                    // not left blank.
                    imageView.setImageResource(R.mipmap.ic_attachment_other);
                    loadView.hide();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    loadView.hide();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    loadView.hide();
                }
            });
        }
    }

    @Override
    public void onSingleTapConfirmed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Tapping the save label opens a title-only confirmation; only onConfirm continues to
        // doSaveImage.
        ConfirmFragment fragment = ConfirmFragment.create();
        fragment.setTitleOnly();
        fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                doSaveImage();
            }

            @Override
            public void onCancel() {
                // Nothing
            }
        });
        fragment.show(getSupportFragmentManager(), "CONFIRM", R.string.confirm_to_download_image, R.string.app_name);
    }

    public void doSaveImage() {
        // Opens the attachment's resource URL with an ACTION_VIEW intent, so another app decides
        // how to show or store it.
        Uri uri = Uri.parse(attachment.getResourceUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Builds the launch intent with the attachment as a Serializable extra under BUNDLE_KEY.
     */
    public static Intent getIntentByAttachment(Context context, Attachment att) {
        Intent intent = new Intent(context, ImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY, att);
        intent.putExtras(bundle);
        return intent;
    }
}
