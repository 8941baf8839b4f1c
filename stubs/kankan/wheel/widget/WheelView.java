/*
 * Stand-in, written for this app, for the wheel picker widget library (package kankan.wheel):
 * a vertical wheel that shows a few items of its adapter around the current one, which sits
 * highlighted in the middle. Dragging moves the items; on release the wheel settles on the item
 * nearest the middle, and a tap on an item moves it there.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends View {

    private AbstractWheelTextAdapter viewAdapter;
    private int visibleItems = 5;
    private boolean cyclic;
    /** Kept for the settling motion; the wheel settles at once, so it is not read. */
    private Interpolator interpolator;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private int currentItem;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final int itemHeight;
    private final int touchSlop;
    /** How far the items are dragged from their resting place, in pixels; down is positive. */
    private float dragOffset;
    private float downY, lastY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        itemHeight = Math.round(textSize * 2);
        bandPaint.setColor(0x40888888);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        dragOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (!changingListeners.contains(listener)) {
            changingListeners.add(listener);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item, wrapped round when cyclic and kept within the items when not,
     * and tells the changing listeners when the current item changes.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            // In this stub, an index outside the items of a non-cyclic wheel is clamped to the
            // first or last item. The library's WheelView instead returns without changing the
            // current item for such an index.
            index = Math.max(0, Math.min(index, count - 1));
        }
        dragOffset = 0;
        invalidate();
        if (index != currentItem) {
            int oldValue = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, oldValue, index);
            }
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            CharSequence text = viewAdapter.getItemText(i);
            if (text != null) {
                textWidth = Math.max(textWidth, textPaint.measureText(text, 0, text.length()));
            }
        }
        int width = (int) Math.ceil(textWidth) + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float centerY() {
        return (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = centerY();
        canvas.drawRect(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(),
                centerY + itemHeight / 2f, bandPaint);

        int shift = Math.round(dragOffset / itemHeight);
        float rest = dragOffset - shift * itemHeight;
        int middleItem = currentItem - shift;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        int color = viewAdapter.getTextColor();
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = middleItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            textPaint.setColor(color);
            textPaint.setAlpha(i == 0 ? Color.alpha(color) : Color.alpha(color) / 2);
            textPaint.setFakeBoldText(i == 0);
            canvas.drawText(text, 0, text.length(), centerX, centerY + i * itemHeight + rest + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getItemsCount();
        if (!isEnabled() || count == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = lastY = event.getY();
            dragging = false;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                dragOffset += event.getY() - lastY;
                if (!cyclic) {
                    dragOffset = Math.max(-(count - 1 - currentItem) * itemHeight,
                            Math.min(dragOffset, currentItem * itemHeight));
                }
                invalidate();
            }
            lastY = event.getY();
            return true;
        // On release, this stub settles on the nearest item at once, with no momentum. The
        // library's WheelView lets a fast swipe fling the wheel on and then animates it onto an
        // item.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            int target;
            if (dragging || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                target = currentItem - Math.round(dragOffset / itemHeight);
            } else {
                target = currentItem + Math.round((event.getY() - centerY()) / itemHeight);
            }
            dragging = false;
            dragOffset = 0;
            setCurrentItem(target);
            invalidate();
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }
}
