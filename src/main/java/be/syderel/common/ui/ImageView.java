/*
 * Wraps the platform ImageView so that each of the four image setters calls an optional listener
 * once the base class has applied the new image. The listener receives this view and can read the
 * new content from it; with no listener set, the setters behave as in the base class.
 */
package be.syderel.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * Android's {@link android.widget.ImageView ImageView} with an extra method
 * {@link #setOnImageChangedListener(OnImageChangedListener) setOnImageChangedListener(listener)} that takes an
 * {@link be.syderel.common.ui.ImageView.OnImageChangedListener OnImageChangedListener} as argument.
 */
public class ImageView extends android.widget.ImageView {
  public interface OnImageChangedListener {
    public void onImageChanged(ImageView view);
  }

  /**
   * Holds one listener; setting another replaces it, and null stops the callbacks.
   */
  private OnImageChangedListener listener;

  public ImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ImageView(Context context) {
    super(context);
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    // The callback comes after super returns, so the view already shows the new bitmap.
    super.setImageBitmap(bm);
    if (listener != null)
      listener.onImageChanged(this);
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    if (listener != null)
      listener.onImageChanged(this);
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);
    if (listener != null)
      listener.onImageChanged(this);
  }

  @Override
  public void setImageURI(Uri uri) {
    super.setImageURI(uri);
    if (listener != null)
      listener.onImageChanged(this);
  }

  public void setOnImageChangedListener(OnImageChangedListener listener) {
    this.listener = listener;
  }
}
