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
import java.util.Collections;
import java.util.List;

/**
 * A horizontally scrolling row of buttons, flanked by a left and a right arrow button. This widget:
 * <br/>- Is fully programmatic (items are added one at a time with a default layout)
 * <br/>- The default height for the button container is wrap_content. Fixed heights can be set using the widget's LayoutParams (xml or code).
 * <br/>- Supports an arbitrary amount of items
 * <br/>- Does not support default drawables.
 */
public class DynamicHorizontalScrollingButtonWidget extends RelativeLayout implements View.OnClickListener {

    /**
     * Resource ids read from XML attributes; -1 when an attribute is missing from the XML.
     */
    private int leftDrawable;
    private int rightDrawable;
    private List<Item> items;
    private ColorStateList labelColors;
    private int buttonBackground;

    private LinearLayout.LayoutParams buttonLayoutParams;
    private ImageButton btnLeft;
    private ImageButton btnRight;
    private HorizontalScrollView scrollView;
    private LinearLayout buttonContainer;

    /**
     * Stays an immutable empty list until init(), so init() must run before addItem().
     */
    private List<Button> buttons = Collections.emptyList();
    /**
     * Index shared by buttons and items; the two lists are kept in step.
     */
    private int selected = 0;
    private boolean selectionInitialized = false;

    private OnSelectionListener listener;


    public DynamicHorizontalScrollingButtonWidget(final Context context) {
        super(context);
        initStyle(context, null);
    }


    public DynamicHorizontalScrollingButtonWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initStyle(context, attrs);
    }


    public DynamicHorizontalScrollingButtonWidget(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initStyle(context, attrs);
    }


    /**
     * Adds a new {@link Item} to the end of the widget.
     *
     * @param item The Item that needs to be added.
     */
    public void addItem(final Item item) {
        // Requires init() first, since buttonContainer and buttonLayoutParams are created there.
        final Button button = new Button(getContext());
        button.setLayoutParams(buttonLayoutParams);

        button.setText(item.getLabel());
        button.setOnClickListener(this);
        if (labelColors != null) {
            button.setTextColor(labelColors);
        }

        if (buttonBackground != -1) {
            button.setBackgroundResource(buttonBackground);

        } else {
            button.setBackgroundColor(Color.TRANSPARENT);
        }
        // Inserting before the last child keeps the trailing spacer at the end.
        buttonContainer.addView(button, buttonContainer.getChildCount() - 1);
        buttons.add(button);
        items.add(item);

        //Automatically select and setup the first button
        if (items.size() == 1) {
            buttons.get(0).setSelected(true);
            if (listener != null) {
                listener.onSelectionChanged(selected, items.get(selected));
            }
        }
    }


    /**
     * Will be used to center the {@link #scrollView} on the selected button.
     */
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas); //The LinearLayouts and Scrollview have been laid out at this point.
        // Locations and widths are only valid after layout, so centering waits for the first draw.
        // The flag stops it from re-centering on every frame.
        if (!selectionInitialized && !buttons.isEmpty()) {
            scrollToCenter(buttons.get(selected));
            selectionInitialized = true;
        }
    }


    /**
     * Call this to initialise the widget. It will automatically create the different ui items and draw them. Also, it sets the widget's first Item as being selected.
     *
     * @param items A list of {@link Item}s to be added to this widget.
     */
    public void init(final List<Item> items) {
        this.items = new ArrayList<Item>(items.size());

        //Init the static ui items (centered left and right icons)
        initStaticUI();

        //Init the scrollable button container
        buttonContainer = new LinearLayout(getContext());
        // This one params object is shared by the container and every button.
        buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setLayoutParams(buttonLayoutParams);

        //Add the button container to the scrollview
        scrollView.addView(buttonContainer);

        //Add a right-padding (half the display width)
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Spacers half the display wide on each side let the first and last buttons scroll to the
        // centre.
        final int dispWidth = wm.getDefaultDisplay().getWidth();

        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(dispWidth / 2, 1));
        // The spacers go in before the buttons, which addItem() then inserts between them.
        buttonContainer.addView(view);

        //Add a left-padding (half the display width)
        view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(dispWidth / 2, 1));
        buttonContainer.addView(view, 0);

        //Generate and init the buttons inside the scrollview
        buttons = new ArrayList<Button>(items.size());

        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                addItem(items.get(i));
            }
            // Starts with the first button selected, matching selected = 0.
            buttons.get(0).setSelected(true);
        }
    }


    private void initStaticUI() {
        btnLeft = new ImageButton(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        btnLeft.setLayoutParams(layoutParams);
        btnLeft.setImageResource(leftDrawable);
        btnLeft.setBackgroundColor(Color.TRANSPARENT);
        btnLeft.setPadding(0, 0, 0, 0);
        // Ids 1 and 2 exist so the scroll view can be placed with RIGHT_OF and LEFT_OF. They must
        // differ from other siblings' ids.
        btnLeft.setId(1);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Arrows reuse onClick on the neighbouring button. They do nothing at either end
                // of the row.
                if (selected >= 1) {
                    final View v = buttons.get(selected - 1);
                    DynamicHorizontalScrollingButtonWidget.this.onClick(v);
                }
            }
        });
        addView(btnLeft);

        btnRight = new ImageButton(getContext());
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        btnRight.setLayoutParams(layoutParams);
        btnRight.setImageResource(rightDrawable);
        btnRight.setBackgroundColor(Color.TRANSPARENT);
        btnRight.setPadding(0, 0, 0, 0);
        btnRight.setId(2);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (selected < buttons.size() - 1) {
                    final View v = buttons.get(selected + 1);
                    DynamicHorizontalScrollingButtonWidget.this.onClick(v);
                }
            }
        });
        addView(btnRight);

        scrollView = new HorizontalScrollView(getContext());
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        layoutParams.addRule(RIGHT_OF, btnLeft.getId());
        layoutParams.addRule(LEFT_OF, btnRight.getId());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setLayoutParams(layoutParams);
        addView(scrollView);
    }


    /**
     * Loads a style, specified using xml attributes.
     *
     * @param context The context to use.
     * @param attrs   The AttributeSet.
     */
    private void initStyle(final Context context, final AttributeSet attrs) {
        if (attrs != null) { //Only available when inflated from xml
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DynamicHorizontalScrollingButtonWidget);

            leftDrawable = ta.getResourceId(R.styleable.DynamicHorizontalScrollingButtonWidget_leftButtonDrawable, -1);
            rightDrawable = ta.getResourceId(R.styleable.DynamicHorizontalScrollingButtonWidget_rightButtonDrawable, -1);
            labelColors = ta.getColorStateList(R.styleable.DynamicHorizontalScrollingButtonWidget_labelColor);
            buttonBackground = ta.getResourceId(R.styleable.DynamicHorizontalScrollingButtonWidget_labelBackground, -1);

            ta.recycle();
        }
    }


    @Override
    public void onClick(final View view) {
        // While the widget is disabled, clicks on buttons and arrows are ignored.
        if (isEnabled()) {
            final int index = buttons.indexOf(view);
            // Views that are not buttons give -1. Clicking the already selected button skips the
            // listener but still re-centres it.
            if (index != -1 && index != selected) {
                selected = index;
                if (listener != null) {
                    listener.onSelectionChanged(index, items.get(selected));
                }

                for (final Button button : buttons) { //De-select all buttons
                    button.setSelected(false);
                    if (view.equals(button)) { //Select the clicked button
                        button.setSelected(true);
                    }
                }
            }
            scrollToCenter(view);
        }
    }


    /**
     * Call this method to programmatically re-center the currently selected button.
     * This method comes in handy when this widget is rendered inside an (initially) invisible view.
     */
    public void reCenter() {
        // Needs at least one button, since selected indexes into buttons.
        scrollToCenter(buttons.get(selected));
    }


    private void scrollToCenter(final View view) {
        final int[] location = new int[2];
        scrollView.getLocationInWindow(location);
        // Both centres are in window coordinates.
        final int centerOfParent = scrollView.getWidth() / 2 + location[0];

        view.getLocationInWindow(location);
        final int centerOfChild = location[0] + (view.getWidth() / 2);

        scrollView.smoothScrollBy(-(centerOfParent - centerOfChild), 0);
    }


    /**
     * Interface for callback events from this widget.
     * It will let you know when a different item is selected.
     */
    public interface OnSelectionListener {

        /**
         * Called when a different item has been selected.
         *
         * @param index     The index of the new selected item.
         * @param selection An Item object, representing the selected option.
         */
        void onSelectionChanged(int index, Item selection);
    }


    /**
     * Sets the selection listener.
     *
     * @param listener A listener instance, implemented on the Activity.
     * @see OnSelectionListener
     */
    public void setOnSelectionListener(final OnSelectionListener listener) {
        this.listener = listener;
    }
}
