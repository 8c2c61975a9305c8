/*
 * A slideshow of full-size images with a title and a row of page dots. setPages copies a
 * key-to-ParamValue map, and rebuildViews makes one image and one dot per entry, giving both the
 * entry's key as tag. updateIndicator uses the current image's tag to set the title and light the
 * dot with the same tag. startAutoFlip schedules a FlipTask every five seconds, whose message 3
 * reaches FlipperHandler and calls showNext. The view takes every touch inside its bounds from its
 * children.
 */
package com.ralderel.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.ParamValue;
import com.ralderel.util.AnimationUtil;
import com.ralderel.util.AppLog;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class VFlipperView extends LinearLayout {

    protected Context context;
    /**
     * True when the view was inflated from XML and false when it was built in code.
     */
    protected boolean useAttrs;
    /**
     * A HashMap copy of the caller's pages, so the page order follows the map's iteration and not
     * the caller's order.
     */
    protected Map pages;

    protected ViewFlipper flipper;
    protected LinearLayout indicatorLayout;
    protected TextView titleView;
    protected RelativeLayout tipsLayout;

    protected FlipListener listener;
    protected Rect hitRect;
    protected Timer timer;
    /**
     * Set when the field is initialised, before the constructor body runs, so init and
     * stopAutoFlip can use it.
     */
    protected Handler handler = new FlipperHandler(this);

    // inflate from xml
    public VFlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        useAttrs = true;
        // Inflating from XML starts with no pages; setPages has to be called to fill it.
        init(null);
    }

    // create by code
    public VFlipperView(Context context, Map pages) {
        super(context);
        this.context = context;
        useAttrs = false;
        init(pages);
    }

    /**
     * A null view, a view without a tag, or a key that is not in pages leaves the title and dots
     * unchanged.
     */
    private void updateIndicator(View view) {
        if (view != null) {
            Object key = view.getTag();

            if (key != null) {
                ParamValue pv = (ParamValue) pages.get(key.toString());

                if (pv != null) {
                    titleView.setText(pv.getKey());

                    // findViewWithTag compares with equals, so the dot with the same key string
                    // matches.
                    View logView = indicatorLayout
                            .findViewWithTag(key);
                    int count = indicatorLayout.getChildCount();

                    for (int i = 0; i < count; i++) {
                        // Every child of the indicator row must be an ImageView, which
                        // rebuildViews ensures.
                        ImageView iv = (ImageView) indicatorLayout.getChildAt(i);
                        if (iv == logView) {
                            iv.setImageResource(R.drawable.pic_viewflipper_on);
                        } else {
                            iv.setImageResource(R.drawable.pic_viewflipper_off);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the view tree from the layout resource, then loads the given pages.
     */
    private void init(Map pages) {
        // Makes the view handle the touches it intercepts.
        setClickable(true);

        hitRect = new Rect();
        this.pages = new HashMap();

        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        setLayoutParams(params);

        View v = LayoutInflater.from(context)
                .inflate(R.layout.pub_vflipper, null);
        flipper = (ViewFlipper) v.findViewById(R.id.pub_vf);
        titleView = (TextView) v.findViewById(R.id.pub_tv_img_title);
        indicatorLayout = (LinearLayout) v.findViewById(R.id.pub_ly_img_logs);
        tipsLayout = (RelativeLayout) v.findViewById(R.id.pub_rl_tips);
        addView(v);

        setPages(pages);
    }

    /**
     * Clears both the images and the dots and rebuilds them together, so image i and dot i share a
     * key.
     */
    private void rebuildViews() {
        flipper.removeAllViews();
        indicatorLayout.removeAllViews();

        // One LayoutParams pair is shared by all images and all dots.
        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        // A fixed 20-pixel gap to the left of each dot.
        lp2.leftMargin = 20;

        for (String key : (Set<String>) pages.keySet()) {
            ParamValue pv = (ParamValue) pages.get(key);

            ImageView iv1 = new ImageView(context);
            iv1.setLayoutParams(lp1);
            iv1.setScaleType(ImageView.ScaleType.FIT_XY);

            // Type 1 treats getNumber as a drawable resource id and type 2 treats getText as a
            // file path; any other type leaves the image empty.
            if (pv.getType() == 1) {
                iv1.setImageResource(pv.getNumber());
            } else if (pv.getType() == 2) {
                try {
                    iv1.setImageBitmap(BitmapFactory
                            .decodeStream((new FileInputStream(pv.getText()))));
                } catch (Exception e) {
                    // A file that can't be read is logged and its page is still added with no
                    // image.
                    AppLog.logException(e);
                }
            }

            iv1.setTag(key);
            flipper.addView(iv1);

            ImageView iv2 = new ImageView(context);
            iv2.setTag(key);
            iv2.setLayoutParams(lp2);
            iv2.setImageResource(R.drawable.pic_viewflipper_off);
            indicatorLayout.addView(iv2);
        }
    }

    /**
     * The animations are set on every move because showPrevious uses the opposite direction.
     */
    protected final void showNext() {
        flipper.setInAnimation(AnimationUtil.nextInAnimation());
        flipper.setOutAnimation(AnimationUtil.nextOutAnimation());
        flipper.showNext();
        updateIndicator(flipper.getCurrentView());
    }

    /**
     * Stops auto-flip first; the caller must call startAutoFlip again after replacing pages.
     */
    public final void setPages(Map pages) {
        stopAutoFlip();

        if (this.pages != null) {
            this.pages.clear();
        } else {
            this.pages = new HashMap();
        }

        // A null or empty map leaves the slideshow empty, and then updateIndicator gets no view
        // and does nothing.
        if (pages != null && !pages.isEmpty()) {
            this.pages.putAll(pages);
        }

        rebuildViews();
        // Lights the dot for the page the flipper shows after the rebuild.
        updateIndicator(flipper.getCurrentView());
    }

    protected final void showPrevious() {
        flipper.setInAnimation(AnimationUtil.previousInAnimation());
        flipper.setOutAnimation(AnimationUtil.previousOutAnimation());
        flipper.showPrevious();
        updateIndicator(flipper.getCurrentView());
    }

    public final void hideTips() {
        tipsLayout.setVisibility(View.GONE);

    }

    /**
     * Restarts from the first page. With a delay of 0, the first tick moves to the second page
     * right away, and later ticks come every 5000 ms.
     */
    public final void startAutoFlip() {
        stopAutoFlip();
        flipper.setDisplayedChild(0);
        updateIndicator(flipper.getCurrentView());

        // With one page or none there is nothing to flip, so no timer is created.
        if (pages.size() > 1) {
            timer = new Timer();
            timer.schedule(new FlipTask(this), 0, 5 * 1000);
        }
    }

    /**
     * Cancels the timer and drops any queued message 3 that it already posted, so no page move
     * arrives after the stop.
     */
    public final void stopAutoFlip() {
        if (timer != null) {
            timer.cancel();
        }

        if (handler != null) {
            handler.removeMessages(3);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        // The drawing rect is in the view's own coordinates, like the event's x and y, so the two
        // can be compared.
        getDrawingRect(hitRect);

        // 触点在本视图范围内时拦截事件
        if (hitRect.contains((int) motionevent.getX(),
                (int) motionevent.getY())) {
            // Returning true sends this and later touch events to this view's own touch handling,
            // so the child views never receive them.
            return true;
        }

        return super.onInterceptTouchEvent(motionevent);
    }
}
