package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for kankan.wheel.widget.adapters.NumericWheelAdapter of the android-wheel library: the numbers
 * from minValue to maxValue as wheel items. The item layout is kept; the NumberPicker-based WheelView draws
 * the items itself.
 */
public class NumericWheelAdapter {
	private final int minValue;
	private final int maxValue;
	private int itemResource;
	private int itemTextResource;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		return String.valueOf(minValue + index);
	}
}
