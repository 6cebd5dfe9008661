/*
 * Checks that the ImageView calls its image-changed listener after both setImageDrawable and
 * setImageResource, each time with the new drawable already in place.
 */
package be.syderel.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTest {

  @Test
  public void listenerSeesEachNewImage() {
    ImageView view = new ImageView(RuntimeEnvironment.getApplication());
    final List<Drawable> seen = new ArrayList<Drawable>();
    view.setOnImageChangedListener(v -> seen.add(v.getDrawable()));
    ColorDrawable drawable = new ColorDrawable(0xff00ff00);
    view.setImageDrawable(drawable);
    view.setImageResource(android.R.drawable.star_on);
    assertEquals(2, seen.size());
    assertEquals(drawable, seen.get(0));
    // For a resource the drawable is made by the view, so it is compared with getDrawable instead
    // of a known object.
    assertEquals(view.getDrawable(), seen.get(1));
    assertNotNull(seen.get(1));
  }
}
