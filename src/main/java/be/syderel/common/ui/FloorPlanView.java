/*
 * Draws a floor-plan bitmap with FloorPlanItem objects on top, and lets the user pan with one
 * finger, pinch-zoom with two and tap items. Touch events pass through one listener into handlers
 * that drive a NONE/DRAG/ZOOM state machine. A drag keeps its displacement in scrollX/scrollY
 * until the finger lifts, then folds it into the clamped offsetX/offsetY, while a pinch changes
 * scale and the scroll limits. onDraw combines offset, scroll and scale to pick the bitmap region
 * and to place each item. Sizes that depend on layout wait for onSizeChanged, which also replays
 * any earlier centerOn call.
 */
package be.syderel.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import be.syderel.common.Constants;
import be.syderel.common.R;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FloorPlanView extends View {
  private static final String LOG_TAG = Constants.getLogTag(FloorPlanView.class);

  /**
   * Each pinch step clamps scale into these bounds, but initSize does not, so a bitmap-to-window
   * ratio such as 0.3 can become the starting scale.
   */
  private static final float minScale = 0.5f;
  private static final float maxScale = 3.0f;

  private Bitmap background;
  /**
   * -1 means no resource; the attribute constructors set it before init reads it.
   */
  private int backgroundResId = -1;
  private Set<FloorPlanItem> items;
  /**
   * Current touch mode, changed only by the touch handlers below.
   */
  private Gesture currGesture = Gesture.NONE;
  /**
   * Displacement of the current drag from the down point, added on every draw and zeroed when the
   * drag ends.
   */
  private float scrollX, scrollY;
  /**
   * Finger spacing at the previous pinch move, or -1 when the current pinch has not recorded one
   * yet.
   */
  private float distance = -1;
  /**
   * capScroll uses these as the far limit, keeping a committed offset within -maxScroll..0.
   */
  private float maxScrollX = 0;
  private float maxScrollY = 0;
  private float offsetX = 0, offsetY = 0;
  private float scale = 1.0f;
  /**
   * Null until onSizeChanged; centerOn and pinch zoom both read its size.
   */
  private Rect visibleBounds;
  /**
   * Where the first finger went down; every drag is measured from here, not from the previous
   * move.
   */
  private float startX;
  private float startY;
  private OnFloorPlanItemClickListener clickListener;
  /**
   * Clip rectangle reused by onDraw, created on the first draw.
   */
  private Rect bounds;
  private int width = 0, height = 0;
  private int windowWidth;
  private int windowHeight;
  /**
   * A centerOn call waiting for the first layout, run once and cleared in onSizeChanged.
   */
  private DelayedAction action;

  private interface DelayedAction {
    public void execute(FloorPlanView view);
  }

  public interface OnFloorPlanItemClickListener {
    // Return true if the view should be redrawn after the click
    public boolean floorPlanItemClicked(FloorPlanItem clickedItem);
  }

  private static enum Gesture {
    NONE, DRAG, ZOOM;
  }

  public FloorPlanView(Context context) {
    super(context);
    init();
  }

  public FloorPlanView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloorPlanView);
      backgroundResId = a.getResourceId(R.styleable.FloorPlanView_map, -1);
      a.recycle();
    }
    init();
  }

  public FloorPlanView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloorPlanView);
      backgroundResId = a.getResourceId(R.styleable.FloorPlanView_map, -1);
    }
    init();
  }

  /**
   * Offsets are never positive: 0 shows the left or top edge and -max shows the far edge.
   */
  private static float capScroll(float scroll, float max) {
    // Example: capScroll(50, 700) gives 0 and capScroll(-900, 700) gives -700.
    if (scroll > 0)
      scroll = 0;
    else if (scroll < -max)
      scroll = -max;
    return scroll;
  }
  
  public void addFloorPlanItem(FloorPlanItem item, boolean redraw) {
    // The set is a HashSet, so an item equal to one already held is not added twice.
    items.add(item);
    if (redraw)
      invalidate();
  }

  /**
   * Before onSizeChanged there is no visible size, so the call is stored in action with the same
   * coordinates, and onSizeChanged makes it. Halving the width is integer division.
   */
  public void centerOn(final float x, final float y) {
    if (visibleBounds == null) {
      action = new DelayedAction() {
        @Override
        public void execute(FloorPlanView view) {
          view.centerOn(x, y);
        }
      };
    } else {
      // Example: visible width 800 and x 500 give offsetX 400 - 500 = -100, moving the plan left
      // so x lands mid-view.
      offsetX = visibleBounds.width() / 2 - x;
      offsetY = visibleBounds.height() / 2 - y;
    }
  }

  public void centerOn(FloorPlanItem item) {
    // Integer parts are used and halved with integer division.
    float desiredX = item.getX().intValue() + item.getWidth().intValue() / 2;
    float desiredY = item.getY().intValue() + item.getHeight().intValue() / 2;
    centerOn(desiredX, desiredY);
  }

  public Set<FloorPlanItem> getItems() {
    // A new set is returned, so callers can change it without touching the view's items.
    return items == null ? Collections.<FloorPlanItem> emptySet() : new HashSet<FloorPlanItem>(items);
  }

  public void setFloorPlanBackground(Bitmap bitmap) {
    background = bitmap;
    initSize();
  }

  public void setFloorPlanBackground(int resId) {
    backgroundResId = resId;
    // Decodes at once; initSize then resets limits, scale and centring for the new bitmap.
    background = BitmapFactory.decodeResource(getResources(), backgroundResId);
    initSize();
  }

  public void setFloorPlanItems(Collection<? extends FloorPlanItem> items) {
    this.items.clear();
    this.items.addAll(items);
    invalidate();
  }

  public void setOnItemClickListener(OnFloorPlanItemClickListener listener) {
    clickListener = listener;
  }

  private void handleActionDown(MotionEvent event) {
    startX = event.getX();
    startY = event.getY();
  }

  private void handleActionMove(MotionEvent event) {
    switch (currGesture) {
    case DRAG:
      // A second finger during a drag switches to zoom; the same event is handled again so it
      // records the starting spacing.
      if (event.getPointerCount() > 1) {
        currGesture = Gesture.ZOOM;
        distance = -1;
        handleActionMove(event);
        break;
      }

      scrollX = event.getX() - startX;
      scrollY = event.getY() - startY;

      invalidate();
      break;
    case NONE:
      // The first move after a down, or after a finger was lifted, starts a drag.
      currGesture = Gesture.DRAG;
      scrollX = event.getX() - startX;
      scrollY = event.getY() - startY;

      invalidate();
      break;
    case ZOOM:
      // With one finger left, the same event is handled again as a drag, measured from
      // startX/startY.
      if (event.getPointerCount() == 1) {
        currGesture = Gesture.DRAG;
        handleActionMove(event);
        break;
      }

      // A distance of -1 means a new pinch has started, so the first move only records the finger
      // spacing. Later moves scale by the ratio of the spacings, clamped to minScale..maxScale.
      float newDistance = spacing(event);
      if (distance != -1) {
        // Example: spacing 100 then 150 multiplies scale by 1.5, so 2.5 becomes 3.75 and is
        // clamped to 3.0.
        scale *= (newDistance / distance);
        scale = Math.min(scale, maxScale);
        scale = Math.max(scale, minScale);

        // Limits follow the scaled plan; width 1000 at scale 1.5 in an 800-wide view allows 1500 -
        // 800 = 700.
        if (width * scale > visibleBounds.width())
          maxScrollX = width * scale - visibleBounds.width();
        else
          maxScrollX = 0;
        if (height * scale > visibleBounds.height())
          maxScrollY = height * scale - visibleBounds.height();
        else
          maxScrollY = 0;
      }
      distance = newDistance;

      invalidate();
      break;
    }
  }

  private void handleActionPointerDown(MotionEvent event) {
    currGesture = Gesture.ZOOM;
    distance = -1;
  }

  private void handleActionPointerUp(MotionEvent event) {
    // Lifting any one of several fingers ends the gesture; the next move starts a new drag from
    // the original down point.
    currGesture = Gesture.NONE;
  }

  private void handleActionUp(MotionEvent event) {
    switch (currGesture) {
    case DRAG:
      // A drag shorter than 10 px counts as a tap.
      if (Math.sqrt(scrollX * scrollX + scrollY * scrollY) < 10)
        handleClick(event.getX(), event.getY());
      else {
        // Example: scrollX 6 and scrollY 8 measure exactly 10, so they are committed here rather
        // than treated as a tap.
        offsetX = capScroll(scrollX + offsetX, maxScrollX);
        offsetY = capScroll(scrollY + offsetY, maxScrollY);
      }
      // Once the displacement is part of the offset, it is cleared so onDraw does not add it
      // twice.
      scrollX = 0;
      scrollY = 0;
      invalidate();
      currGesture = Gesture.NONE;
      break;
    case NONE:
      // A down followed by an up with no move in between is a tap.
      handleClick(event.getX(), event.getY());
      break;
    case ZOOM:
      // Scale was already applied during the moves, so ending a pinch only resets the state.
      currGesture = Gesture.NONE;
      break;
    }
  }

  private void handleClick(float x, float y) {
    if (clickListener != null) {
      // Tap coordinates go to contains as view coordinates, and every item containing the point
      // gets the callback, not only the topmost one.
      for (FloorPlanItem item : items) {
        if (item.contains(x, y) && clickListener.floorPlanItemClicked(item))
          invalidate();
      }
    }
  }

  private void init() {
    if (backgroundResId != -1) {
      background = BitmapFactory.decodeResource(getResources(), backgroundResId);
      initSize();
    }

    items = new HashSet<FloorPlanItem>();

    setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits, so second-finger down and up events match
        // their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          handleActionDown(event);
          break;
        case MotionEvent.ACTION_POINTER_DOWN:
          handleActionPointerDown(event);
          break;
        case MotionEvent.ACTION_POINTER_UP:
          handleActionPointerUp(event);
          break;
        case MotionEvent.ACTION_MOVE:
          handleActionMove(event);
          break;
        case MotionEvent.ACTION_UP:
          handleActionUp(event);
          break;
        }
        // Returning true consumes each event, so the view keeps receiving the moves and the up of
        // the same gesture.
        return true;
      }
    });
  }

  private void initSize() {
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    // Uses the display size rather than the view size; onSizeChanged later recomputes the limits
    // from the visible rectangle.
    windowWidth = wm.getDefaultDisplay().getWidth();
    windowHeight = wm.getDefaultDisplay().getHeight();
    
    width = background.getWidth();
    height = background.getHeight();

    if (width > windowWidth) {
      maxScrollX = width - windowWidth;
    }

    if (height > windowHeight) {
      maxScrollY = height - windowHeight;
    }

    // Scale starts at the smaller of the bitmap-to-window ratios when that is below 1, otherwise
    // at 0.5.
    float tmpMinscale = Math.min((float) width / windowWidth,
            (float) height / windowHeight);
    // Example: a 720x540 bitmap on an 800x600 display gives ratios 0.9 and 0.9, so scale 0.9; a
    // 2000x1000 bitmap gives 2.5 and 1.67, so scale 0.5.
    if (tmpMinscale < 1)
      scale = tmpMinscale;
    else
      scale = 0.5f;
    
    // If layout has not happened yet, centerOn stores this call for onSizeChanged.
    centerOn(width / 2, height / 2);
  }

  private void midPoint(PointF point, MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
  }

  private float spacing(MotionEvent event) {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    // Straight-line distance between pointers 0 and 1, so the event must carry two pointers.
    return FloatMath.sqrt(x * x + y * y);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (bounds == null)
      bounds = new Rect();
    
    canvas.save();
    canvas.getClipBounds(bounds);
    // Moves the origin to the clip's top-left, so the destination rectangle and the items use
    // clip-relative coordinates.
    canvas.translate(bounds.left, bounds.top);
    
    // The clip size divided by scale picks the bitmap area to stretch over the clip. The negated,
    // non-positive offset then shifts that window into the bitmap.
    Rect source = new Rect(bounds);
    // Example: an 800x600 clip at origin with scale 2 samples a 400x300 source, doubled on screen.
    source.bottom *= 1 / scale;
    source.right *= 1 / scale;

    // Offsets are zero or negative, so negating them moves the source right and down; offsetX -100
    // starts the source at bitmap x 100.
    source.offset((int) -(offsetX + scrollX), (int) -(offsetY + scrollY));
    
    if (background != null)
      canvas.drawBitmap(background, source, bounds, null);

    FloorPlanItem drawLast = null;
    // Items receive the pan multiplied by scale, plus the scale itself, and position themselves.
    for (FloorPlanItem item : items) {
      // A selected item is held in drawLast and drawn after the loop, so it paints above the
      // others.
      if (item.isSelected())
        drawLast = item;
      else
        item.draw(canvas, (offsetX + scrollX) * scale, (offsetY + scrollY) * scale, scale);
    }

    if (drawLast != null)
      drawLast.draw(canvas, (offsetX + scrollX) * scale, (offsetY + scrollY) * scale, scale);

    super.onDraw(canvas);
    // Undoes the translate made after save.
    canvas.restore();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    visibleBounds = new Rect();
    getGlobalVisibleRect(visibleBounds);

    if (width > visibleBounds.width()) {
      maxScrollX = width - visibleBounds.width();
    } else {
      maxScrollX = 0;
    }

    if (height > visibleBounds.height()) {
      maxScrollY = height - visibleBounds.height();
    } else {
      maxScrollY = 0;
    }

    // visibleBounds now exists, so the stored centerOn runs, and clearing action keeps it from
    // running again.
    if (action != null) {
      action.execute(this);
      action = null;
    }
  }
}
