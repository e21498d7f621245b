/*
 * Builds the captcha in code: a frame stacks the piece over the picture, and a seek bar below
 * moves the piece right one pixel per step. It shows in a dialog it makes for itself; setImages
 * fills and opens it, and each release reports to the listener, which must be set before the first
 * drag.
 */
package com.cylaria.qcr.view.widget.captcha;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** A slide captcha in its own dialog. Images show at pixel size, so the slider counts image pixels. */
public class SlideVerifyView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private final Dialog dialog;
    private final ImageView bigImage;
    private final ImageView smallImage;
    private final SeekBar slider;
    private SlideVerifyListener listener;

    public SlideVerifyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        bigImage = new ImageView(context);
        smallImage = new ImageView(context);
        frame.addView(bigImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Added second so it draws over the picture; both start at the frame's top-left.
        frame.addView(smallImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(frame);
        slider = new SeekBar(context);
        slider.setOnSeekBarChangeListener(this);
        addView(slider);
        dialog = new Dialog(context);
        dialog.setContentView(this);
    }

    public void setImages(Bitmap big, Bitmap small, double height) {
        bigImage.setImageBitmap(big);
        smallImage.setImageBitmap(small);
        smallImage.setTranslationY((float) height);
        // The range is the free width, so at full travel the piece's right edge meets the
        // picture's; a 300 px picture and a 60 px piece give 0 to 240.
        slider.setMax(big.getWidth() - small.getWidth());
        dialog.show();
    }

    public void setListener(SlideVerifyListener listener) {
        this.listener = listener;
    }

    /** Puts the slider and the piece back and closes the dialog until setImages shows it again. */
    public void reset() {
        slider.setProgress(0);
        dialog.dismiss();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for setProgress too, so reset also moves the piece back to x 0.
        smallImage.setTranslationX(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only position 0 fails here; the listener judges any other position.
        if (seekBar.getProgress() > 0) {
            listener.onSuccess(seekBar.getProgress());
        } else {
            listener.onFail();
        }
    }
}
