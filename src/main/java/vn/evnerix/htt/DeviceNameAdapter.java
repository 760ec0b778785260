/*
 * Feeds a spinner, where each entry shows a device icon and a device name whose text and colour
 * are set by Lib.getIcon and Lib.setTextViewColor. The closed spinner view recycles rows through a
 * tagged ViewHolder, while the drop-down inflates a new row on every call. getCount and both view
 * methods read the onlineArrayList field. update replaces that field and calls
 * notifyDataSetChanged. Inherited ArrayAdapter methods such as getItem still read the list that
 * was passed to super.
 */
package vn.evnerix.htt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class DeviceNameAdapter extends ArrayAdapter<TrackingOnline> {

    private Context context;
    private int layout;
    private ArrayList<TrackingOnline> onlineArrayList;

    /**
     * The list parameter is a raw ArrayList, so its elements are only checked when a row reads
     * them. Any element that is not a TrackingOnline throws a ClassCastException in getView or
     * getDropDownView.
     */
    public DeviceNameAdapter(@NonNull Context context, int resource, ArrayList objects) {
        super(context, resource, objects);
        this.context = context;
        this.layout = resource;
        this.onlineArrayList = objects;
    }

    @Override
    public int getCount() {
        return onlineArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID, so IDs only stay stable while the list order does.
        return position;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(this.layout, null);
            holder.imgDevice = convertView.findViewById(R.id.image_spinner);
            holder.txtDeviceName = convertView.findViewById(R.id.deviceName_Spinner);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        TrackingOnline tracking = onlineArrayList.get(position);

        holder.imgDevice.setImageResource(Lib.getIcon(tracking));
        Lib.setTextViewColor(context, holder.txtDeviceName, tracking);

        return  convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored here, so every drop-down row inflates a new layout and looks its
        // views up again.
        convertView = inflater.inflate(this.layout, null);

        ImageView imgDevice = convertView.findViewById(R.id.image_spinner);
        TextView txtDeviceName   = convertView.findViewById(R.id.deviceName_Spinner);

        TrackingOnline tracking = onlineArrayList.get(position);

        imgDevice.setImageResource(Lib.getIcon(tracking));
        Lib.setTextViewColor(context, txtDeviceName, tracking);

        return convertView;
    }

    /**
     * Swapping the reference and then notifying makes the spinner redraw with the new list's count
     * and rows.
     */
    public void update(final ArrayList<TrackingOnline> list) {
        this.onlineArrayList = list;
        notifyDataSetChanged();
    }

    private class ViewHolder{
        ImageView imgDevice;
        TextView txtDeviceName;
    }
}
