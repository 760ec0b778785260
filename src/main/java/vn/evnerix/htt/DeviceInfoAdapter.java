/*
 * Fills one list row per TrackingOnline with that device's details: a numbered name line that also
 * carries the model, then the ID, IMEI, SIM, warranty, expiry and fuel norm. A device with 30 or
 * fewer days left also gets a highlighted expiry line and a contact line. That line is built from
 * the dealer data of the user returned by Lib.getUserInfo(). Rows are recycled, and the looked-up
 * views are cached in a ViewHolder stored as the row's tag.
 */
package vn.evnerix.htt;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DeviceInfoAdapter extends BaseAdapter{

    Context context;
    int layout;
    ArrayList<TrackingOnline> onlineArrayList;

    public DeviceInfoAdapter(Context context, int layout, ArrayList<TrackingOnline> onlineArrayList) {
        this.context = context;
        this.layout = layout;
        this.onlineArrayList = onlineArrayList;
    }

    @Override
    public int getCount() {
        return onlineArrayList.size();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DeviceInfoAdapter.ViewHolder holder;
        // A null convertView means no recycled row is available. The layout is inflated once and
        // its views are looked up into a holder, and setTag lets later calls for a recycled row
        // skip findViewById.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(layout, null);
            holder.tv_device_id     = convertView.findViewById(R.id.textView_device_id);
            holder.tv_device_imei   = convertView.findViewById(R.id.textView_device_IMEI);
            holder.tv_device_model  = convertView.findViewById(R.id.textView_device_model);
            holder.tv_device_sim    = convertView.findViewById(R.id.textView_device_sim);
            holder.tv_device_name   = convertView.findViewById(R.id.textView_device_name);

            holder.tv_device_fuel_norms = convertView.findViewById(R.id.textView_device_fuel_norms);
            holder.tv_device_expired    = convertView.findViewById(R.id.textView_device_expired);
            holder.tv_device_warranty   = convertView.findViewById(R.id.textView_device_warranty);

            holder.tv_information   = convertView.findViewById(R.id.textView_info);

            convertView.setTag(holder);

        }else{
            holder = (DeviceInfoAdapter.ViewHolder) convertView.getTag();
        }

        TrackingOnline tracking = onlineArrayList.get(i);

        // The displayed number is 1-based and zero-padded to two digits. Position 0 gives "01. "
        // and position 11 gives "12. ". From position 99 on, the number is used as is: position 99
        // gives "100. ".
        String index = "";
        if((i+1) >= 10){
            index +=(i+1) + ". ";
        }else {
            index += "0" + (i+1) + ". ";
        }

        String name = index+ context.getString(R.string.device_name)+": \t"+ tracking.getsDeviceName();
        name += "\t\t"+context.getString(R.string.device_model)+": "+ tracking.getsDeviceModel();

        // The model is shown on the name line, so its own view stays empty
        holder.tv_device_model.setText("");
        holder.tv_device_name.setText(name);

        String id_str   = context.getString(R.string.device_id)+": \t";
        // For device types 17 and 26, the first four characters of the device ID are dropped
        // before display. Such an ID must then have at least four characters, or substring throws.
        if( tracking.getiDeviceType() == 17 ||  tracking.getiDeviceType() == 26)
            id_str += tracking.getsDeviceID().substring(4);
        else
            id_str += tracking.getsDeviceID();
        holder.tv_device_id.setText(id_str);

        String imei_str = context.getString(R.string.device_imei)+": \t"+ tracking.getsImei();
        holder.tv_device_imei.setText(imei_str);
        String sim = context.getString(R.string.device_sim)+": \t"+ tracking.getsSim();
        holder.tv_device_sim.setText(sim);
        String warranty = context.getString(R.string.device_warranty)+": \t"+ tracking.getsWarranty();
        holder.tv_device_warranty.setText(warranty);

        // The test also matches zero and negative day counts, so devices that have already expired
        // are highlighted too. Both branches set the colour, typeface, visibility and text,
        // because a recycled row may still carry the other branch's state.
        if(tracking.getIExpireDays() <= 30){

            holder.tv_device_expired.setTextColor(context.getResources().getColor(R.color.colorPurple));
            holder.tv_device_expired.setTypeface(Typeface.DEFAULT_BOLD);
            holder.tv_information.setVisibility(View.VISIBLE);
            // The user, its dealer phone and its saler name must all be non-null here, or this
            // branch throws while the row is being drawn.
            User user = Lib.getUserInfo();
            // Pipe separators in the dealer phone string become " - ", so "a|b" is shown as "a -
            // b".
            String tel     = "* "+context.getString(R.string.please_contact_us)+": "+user.getDealerTel().replace("|", " - ");
            String dealer = user.getSalerName();
            // A saler name of "0" adds nothing to the contact line. Any other name is appended
            // after a single space.
            dealer = (dealer.equals("0")) ? "" : " " + dealer;
            String information = tel + dealer;
            holder.tv_information.setText(information);

        }else {
            holder.tv_device_expired.setTextColor(context.getResources().getColor(R.color.colorXam));
            holder.tv_device_expired.setTypeface(Typeface.DEFAULT);
            // INVISIBLE keeps the contact line's space in the row, so every row keeps the same
            // height whether or not it is highlighted.
            holder.tv_information.setVisibility(View.INVISIBLE);
            holder.tv_information.setText("");
        }

        String expired  = context.getString(R.string.device_expired)+": \t"+ tracking.getsExpired();
        holder.tv_device_expired.setText(expired);
        // The fuel norm is shown as litres per 100 km, for example "100Km/8L." when getsFuelNorms
        // returns "8".
        String norm = context.getString(R.string.device_fuel_norms)+": \t100Km/"+ tracking.getsFuelNorms()+"L.";
        holder.tv_device_fuel_norms.setText(norm);

        return convertView;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    /**
     * Caches one row's TextViews, so each recycled row is filled without searching its view tree
     * again.
     */
    class ViewHolder{

        TextView tv_device_id;
        TextView tv_device_imei;
        TextView tv_device_model;
        TextView tv_device_sim;
        TextView tv_device_name;
        TextView tv_device_fuel_norms;
        TextView tv_device_warranty;
        TextView tv_device_expired;
        TextView tv_information;
    }
}
