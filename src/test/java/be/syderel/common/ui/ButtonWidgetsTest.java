/*
 * Drives both scrolling button widgets by clicks. A widget's first two children are the left and
 * right arrows, and its third holds a row of buttons between two spacers. The widget built in code
 * shows default labels and reports the selected index with a string resource id. The dynamic
 * widget reports the index with the Item; it takes a list through init and later items through
 * addItem. In both, an arrow moves the selection by one and does nothing past either end, and
 * clicking a button selects it.
 */
package be.syderel.common.ui;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import be.syderel.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonWidgetsTest {
  private final List<String> calls = new ArrayList<String>();
  private final AttributeSet attrs = Robolectric.buildAttributeSet().build(); // no label colour

  /** The row inside the scroller (third child): spacer, buttons, spacer. */
  private static ViewGroup row(ViewGroup widget) {
    // Child 2 of the widget is the scroller, and its first child is the row.
    return (ViewGroup) ((ViewGroup) widget.getChildAt(2)).getChildAt(0);
  }

  @Test
  public void labelsFromTheArrayAndArrowsMoveTheSelection() {
    HorizontalScrollingButtonWidget widget = new HorizontalScrollingButtonWidget(RuntimeEnvironment.getApplication()); // built in code
    widget.setOnSelectionListener((selected, id) -> calls.add(selected + ":" + id));
    ViewGroup row = row(widget);
    List<String> labels = new ArrayList<String>();
    // Skips the first and last children, which are the spacers.
    for (int i = 1; i < row.getChildCount() - 1; i++)
      labels.add(((Button) row.getChildAt(i)).getText().toString());
    assertEquals(Arrays.asList("Vous", "n'avez", "pas", "défini", "de libellés"), labels);

    View left = widget.getChildAt(0), right = widget.getChildAt(1);
    // Right moves from 0 to 1, left goes back to 0, the second left is ignored, child 5 (the fifth
    // button) selects 4, and the final right is ignored.
    right.performClick();
    left.performClick();
    left.performClick(); // already on the first: nothing
    row.getChildAt(5).performClick();
    right.performClick(); // already on the last: nothing
    assertEquals(Arrays.asList("1:" + R.string.did, "0:" + R.string.you, "4:" + R.string.labels), calls);
    // The clicked button is marked selected.
    assertEquals(true, row.getChildAt(5).isSelected());
  }

  @Test
  public void dynamicWidgetReportsTheChosenItem() {
    // Built with an attribute set, as a layout would build it.
    DynamicHorizontalScrollingButtonWidget widget = new DynamicHorizontalScrollingButtonWidget(RuntimeEnvironment.getApplication(), attrs);
    widget.setOnSelectionListener((index, item) -> calls.add(index + ":" + item.getLabel()));
    // Each item is a lambda that returns only its label.
    widget.init(Arrays.<Item>asList(() -> "A", () -> "B"));
    View left = widget.getChildAt(0), right = widget.getChildAt(1);
    right.performClick();
    right.performClick(); // already on the last: nothing
    widget.addItem(() -> "C");
    ViewGroup row = row(widget);
    // Three buttons plus the two spacers.
    assertEquals(5, row.getChildCount());
    for (int i = 0; i < 3; i++) // the items in the order given, the one added later at the end
      assertEquals("ABC".substring(i, i + 1), ((Button) row.getChildAt(i + 1)).getText().toString());
    row.getChildAt(3).performClick();
    left.performClick();
    // The two right clicks give one event, as B is then the last item; the click on C and the left
    // arrow give the rest.
    assertEquals(Arrays.asList("0:A", "1:B", "2:C", "1:B"), calls);
  }
}
