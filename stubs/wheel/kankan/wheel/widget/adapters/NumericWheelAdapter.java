package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for kankan.wheel.widget.adapters.NumericWheelAdapter of the android-wheel library: the numbers
 * from minValue to maxValue as wheel items. The NumberPicker-based WheelView draws the items itself, so
 * the item layout it is given goes unused.
 */
public class NumericWheelAdapter {
	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setItemResource(int itemResource) {
	}

	public void setItemTextResource(int itemTextResource) {
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/**
	 * Any index gives a number here, while the library's version gives null for an index outside
	 * the item range.
	 */
	public String getItemText(int index) {
		return String.valueOf(minValue + index);
	}
}
