/*
 * Supplies list rows from three parallel arrays of names, image resource ids and status texts, all
 * indexed by row position. The row count comes from the names array alone, so the image and status
 * arrays must be at least as long. Each row is inflated from person_item and filled with the name,
 * the picture, the status text and a status icon chosen from that text.
 */
package com.fendefen.sabayachat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendefen.sabayachat.R;

public class CustomAdapter extends BaseAdapter {

    String[] personsNameList;
    int[] personsImageList;
    String[] personsStatus;
    Context mContext;
    /**
     * The inflater is static, so each new adapter replaces the one that all instances share.
     */
    private static LayoutInflater inflater = null;

    public CustomAdapter(Context context, String[] names, int[] imageId, String[] status) {
        this.personsNameList = names;
        this.personsImageList = imageId;
        this.personsStatus = status;
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return personsNameList.length;
    }

    @Override
    public Object getItem(int position) {
        // Both getItem and getItemId return the position itself rather than array entries, so
        // getItem hands callers an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;
        // A new row is inflated on every call and convertView is not reused, so each holder is
        // built from scratch.
        rowView = inflater.inflate(R.layout.person_item, null);
        holder.tv_person_name = rowView.findViewById(R.id.tv_person_name);
        holder.iv_person_img = rowView.findViewById(R.id.iv_person_img);
        holder.tv_person_name.setText(personsNameList[position]);
        holder.iv_person_img.setImageResource(personsImageList[position]);
        holder.tv_status = rowView.findViewById(R.id.tv_status);
        holder.tv_status.setText(personsStatus[position]);

        holder.iv_status = rowView.findViewById(R.id.iv_status);
        // The online icon appears only when the status text exactly equals this literal; any other
        // text, including null, gets the offline icon.
        if ("متصل".equals(personsStatus[position]))
        {holder.iv_status.setImageResource(R.drawable.online);}
        else{
            holder.iv_status.setImageResource(R.drawable.offline);
        }
        return rowView;
    }

    public class Holder {
        TextView tv_person_name;
        ImageView iv_person_img;
        TextView tv_status;
        ImageView iv_status;
    }
}
