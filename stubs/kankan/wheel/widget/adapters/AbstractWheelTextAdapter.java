/*
 * Stand-in, written for this app, for the wheel picker widget library (package kankan.wheel):
 * the base of the adapters that give a wheel its items as text.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public abstract class AbstractWheelTextAdapter {

    protected final Context context;
    private int textColor = 0xFF101010;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public abstract int getItemsCount();

    /** The text of the item at index, or null when index is outside the items. */
    public abstract CharSequence getItemText(int index);
}
