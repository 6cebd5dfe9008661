package be.syderel.common.ui;

import static org.junit.Assert.assertEquals;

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

  private static FloorPlanItem square(final int x, final int y) {
    return new FloorPlanItem() {
      public void draw(Canvas c, float translateX, float translateY, float scaleX) {}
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
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
    }
  }

  @Test
  public void tapsAndShortDragsReachTheListenerLongDragsDoNot() {
    FloorPlanView view = new FloorPlanView(RuntimeEnvironment.getApplication());
    view.setFloorPlanItems(Arrays.asList(square(10, 10), square(100, 100)));
    final List<String> clicked = new ArrayList<String>();
    view.setOnItemClickListener(item -> clicked.add(item.toString()));
    assertEquals(2, view.getItems().size());

    touch(view, 15, 15, 15, 15);
    touch(view, 105, 105, 108, 109, 108, 109); // moved 5 px: still a tap
    touch(view, 15, 15, 25, 25, 25, 25); // moved 14 px: a drag
    touch(view, 60, 60, 60, 60); // no item there
    assertEquals(Arrays.asList("10,10", "100,100"), clicked);
  }
}
