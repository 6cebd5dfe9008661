/*
 * Makes a VideoView report a fixed size set through setDimensions, ignoring the parent's measure
 * specs; both sides are 0 until that call.
 */
package be.syderel.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ResizableVideoView extends VideoView {
  private int mForceHeight = 0;
  private int mForceWidth = 0;

  public ResizableVideoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ResizableVideoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ResizableVideoView(Context context) {
    super(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(mForceWidth, mForceHeight);
  }

  public void setDimensions(int w, int h) {
    // The new size applies at the next measure pass, which this method does not request.
    this.mForceHeight = h;
    this.mForceWidth = w;
  }
}
