/*
 * Stand-in, written for this app, for the wheel picker widget library (package kankan.wheel):
 * an adapter whose items are the given strings.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter extends AbstractWheelTextAdapter {

    private final String[] items;

    public ArrayWheelAdapter(Context context, String[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        return items[index];
    }
}
