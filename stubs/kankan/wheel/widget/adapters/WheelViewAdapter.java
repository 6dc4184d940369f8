/*
 * Stand-in for the kankan wheel's WheelViewAdapter (kankan.wheel.widget.adapters), written from
 * the app's calls: the type WheelView.setViewAdapter takes. It supplies the item count, a view
 * per item, a view for the blank rows above the first / below the last item, and observers that
 * WheelView registers to redraw when the data change.
 */
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
