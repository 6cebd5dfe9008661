package be.syderel.common.ui.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * This class can be used to get a rotatable button. The button can
 * be rotated by user by doing by moving a finger in a circular way
 * or you can the object set a new rotation degree and the button will rotate
 * (You can disable the rotation by adding an extra check to the onTouch() method.)
 *
 * Do you need a round shape button? This class will help you if you can't do it by
 * adding an oval shape as background and a rounded pressed state. This class will give
 * you the possibility to draw another image, for example a spoke wheel.
 *
 */
public class RotatingButton extends ImageView
        implements GestureDetector.OnGestureListener,
                   View.OnTouchListener {
    /**
     * Null until setOnRotationChangeListener is called; while null, rotation changes are applied
     * without notifying anyone.
     */
    private RotationListener listener;
    private DegreeValidator degreeValidator;
    private GestureDetector gestureDetector;
    private Rect bounds;
    private float rotationInDegrees;
    private Handler handler;
    /**
     * NaN means no drag is active. Only onDown sets a real angle, so scrolls that start outside
     * the ring are ignored.
     */
    private float dragStartDeg = Float.NaN;

    public RotatingButton(Context context) {
        super(context);
        rotationInDegrees = 0f;
        init();
    }

    public RotatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        rotationInDegrees = 0f;
        init();
    }

    public RotatingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rotationInDegrees = 0f;
        init();
    }

    public DegreeValidator getDegreeValidator() {
        return degreeValidator;
    }

    public void setDegreeValidator(DegreeValidator degreeValidator) {
        this.degreeValidator = degreeValidator;
    }

    /**
     * The view registers itself as its own touch listener. Setting another OnTouchListener
     * replaces it and turns off drag rotation.
     */
    private void init(){
        gestureDetector = new GestureDetector(getContext(), this);
        setOnTouchListener(this);
        // A Handler made here posts to the looper of the thread that builds the view.
        handler = new Handler();
    }

    @Override
    public boolean onDown(MotionEvent event) {
        float x = event.getX() / getWidth();
        float y = event.getY() / getHeight();
        dragStartDeg = xyToDegrees(x, y);
        // Returning false for a touch outside the ring leaves the down event unconsumed, so the
        // rest of that gesture is not delivered here.
        return !Float.isNaN(dragStartDeg);
    }

    /**
     * X and Y should be between 0 and 1, with 0.5 being center
     */
    private float xyToDegrees(float x, float y) {
        // Distance from the centre in normalised units. Only a ring from 0.1 to 0.5 counts. Width
        // and height are scaled separately, so on a non-square view the ring is an ellipse.
        float l = PointF.length(x - 0.5f, y - 0.5f);
        if (l < 0.1f || l > 0.5f) {
            return Float.NaN;
        }
        // atan2 takes x first, so 0 points straight down, 90 right and 180 up. Java's % keeps the
        // sign, so the result stays in -180..180.
        return (float) Math.toDegrees(Math.atan2(x - 0.5f, y - 0.5f)) % 360;
    }

    /**
     * You can use the fling event to rotate/spin the button. This may
     * continue to spin until something gains focus but I don't this this is required.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        // TODO: Fling
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) { /* Do nothing */}

    /**
     * Catch the scroll event so the button can be rotated by user
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        if (!Float.isNaN(dragStartDeg)) {
            float deg = xyToDegrees(e2.getX() / getWidth(), e2.getY() / getHeight());
            if (!Float.isNaN(deg)) {
                // Start minus current makes a clockwise drag on screen give a positive delta. That
                // matches the direction of Canvas.rotate. The remainder keeps it within -180..180,
                // so crossing the top of the ring (180 to -180) turns by the short way.
                final float deltaDeg = (float) Math.IEEEremainder(dragStartDeg - deg, 360);
                if (deltaDeg != 0f) {
                    // The start is moved to the current angle so that each scroll applies only the
                    // new increment.
                    dragStartDeg = deg;
                    // The rotation is applied later on the handler's thread, not inside this
                    // callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            rotateInternal(deltaDeg, true);
                        }
                    });
                }
            }
            // The gesture stays consumed while a drag is active, even when this point falls
            // outside the ring.
            return true;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) { /* Do nothing */ }
    @Override
    public boolean onSingleTapUp(MotionEvent e) { return false; }

    public float getRotationInDegrees() {
        return rotationInDegrees;
    }

    /**
     * Set a certain rotation degree. If a {@code DegreeValidator} is present
     * this method will first check if the degree is valid.
     *
     * @param newDeg If the degree is not valid it won't be set
     */
    public void rotateTo(float newDeg) {
        // A rejected angle is dropped without notice. The listener runs before the field changes,
        // so getRotationInDegrees still returns the old value inside it.
        if (degreeValidator == null || degreeValidator.valid(newDeg)) {
            fireRotationEvent(rotationInDegrees, newDeg, false);
            rotationInDegrees = newDeg;
            invalidate();
        }
    }

    /**
     * Rotate by delta degrees. Same validation as {@code rotateTo} but will check the new rotation value.
     */
    public void rotate(float deltaDeg) {
        rotateInternal(deltaDeg, false);
    }

    private void rotateInternal(float deltaDeg, boolean fingerRotation) {
        // The validator checks the resulting absolute angle, not the delta. The angle is never
        // wrapped, so it can grow past 360.
        if (degreeValidator == null || degreeValidator.valid(rotationInDegrees + deltaDeg)) {
            fireRotationEvent(rotationInDegrees, rotationInDegrees + deltaDeg, fingerRotation);
            rotationInDegrees += deltaDeg;
            invalidate();
        }
    }

    private void fireRotationEvent(float old, float aNew, boolean fromUser) {
        if (listener != null) {
            RotationEvent event = new RotationEvent(old, aNew, this, fromUser);
            listener.onRotationChanged(event);
        }
    }

    public void setOnRotationChangeListener(RotationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The Rect is reused between draws so onDraw does not allocate.
        if (bounds == null) {
            bounds = new Rect();
        }
        // save and restore keep this rotation from affecting anything drawn after the image.
        canvas.save();
        canvas.getClipBounds(bounds);
        canvas.translate(bounds.left, bounds.top);
        float halfWidth = (float)bounds.width() / 2;
        float halfHeight = (float)bounds.height() / 2;
        // The pivot is the centre of the current clip rectangle.
        canvas.rotate(rotationInDegrees, halfWidth, halfHeight);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * You can use a DegreeValidator to make only certain degrees valid.
     * For example this could be used to have a fixed number of positions
     * were the Rotating button could be rotated to.
     *
     */
    public interface DegreeValidator {
        /**
         * Receives the absolute, unwrapped angle that would result.
         */
        public boolean valid(float deg);
    }

    /**
     * Receives the rotation changes of the button
     */
    public interface RotationListener {
        public void onRotationChanged(RotationEvent event);
    }

    /**
     * This is the event that will be passed on to the {@code RotationListener}
     */
    public class RotationEvent {
        private float oldRotationInDegrees;
        private float newRotationInDegrees;
        private RotatingButton source;
        private boolean fromUser;

        public RotationEvent(float oldRotationInDegrees, float newRotationInDegrees, RotatingButton source, boolean fromUser) {
            this.oldRotationInDegrees = oldRotationInDegrees;
            this.newRotationInDegrees = newRotationInDegrees;
            this.source = source;
            this.fromUser = fromUser;
        }

        /**
         * @return {@code true} If the event was caused by a drag gesture
         */
        public boolean isFromUser() {
            // Only drag rotation passes true; rotate and rotateTo pass false.
            return fromUser;
        }

        public void setFromUser(boolean fromUser) {
            this.fromUser = fromUser;
        }

        public RotatingButton getSource() {
            return source;
        }

        public float getOldRotationInDegrees() {
            return oldRotationInDegrees;
        }

        public float getNewRotationInDegrees() {
            return newRotationInDegrees;
        }
    }
}
