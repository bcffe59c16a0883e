/*
 * Adapts a list of SlidingMenuItem entries for a list view, inflating the slidingmenu layout for
 * each row and filling in its icon and title. Item ids are simply positions.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinex.fsvideostatus.R;

import java.util.ArrayList;

public class SlidingMenuAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SlidingMenuItem> menuItems;
    /**
     * Overwritten on every getView call, so they end up holding the last row's views.
     */
    ImageView icon;
    TextView label;

    public SlidingMenuAdapter(Context context, ArrayList<SlidingMenuItem> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on each call, with no parent passed.
        View menuItem = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.slidingmenu, null);
        icon = (ImageView) menuItem.findViewById(R.id.img_sliding_menu_item);
        label = (TextView) menuItem.findViewById(R.id.tv_sliding_menu_item);

        SlidingMenuItem item = menuItems.get(position);
        // iconRes must be a drawable resource id.
        icon.setImageResource(item.getIconRes());
        label.setText(item.getTitle());

        return menuItem;
    }
}
