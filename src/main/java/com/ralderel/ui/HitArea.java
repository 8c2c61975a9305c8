/*
 * Closed polygon built from a DataRecord's coordinates, used to test whether a touch point falls
 * inside it.
 */
package com.ralderel.ui;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

public final class HitArea {

    private Path path;
    private boolean rectangular;
    final DataRecord owner;

    /**
     * A four-value list holds two corners; its bounds form the rectangle used in contains.
     * Example: {0,0,100,50} gives bounds 0,0 to 100,50.
     */
    private HitArea(DataRecord record, int ai[]) {
        owner = record;
        path = new Path();
        int i = ai.length;
        rectangular = i == 4;
        // coordinates come as x,y pairs; the first pair starts the path
        for (int j = 0; j < i; ) {
            if (j == 0) {
                path.moveTo(ai[j++], ai[j++]);
                continue;
            }
            path.lineTo(ai[j++], ai[j++]);
        }

        path.close();
    }

    /**
     * Entry point used by DataRecord.createArea; the byte only selects this constructor.
     */
    HitArea(DataRecord record, int ai[], byte byte0) {
        this(record, ai);
    }

    /**
     * rectf is caller-supplied scratch space that is overwritten with the path bounds. Rectangles
     * test the point against those bounds. Other shapes clip a Region to the bounds and test the
     * point with its coordinates cut to ints.
     */
    public final boolean contains(RectF rectf, float f, float f1) {
        boolean flag = false;
        if (path != null) {
            rectf.setEmpty();
            path.computeBounds(rectf, true);
            if (rectangular)
                flag = rectf.contains(f, f1);
            else {
                Region region = new Region();
                region.setPath(path, region);
                region.setPath(path, new Region((int) rectf.left, (int) rectf.top, (int) rectf.right, (int) rectf.bottom));
                flag = region.contains((int) f, (int) f1);
            }
        }
        return flag;
    }

}
