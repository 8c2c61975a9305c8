/*
 * Flips the body model: while the front is showing, a click animates the front view out and the
 * back view in, hides the front and shows the back, then toggles isFront and relabels the button;
 * the next click runs the same steps in reverse.
 */
package com.ralderel.pit.smart;

import android.view.View;

import com.ralderel.util.AnimationUtil;

final class SmartBodyFlipListener implements View.OnClickListener {
    final SmartBodyActivity activity;

    SmartBodyFlipListener(SmartBodyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.frontView.startAnimation(activity.isFront ? AnimationUtil.frontOutAnimation() : AnimationUtil.frontInAnimation());
        activity.backBodyView.startAnimation(activity.isFront ? AnimationUtil.backInAnimation() : AnimationUtil.backOutAnimation());
        activity.frontView.setVisibility(activity.isFront ? View.GONE : View.VISIBLE);
        activity.backBodyView.setVisibility(activity.isFront ? View.VISIBLE : View.GONE);
        activity.isFront = !activity.isFront;
        // The label names the side the next click will show: after flipping to the back it reads
        // 正面 (front), and after flipping to the front it reads 背面 (back).
        activity.changeButton.setText(activity.isFront?"背面":"正面");
    }
}
