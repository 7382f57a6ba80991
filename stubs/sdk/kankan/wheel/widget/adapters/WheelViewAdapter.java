// Replacement for android-wheel's WheelViewAdapter: the rows a WheelView shows, as text.
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);
}
