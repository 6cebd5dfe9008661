/*
 * Checks RotatingButton's rotation rules. A degree validator can veto a target, rotate adds to the
 * current angle, and the listener gets old and new angles only for accepted changes made in code,
 * not marked as from the user. A drag is expected to turn the short way across the ±180 degree
 * seam.
 */
package be.syderel.common.ui.button;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotatingButtonTest {

    @Test
    public void rotatesWhereTheValidatorAllowsAndTellsTheListener() {
        RotatingButton button = new RotatingButton(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<String>();
        button.setOnRotationChangeListener(e -> events.add(e.getOldRotationInDegrees() + ">" + e.getNewRotationInDegrees() + (e.isFromUser() ? " user" : "")));
        button.rotateTo(90);
        // From here on, only multiples of 45 are accepted.
        button.setDegreeValidator(deg -> deg % 45 == 0);
        button.rotateTo(100); // vetoed
        button.rotate(45);
        button.rotate(10); // 145: vetoed
        // 90 plus the accepted 45.
        assertEquals(135f, button.getRotationInDegrees(), 0f);
        assertEquals(Arrays.asList("0.0>90.0", "90.0>135.0"), events);
    }

    @Test
    public void dragAcrossTheTopOfTheRingTurnsTheShortWay() {
        RotatingButton button = new RotatingButton(RuntimeEnvironment.getApplication());
        button.layout(0, 0, 100, 100);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 10, 0)); // -166 degrees
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 60, 10, 0)); // 166 degrees
        // Runs what the button posted to the main thread before the angle is read.
        shadowOf(Looper.getMainLooper()).idle();
        // From -166 to 166 the short way is 28 degrees, not the 332 of the long way round.
        assertEquals(28f, button.getRotationInDegrees(), 0.1f);
    }
}
