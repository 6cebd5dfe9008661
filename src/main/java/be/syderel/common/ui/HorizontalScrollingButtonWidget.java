/*
 * Shows a sideways-scrolling strip of text buttons, one per string resource in a typed-array
 * resource, between left and right arrow buttons, with one label selected. A tap on a label or an
 * arrow goes through onClick, which updates the selection, reports the index and string resource
 * id to the listener, and smoothly scrolls the strip to centre that label. buildLabels must run
 * before init, because init reads the label ids, arrow drawables and colours it fills in.
 * Half-screen spacers at both ends let the first and last labels reach the centre, and the first
 * draw centres the starting selection once layout has placed it.
 */
package be.syderel.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import be.syderel.common.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollingButtonWidget extends RelativeLayout implements View.OnClickListener {
  public interface OnSelectionListener {
    public void onSelectionChanged(int selected, int selectedId);
  }

  /**
   * String resource ids of the labels in strip order; index i matches buttons.get(i).
   */
  private int[] resources;
  private List<Button> buttons;
  private ColorStateList labelColors;
  /**
   * Index into buttons and resources; starts at 0, matching the button init marks selected.
   */
  private int selected = 0;
  private OnSelectionListener listener;
  private ImageButton btnLeft, btnRight;
  private HorizontalScrollView scrollView;
  private int leftDrawable, rightDrawable;
  private boolean selectionInitialized = false;

  public HorizontalScrollingButtonWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    buildLabels(context, attrs);
    init();
  }

  public HorizontalScrollingButtonWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    buildLabels(context, attrs);
    init();
  }

  public HorizontalScrollingButtonWidget(Context context) {
    super(context);
    buildLabels(context, null);
    init();
  }

  @Override
  public void onClick(View v) {
    // For a view that is not one of the buttons, index is -1 and only the scroll happens.
    int index = buttons.indexOf(v);
    if (index != -1) {
      selected = index;
      // The listener runs before the button states change, and receives the label's string
      // resource id as the second argument.
      if (listener != null)
        listener.onSelectionChanged(index, resources[selected]);
      // Afterwards only the clicked button is selected.
      for (Button b : buttons) {
        b.setSelected(false);
        if (v.equals(b))
          b.setSelected(true);
      }
    }
    scrollToCenter(v);
  }

  public void setOnSelectionListener(OnSelectionListener listener) {
    this.listener = listener;
  }

  private void buildLabels(Context context, AttributeSet attrs) {
    // Used when there are no attributes or the buttonLabels attribute is missing.
    int labelResources = R.array.user_did_not_set_labels;
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalScrollingButtonWidget);
      labelResources = a.getResourceId(R.styleable.HorizontalScrollingButtonWidget_buttonLabels, R.array.user_did_not_set_labels);
      // -1 when the attribute is missing; without attributes these fields keep 0 and labelColors
      // stays null.
      leftDrawable = a.getResourceId(R.styleable.HorizontalScrollingButtonWidget_leftButtonDrawable, -1);
      rightDrawable = a.getResourceId(R.styleable.HorizontalScrollingButtonWidget_rightButtonDrawable, -1);
      labelColors = a.getColorStateList(R.styleable.HorizontalScrollingButtonWidget_labelColor);
      a.recycle();
    }

    TypedArray labels = context.getResources().obtainTypedArray(labelResources);
    resources = new int[labels.length()];
    for (int i = 0; i < labels.length(); i++) {
      // An entry that is not a resource gives 0.
      resources[i] = labels.getResourceId(i, 0);
    }
  }

  private void init() {
    btnLeft = new ImageButton(getContext());
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.addRule(CENTER_VERTICAL);
    params.addRule(ALIGN_PARENT_LEFT);
    btnLeft.setLayoutParams(params);
    btnLeft.setImageResource(leftDrawable);
    btnLeft.setBackgroundColor(Color.TRANSPARENT);

    // Fixed ids let the scroll view's RIGHT_OF and LEFT_OF rules refer to the arrows.
    btnLeft.setId(1);

    btnLeft.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Does nothing on the first label; otherwise it passes the previous button to onClick,
        // just as a tap on it would.
        if (selected >= 1) {
          View previousView = buttons.get(selected - 1);
          HorizontalScrollingButtonWidget.this.onClick(previousView);
        }
      }
    });

    addView(btnLeft);

    btnRight = new ImageButton(getContext());
    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.addRule(CENTER_VERTICAL);
    params.addRule(ALIGN_PARENT_RIGHT);
    btnRight.setLayoutParams(params);
    btnRight.setImageResource(rightDrawable);
    btnRight.setBackgroundColor(Color.TRANSPARENT);

    btnRight.setId(2);

    btnRight.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Stops at the last label.
        if (selected < resources.length - 1) {
          View nextView = buttons.get(selected + 1);
          HorizontalScrollingButtonWidget.this.onClick(nextView);
        }
      }
    });

    addView(btnRight);

    scrollView = new HorizontalScrollView(getContext());
    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.addRule(CENTER_IN_PARENT);
    params.addRule(RIGHT_OF, btnLeft.getId());
    params.addRule(LEFT_OF, btnRight.getId());

    scrollView.setHorizontalScrollBarEnabled(false);
    scrollView.setSmoothScrollingEnabled(true);

    scrollView.setLayoutParams(params);

    addView(scrollView);

    LinearLayout ll = new LinearLayout(getContext());
    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    ll.setOrientation(LinearLayout.HORIZONTAL);
    ll.setLayoutParams(lParams);

    scrollView.addView(ll);

    buttons = new ArrayList<Button>(resources.length);
    for (int i = 0; i < resources.length; i++) {
      Button button = new Button(getContext());
      button.setLayoutParams(lParams);
      button.setText(getContext().getString(resources[i]));
      button.setOnClickListener(this);
      button.setBackgroundColor(Color.TRANSPARENT);
      if (labelColors != null)
        button.setTextColor(labelColors);

      ll.addView(button);
      buttons.add(button);
    }
    // Needs at least one label; an empty array makes get(0) throw IndexOutOfBoundsException.
    buttons.get(0).setSelected(true);

    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    int width = wm.getDefaultDisplay().getWidth();

    View right = new View(getContext());
    // Example: on a 720-px-wide display, each spacer is 360 px wide and 1 px high.
    right.setLayoutParams(new LinearLayout.LayoutParams(width / 2, 1));
    // At this point ll holds exactly resources.length buttons, so this index appends after the
    // last one; the left spacer then goes before the first.
    ll.addView(right, resources.length);

    View left = new View(getContext());
    left.setLayoutParams(new LinearLayout.LayoutParams(width / 2, 1));
    ll.addView(left, 0);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!selectionInitialized) {
      // Positions exist only after layout, so the first draw centres the initial selection, and
      // the flag stops later draws from scrolling again.
      scrollToCenter(buttons.get(selected));
      selectionInitialized = true;
    }
  }

  private void scrollToCenter(View v) {
    /* absolute X coordinate in the screen on which the HorizontalScrollView's center is located. */
    int[] startLocation = new int[2];
    // Both locations are in window coordinates, so their difference is the scroll needed; the
    // array is reused for the button.
    scrollView.getLocationInWindow(startLocation);
    int horizScrollLocationX = scrollView.getWidth() / 2 + startLocation[0];

    /*
     * X coordinate of the center of the button measured in the same reference system as the HorizontalScrollView one was
     * measured.
     */
    v.getLocationInWindow(startLocation);
    int buttonCenterX = startLocation[0] + v.getWidth() / 2;

    int delta = horizScrollLocationX - buttonCenterX;
    // Example: strip at x 40 and width 640 has centre 360; a button at 500 and width 100 has
    // centre 550; delta is -190, so the strip scrolls by 190.
    scrollView.smoothScrollBy(-delta, 0);
  }
}
