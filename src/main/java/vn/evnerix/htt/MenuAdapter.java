/*
 * Adapter that shows a list of menu entries, each row an icon, a label and a trailing arrow.
 * getView inflates the given row layout only when no recycled row is offered, keeps its three
 * child views in a ViewHolder set as the row's tag, then fills them from the MenuList item at that
 * position. The last entry is styled differently from all others.
 */
package vn.evnerix.htt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    private int layout;
    private Context context;
    /**
     * Backing list kept by reference; getCount and getView read it on every call, so its current
     * size decides how many rows appear.
     */
    private ArrayList<MenuList> arrayListMenu;

    public MenuAdapter(int layout, Context context, ArrayList<MenuList> arrayListMenu) {
        this.layout = layout;
        this.context = context;
        this.arrayListMenu = arrayListMenu;
    }

    @Override
    public int getCount() {
        return arrayListMenu.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are looked up once; otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(layout, null);
            viewHolder.imageView = convertView.findViewById(R.id.image_menu);
            viewHolder.textView = convertView.findViewById(R.id.textView_menu);
            viewHolder.imageViewGo = convertView.findViewById(R.id.imageView_go);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MenuList menuList = arrayListMenu.get(position);
        viewHolder.imageView.setImageResource(menuList.getImage());
        viewHolder.textView.setText(menuList.getName());
        // Both branches set the arrow and the text color because a recycled row still carries the
        // previous row's styling. With 5 entries only position 4 loses its arrow and gets purple
        // text.
        if (position == arrayListMenu.size() - 1) {
            viewHolder.imageViewGo.setImageResource(0);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.colorPurple));
        } else {
            viewHolder.imageViewGo.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.colorXam));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
        ImageView imageViewGo;
    }
}
