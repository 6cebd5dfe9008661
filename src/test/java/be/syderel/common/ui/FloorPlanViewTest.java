/*
 * Checks FloorPlanView's placement and gestures with fake plan items that log how they are asked
 * to draw. Each draw is logged as the offset divided by the scale, then the scale in percent. One
 * test sets a background before layout and expects it centred once the view has a size. One
 * spreads two fingers and expects the scale to double. One sends taps and drags and expects only
 * presses that moved little to reach the click listener, with the item under the finger.
 */
package be.syderel.common.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloorPlanViewTest {
  private final List<String> drawn = new ArrayList<String>();

  /**
   * A 20 by 20 square at x,y in plan units; contains includes its edges.
   */
  private FloorPlanItem square(final int x, final int y) {
    return new FloorPlanItem() {
      public void draw(Canvas c, float translateX, float translateY, float scaleX) { // the plan's offset, then the scale in %
        // Dividing by the scale gives plan units: an offset of -130,-50 at scale 0.5 logs as
        // "-260,-100@50".
        drawn.add(Math.round(translateX / scaleX) + "," + Math.round(translateY / scaleX) + "@" + Math.round(scaleX * 100));
      }
      public boolean contains(float px, float py) { return px >= x && px <= x + 20 && py >= y && py <= y + 20; }
      public Integer getX() { return x; }
      public Integer getY() { return y; }
      public Integer getWidth() { return 20; }
      public Integer getHeight() { return 20; }
      public boolean isSelected() { return false; }
      public String toString() { return x + "," + y; }
    };
  }

  private static void touch(FloorPlanView view, float... xy) {
    for (int i = 0; i < xy.length; i += 2) {
      // The first pair is the press, the last the release, and any pairs between are moves.
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
    }
  }

  /** A finger at 15,15 and a second one at x,15. */
  private static MotionEvent two(int action, float x) {
    MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
    MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
    ids[1].id = 1;
    at[0].x = at[0].y = at[1].y = 15;
    at[1].x = x;
    return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  private void draw(FloorPlanView view) {
    view.setFloorPlanItems(Arrays.asList(square(10, 10)));
    // Draws into a canvas the size of the laid-out view, 480 by 800.
    view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
  }

  @Test
  public void aPlanSetBeforeLayoutIsCentredOnceLaidOut() {
    FloorPlanView view = new FloorPlanView(RuntimeEnvironment.getApplication());
    view.setFloorPlanBackground(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ALPHA_8)); // larger than the window: scale 0.5
    view.layout(0, 0, 480, 800);
    draw(view);
    // -260,-100 is the view's middle minus the plan's middle: 240-500 and 400-500.
    assertEquals(Arrays.asList("-260,-100@50"), drawn); // its middle, 500,500, at the view's middle, 240,400
  }

  @Test
  public void aSecondFingerStartsAPinch() {
    FloorPlanView view = new FloorPlanView(RuntimeEnvironment.getApplication());
    view.layout(0, 0, 480, 800);
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 15, 0));
    // Pointer index 1 is packed into the action above ACTION_POINTER_INDEX_SHIFT, so the second
    // finger is the one going down.
    view.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 115));
    view.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, 115));
    view.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, 215)); // fingers 100 px, then 200 px apart
    draw(view);
    // Doubling the distance between the fingers takes the scale from 100% to 200%, and the offset
    // stays 0,0.
    assertEquals(Arrays.asList("0,0@200"), drawn);
  }

  @Test
  public void tapsAndShortDragsReachTheListenerLongDragsDoNot() {
    FloorPlanView view = new FloorPlanView(RuntimeEnvironment.getApplication());
    view.setFloorPlanItems(Arrays.asList(square(10, 10), square(100, 100)));
    final List<String> clicked = new ArrayList<String>();
    view.setOnItemClickListener(item -> clicked.add(item.toString()));
    assertEquals(2, view.getItems().size());

    // A press and release on the first square.
    touch(view, 15, 15, 15, 15);
    // 3 and 4 px on the two axes make 5 px in a straight line.
    touch(view, 105, 105, 108, 109, 108, 109); // moved 5 px: still a tap
    // 10 px on each axis, about 14 px in a straight line.
    touch(view, 15, 15, 25, 25, 25, 25); // moved 14 px: a drag
    touch(view, 60, 60, 60, 60); // no item there
    // Only the two taps on squares are reported, in order.
    assertEquals(Arrays.asList("10,10", "100,100"), clicked);
  }
}
