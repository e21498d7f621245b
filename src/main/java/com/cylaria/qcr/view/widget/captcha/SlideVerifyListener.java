/*
 * Receives SlideVerifyView's result each time the user lets go of the slider.
 */
package com.cylaria.qcr.view.widget.captcha;

public interface SlideVerifyListener {

    /** Released after a move of width pixels of the big image. */
    void onSuccess(float width);

    /** Released without a move. */
    void onFail();
}
