/*
 * Defines a floor plan element that can draw itself with an offset and scale, and test whether it
 * contains a point.
 */
package be.syderel.common.ui;

import android.graphics.Canvas;

public interface FloorPlanItem {
    public void draw(Canvas c, float translateX, float translateY, float scaleX);

    public boolean contains(final float x, final float y);

    public Integer getX();

    public Integer getY();

    public Integer getWidth();

    public Integer getHeight();

    public boolean isSelected();
}
