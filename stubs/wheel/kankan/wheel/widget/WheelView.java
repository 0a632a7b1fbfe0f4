package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Stand-in for kankan.wheel.widget.WheelView of the android-wheel library (not served by any registry):
 * a non-cyclic NumberPicker whose values are the indexes of the adapter's items.
 */
public class WheelView extends NumberPicker {
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setWrapSelectorWheel(false);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		String[] items = new String[adapter.getItemsCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = adapter.getItemText(i);
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(items.length - 1);
		setDisplayedValues(items);
	}

	/**
	 * An index outside the item range is clamped to the nearest item here, while the library's
	 * non-cyclic WheelView ignores it.
	 */
	public void setCurrentItem(int index) {
		setValue(index);
	}

	public int getCurrentItem() {
		return getValue();
	}
}
