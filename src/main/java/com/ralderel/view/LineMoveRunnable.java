/*
 * Moves the hot-click view's image from a start point to a target point along a straight line in
 * 20-pixel steps. Each run posts the step's offset to the view's messageHandler, which translates
 * the image matrix, and then queues itself again 10 ms later. The view's locked flag stays true
 * from construction until the last step.
 */
package com.ralderel.view;

import com.ralderel.util.AppLog;

public final class LineMoveRunnable implements Runnable {

    /**
     * Current position along the path, updated on every step.
     */
    private float x;
    private float y;
    /**
     * End point; the final step lands exactly here.
     */
    private float targetX;
    private float targetY;

    // 直线方程 y=ax+b
    private boolean horizontal;
    /**
     * 1 when the driving coordinate grows toward the target and -1 when it shrinks.
     */
    private float direction;
    /**
     * Slope and intercept stay 0 when the path is vertical or horizontal, and then only the
     * driving axis moves.
     */
    private float a;
    private float b;

    final HotClickView hotClickView;

    /**
     * For example, a start of (0, 0) and a target of (100, 50) gives a = 0.5 and b = 0, so the
     * path is stepped along x.
     */
    public LineMoveRunnable(HotClickView hotClickView, float startX,
            float startY, float targetX, float targetY) {
        super();
        this.hotClickView = hotClickView;

        x = startX;
        y = startY;
        this.targetX = targetX;
        this.targetY = targetY;

        // Equal x or equal y would make the slope zero or divide by zero, so the line equation is
        // skipped.
        if (targetY - startY == 0 || targetX - startX == 0) {

        } else {
            // y=ax+b, a=(y2-y1)/(x2-x1), b = y2-a*x2
            a = (targetY - startY) / (targetX - startX);
            b = targetY - a * targetX;
        }

        // 水平或垂直，每次移动步近
        float disX = Math.abs(startX - targetX);
        float disY = Math.abs(startY - targetY);
        // The longer axis drives the steps, so every step moves that axis by a whole 20 pixels,
        // and the other axis follows the line.
        horizontal = disX > disY;

        // 方向，1,正向移动；-1,负向移动
        if (horizontal) {
            direction = (targetX - startX > 0) ? 1f : -1f;
        } else {
            direction = (targetY - startY > 0) ? 1f : -1f;
        }

        // The view stays locked until run reaches the target.
        hotClickView.locked = true;
    }

    @Override
    public final void run() {
        // 位移
        float dx = 0.0F; // x'
        float dy = 0.0F; // y'

        // 是否到终点，true,是
        boolean end = false;
        // Pixels moved along the driving axis on each step.
        float speed = 20;

        // 位移增量计算: (x', y') = (x+x', y+y')
        if (horizontal) {
            // 沿X轴步进，y由直线方程求得
            dx = (speed * direction);
            x += (speed * direction);
            // On a step that passes the target, x is put back and the step shrinks to the distance
            // left. With the example above, the fifth step finds x = 100, goes back to 80, and
            // makes dx 20.
            if(direction > 0){
                if (x >= targetX) {
                    x -= (speed * direction);
                    end = true;
                    dx = targetX - x;
                    // 立即到位
                    x = targetX;
                }
            }else{
                if (x <= targetX) {
                    x -= (speed * direction);
                    end = true;
                    dx = targetX - x;
                    // 立即到位
                    x = targetX;
                }
            }
            // y is taken from the line, so in the example dy is 10 on each step and the image ends
            // at (100, 50).
            if (a != 0 || b != 0) {
                float newY = a * x + b;
                dy = newY - y;
                y = newY;
            }
        } else {
            // 沿Y轴步进，x由直线方程求得
            dy = (speed * direction);
            y += dy;
            if(direction > 0){
                if (y >= targetY) {
                    y -= (speed * direction);
                    end = true;
                    dy = targetY - y;
                    // 立即到位
                    y = targetY;
                }
            }else{
                if (y <= targetY) {
                    y -= (speed * direction);
                    end = true;
                    dy = targetY - y;
                    // 立即到位
                    y = targetY;
                }
            }
            if (a != 0 || b != 0) {
                // Solving y = ax + b for x; a is not zero here, because it is only set on a sloped
                // line.
                float newX = (y - b) / a;
                dx = newX - x;
                x = newX;
            }
        }

        // 参数分别为：x轴增量，y轴增量
        hotClickView.messageHandler.obtainMessage(0,
                new Float[] { dx, dy }).sendToTarget();

        // Rescheduling on the same handler keeps the steps in order with the translate messages.
        if (!end) {
            hotClickView.messageHandler.postDelayed(this, 10L);
        } else {
            hotClickView.locked = false;
            AppLog.logDebug(hotClickView.locked + ", End!");
        }
    }
}
