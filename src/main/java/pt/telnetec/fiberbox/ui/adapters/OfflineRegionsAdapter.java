/*
 * Supplies rows for a list of offline map regions, each with a title, a progress subtitle and a
 * delete icon that passes the row's region to a callback. Items arrive later through setItems, and
 * until then the adapter reports no rows. Row views are reused through a holder kept in each
 * view's tag.
 */
package pt.telnetec.fiberbox.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.OfflineRegionInformation;

public class OfflineRegionsAdapter extends BaseAdapter {

    public interface OnDeleteItemCallback {
        void onDelete(OfflineRegionInformation content);
    }
    
    /**
     * Static, so it holds no reference to the adapter and keeps its own copy of the callback.
     */
    private static class ViewHolder implements View.OnClickListener {
        private TextView tvTitle;
        private TextView tvSubtitle;
        private OfflineRegionInformation content;
        private  OnDeleteItemCallback callback;

        ViewHolder(View view, OnDeleteItemCallback callback) {
            this.callback = callback;
            tvTitle = view.findViewById(R.id.tv_header);
            tvSubtitle = view.findViewById(R.id.tv_subtitle);
            view.findViewById(R.id.iv_delete).setOnClickListener(this);
            // Storing the holder in the tag lets getView find it again when the row view is
            // recycled.
            view.setTag(this);
        }

        void bindContent(OfflineRegionInformation content) {
            this.content = content;
            // Joins three fields with dashes; zone code A1, zone name North and region 7 give
            // A1-North-7.
            this.tvTitle.setText(content.getZoneCode() + "-" + content.getZoneName() + "-" + content.getRegionId());
            // The string gets the required count, the completed count and the completed flag in
            // that order, so its format arguments must match.
            this.tvSubtitle.setText(tvSubtitle.getContext().getString(
                    R.string.offline_region_item_subtitle,
                    content.getRequiredResourceCount(),
                    content.getCompletedResourceCount(),
                    content.isCompleted()
            ));
        }

        @Override
        public void onClick(View view) {
            // content is the region last bound, so a recycled row deletes the region it shows now.
            callback.onDelete(content);
        }
    }

    private final LayoutInflater inflater;
    private final OnDeleteItemCallback callback;
    /**
     * Null until setItems runs; deleteItem and getItem need it set, while getCount treats null as
     * empty.
     */
    private List<OfflineRegionInformation> data;

    public OfflineRegionsAdapter (Context context, OnDeleteItemCallback callback) {
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    public List<OfflineRegionInformation> getItems() {
        return data;
    }

    public void setItems(List<OfflineRegionInformation> data) {
        this.data = data;
        // Required to update view state information.
        notifyDataSetChanged();
    }

    public void deleteItem(OfflineRegionInformation region) {
        // The region is found by equals.
        data.remove(region);
        // Required to update view state information.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public OfflineRegionInformation getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes when an earlier row is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse; otherwise the view came from this
        // adapter, so its tag holds a ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_offline_region, parent, false);
            viewHolder = new ViewHolder(convertView, callback);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindContent(getItem(position));
        return convertView;
    }
}
