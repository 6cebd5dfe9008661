package be.syderel.common.ui.button;

import static org.junit.Assert.assertEquals;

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
        button.setDegreeValidator(deg -> deg % 45 == 0);
        button.rotateTo(100); // vetoed
        button.rotate(45);
        button.rotate(10); // 145: vetoed
        assertEquals(135f, button.getRotationInDegrees(), 0f);
        assertEquals(Arrays.asList("0.0>90.0", "90.0>135.0"), events);
    }
}
