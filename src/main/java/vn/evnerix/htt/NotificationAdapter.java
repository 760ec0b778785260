/*
 * Shows a list of notifications as rows with an icon, a title and content, inflating the given
 * layout and reusing rows through a ViewHolder kept as the view's tag. The row count is the list's
 * size, read on each call.
 */
package vn.evnerix.htt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    Context context;
    int layout;
    List<Notification> notificationList;

    public NotificationAdapter(Context context, int layout, List<Notification> notificationList) {
        this.context = context;
        this.layout = layout;
        this.notificationList = notificationList;
    }

    @Override
    public int getCount() {
        return notificationList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = new ViewHolder();
        // A row is inflated only when there is no view to reuse; a reused row carries its holder
        // in its tag, so the findViewById lookups run once per row view.
        if (convertView == null) {

            convertView = inflater.inflate(layout, null);
            holder.imageViewIcon = convertView.findViewById(R.id.imageViewIcon);
            holder.textViewTitle = convertView.findViewById(R.id.textView_title);
            holder.textViewContent = convertView.findViewById(R.id.textView_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Notification myNotify = notificationList.get(position);
        // An id of 0 sets resource id 0, leaving no icon; any other id shows the expired icon.
        int icon = (myNotify.getId() == 0) ? 0 : R.drawable.expired;
        holder.imageViewIcon.setImageResource(icon);
        holder.textViewTitle.setText(myNotify.getTitle());
        holder.textViewContent.setText(myNotify.getContent());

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

    class ViewHolder {

        ImageView imageViewIcon;
        TextView textViewTitle;
        TextView textViewContent;
    }
}
