/*
 * Supplies rows for an AdapterView from a list of TrackingOnline devices, inflating the given
 * layout and filling it through Lib helpers. update swaps in a new list and triggers a redraw.
 * getView recycles row views through a ViewHolder kept in the view tag, so findViewById runs only
 * when a row is first inflated. Each row's background reflects the selection and connection state.
 * Rows for disconnected devices skip the distance and input helpers.
 */
package vn.evnerix.htt;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TrackingAdapter extends BaseAdapter {
	private List<TrackingOnline> trackingOnlineList;
	private List<TextView> textViewList;
	private Context context;
	private int layout;
	public TrackingAdapter(Context context, int layout, List<TrackingOnline> trackingOnlineList) {
		this.context = context;
		this.layout=layout;
		this.trackingOnlineList = trackingOnlineList;
	}
	/**
	 * A null or empty list is ignored, so the previous rows stay on screen; this method cannot
	 * clear the adapter.
	 */
	public void update(List<TrackingOnline> trackingOnlineList){
		try {
			if(trackingOnlineList!=null && trackingOnlineList.size() > 0){
				this.trackingOnlineList = trackingOnlineList;
				notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.d("AAA", e.toString());
		}
		
	}
	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, because update never replaces it
		// with null.
		return this.trackingOnlineList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the TrackingOnline, so the device object is reached
		// only through the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder vh;
		// Only a fresh inflation looks up the child views. A recycled view reuses the holder
		// stored by setTag, so any view passed back here must carry a ViewHolder tag.
		if(v==null){
			vh = new ViewHolder();
			v = inflater.inflate(layout, null);
			vh.imgCar = v.findViewById(R.id.imageCar);
			vh.txtDeviceName = v.findViewById(R.id.txtDeviceName);
			vh.txtDeviceModel = v.findViewById(R.id.txtDeviceModel);
			vh.txtSim = v.findViewById(R.id.txtSim);
			vh.txtStatus = v.findViewById(R.id.txtStatus);
			vh.txtDistance = v.findViewById(R.id.txtDistance);
			vh.txtInput1 = v.findViewById(R.id.txtInput1);
			vh.txtInput3 = v.findViewById(R.id.txtInput3);
			vh.txtInput5 = v.findViewById(R.id.txtInput5);
			vh.txtDateUpload = v.findViewById(R.id.txtDateUpload);
			v.setTag(vh);
		} else{
			vh = (ViewHolder) v.getTag();
		}
		
		TrackingOnline tk = trackingOnlineList.get(position);
		// A row is highlighted when the device's own selectItemIndex equals the row's position.
		// For example, in a list of 3, the item at position 1 carrying selectItemIndex 1 gets
		// row_list_select. With a single row there is never a highlight.
		if(tk.getSelectItemIndex()==position && this.getCount()>1)
			v.setBackground(context.getResources().getDrawable(R.drawable.row_list_select));
		else
			v.setBackground(context.getResources().getDrawable(R.drawable.row_list));
		
		// This check runs after the selection choice, so a disconnected background overrides the
		// highlight. getiConnected unboxes here, so a null value would throw.
		if(tk.getiConnected()==0)
			v.setBackground(context.getResources().getDrawable(R.drawable.row_disconnect));
		
		// A new list is built on each call. It gathers the status, distance and three input views
		// that Lib.setInputDisConnect receives for disconnected rows.
		textViewList = new ArrayList<TextView>();
		textViewList.add(vh.txtStatus);textViewList.add(vh.txtDistance);textViewList.add(vh.txtInput1);textViewList.add(vh.txtInput3);textViewList.add(vh.txtInput5);
		
		Lib.setDeviceImg(vh.imgCar, tk);
		vh.txtDeviceName.setText(tk.getsDeviceName());
		Lib.setDateUpload(context, vh.txtDateUpload, tk.getsDateUpload());
		// Model and SIM are blanked on every bind, so a recycled row never shows the previous
		// device's text in them.
		vh.txtDeviceModel.setText("");
		vh.txtSim.setText("");
		// Disconnected rows do not call setDistance or setInput and hand those views to
		// setInputDisConnect instead. Status is set on both branches.
		if(tk.getiConnected()==0){
			Lib.setStatus(context,vh.txtStatus, tk);
			Lib.setInputDisConnect(textViewList);
		}else{			
			Lib.setStatus(context,vh.txtStatus, tk);
			Lib.setDistance(context,vh.txtDistance, tk);
			Lib.setInput(context, vh.txtInput1, vh.txtInput3, vh.txtInput5, tk);
		}
		return v;
	}
	
	private class ViewHolder {
		private ImageView imgCar;
		private TextView txtDeviceName;
		private TextView txtDeviceModel;
		private TextView txtSim;
		private TextView txtStatus;
		private TextView txtDistance;
		private TextView txtInput1;
		private TextView txtInput3;
		private TextView txtInput5;
		private TextView txtDateUpload;
	}

}
