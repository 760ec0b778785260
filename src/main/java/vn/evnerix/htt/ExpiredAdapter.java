/*
 * Lists Expired notices, each as an icon, a title and a content line, with rows recycled through a
 * ViewHolder stored as the row's tag. The icon depends only on the notice id.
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

public class ExpiredAdapter extends BaseAdapter{

    Context context;
    int layout;
    List<Expired> expiredList;

    public ExpiredAdapter(Context context, int layout, List<Expired> expiredList) {
        this.context = context;
        this.layout = layout;
        this.expiredList = expiredList;
    }

    @Override
    public int getCount() {
        return expiredList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new holder is created on every call, but for a recycled row it is replaced by the
        // tagged one. It only stays in use when a new row is inflated.
        ViewHolder holder = new ViewHolder();
        if(convertView ==  null){

            convertView = inflater.inflate(layout, null);
            holder.imageViewIcon = convertView.findViewById(R.id.imageViewIcon);
            holder.textViewTitle = convertView.findViewById(R.id.textView_title);
            holder.textViewContent = convertView.findViewById(R.id.textView_content);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        Expired expired = expiredList.get(position);
        // An id of 0 gives resource 0, which clears the image. Any other id shows the expired
        // drawable. Setting the icon on every call keeps a recycled row from keeping the previous
        // notice's icon.
        int icon = (expired.getId() == 0) ? 0 : R.drawable.expired;
        holder.imageViewIcon.setImageResource(icon);
        holder.textViewTitle.setText(expired.getTitle());
        holder.textViewContent.setText(expired.getContent());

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
     * Caches one row's icon and two text views between calls for the same recycled row.
     */
    class ViewHolder{

        ImageView imageViewIcon;
        TextView textViewTitle;
        TextView textViewContent;
    }
}
