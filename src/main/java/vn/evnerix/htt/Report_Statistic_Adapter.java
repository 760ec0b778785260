/*
 * Adapter that renders one row per Statistic: date, distance, fuel, driving time, parking time,
 * acc-on time and top speed. The seven TextViews of a row are looked up once per inflated view and
 * kept in a ViewHolder tag; getView then writes each localized label followed by the item's value
 * and unit. Time values pass through Lib.getFloat and Lib.setStopTime with the context before
 * display.
 */
package vn.evnerix.htt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Report_Statistic_Adapter extends BaseAdapter {
    Context context;
    int layout;
    /**
     * Kept by reference and read by position in getView; its size is what getCount reports.
     */
    List<Statistic> statisticList;

    public Report_Statistic_Adapter(Context context, int layout, List<Statistic> statisticList) {
        this.context = context;
        this.layout = layout;
        this.statisticList = statisticList;
    }

    @Override
    public int getCount() {
        return statisticList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class ViewHolder {
        TextView tvDay, tvDistance, tvFuelConsumption, tvDrivingTime, tvParkingTime, tvAccOnTime, tvMaxSpeed;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflating and looking up child views only when no recycled row is offered avoids
        // repeating findViewById for every row while scrolling.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);

            holder = new ViewHolder();
            holder.tvDay = convertView.findViewById(R.id.textView_date);
            holder.tvDistance = convertView.findViewById(R.id.textView_distance);
            holder.tvFuelConsumption = convertView.findViewById(R.id.textView_fuel_consumption);
            holder.tvDrivingTime = convertView.findViewById(R.id.textView_driving_time);
            holder.tvParkingTime = convertView.findViewById(R.id.textView_parking_time);
            holder.tvAccOnTime = convertView.findViewById(R.id.textView_acc_on_time);
            holder.tvMaxSpeed = convertView.findViewById(R.id.textView_max_speed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Statistic statistic = statisticList.get(position);

        holder.tvDay.setText(statistic.getSDateGPS());
        // The Float value is joined by string concatenation, so a distance of 12.5 shows as
        // "<label>: 12.5 Km." and fuel the same way with " L.".
        holder.tvDistance.setText(context.getString(R.string.device_distance) + ": " + statistic.getDSumDistance() + " Km.");
        holder.tvFuelConsumption.setText(context.getString(R.string.fuel_consumption) + ": " + statistic.getDFuel() + " L.");
        // The int time is turned into a String and then a float by Lib.getFloat before
        // Lib.setStopTime formats it with the context; the parking and acc-on lines below follow
        // the same path.
        holder.tvDrivingTime.setText(context.getString(R.string.driver_time) + ": " + Lib.setStopTime(context, Lib.getFloat(statistic.getIRunTime() + "")));
        holder.tvParkingTime.setText(context.getString(R.string.parking_time) + ": " + Lib.setStopTime(context, Lib.getFloat(statistic.getIStopTime() + "")));
        holder.tvAccOnTime.setText(context.getString(R.string.acc_on_time) + ": " + Lib.setStopTime(context, Lib.getFloat(statistic.getIAccOnTime() + "")));
        holder.tvMaxSpeed.setText(context.getString(R.string.maximum_speed) + ": " + statistic.getISpeedMax() + " Km/h.");

        return convertView;
    }

}
