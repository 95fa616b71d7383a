/*
 * Supplies working areas to an AdapterView, rendering each as "zone code - zone name" in a single
 * text view. setData and setSelectedWorkingArea both trigger a full refresh. getView then marks
 * the row equal to the selected area as selected and bolds the row whose zone code matches
 * Constants.UNDEFINED_WORKING_AREA_CODE.
 */
package pt.telnetec.fiberbox.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.responses.WorkingArea;

public class WorkingAreasAdapter extends BaseAdapter {

    private List<WorkingArea> data;
    private LayoutInflater inflater;
    private WorkingArea selectedWorkingArea;

    public WorkingAreasAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<WorkingArea> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectedWorkingArea(WorkingArea selectedWorkingArea) {
        this.selectedWorkingArea = selectedWorkingArea;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public WorkingArea getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an area's id changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows carry their ViewHolder in the view tag, which the ViewHolder constructor
        // sets. Only new rows pay for inflation and findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_working_area, parent, false);
            holder = new ViewHolder(convertView);
        } else
            holder = (ViewHolder) convertView.getTag();

        WorkingArea workingArea = getItem(position);
        // Selection is decided by WorkingArea.equals, not by instance identity.
        holder.bindView(workingArea, workingArea.equals(selectedWorkingArea), workingArea.getZoneCode().equals(Constants.UNDEFINED_WORKING_AREA_CODE));

        return convertView;
    }

    private static class ViewHolder {
        private TextView tvTitle;

        ViewHolder(View view) {
            tvTitle = view.findViewById(R.id.tv_option);
            view.setTag(this);
        }

        void bindView(WorkingArea area, boolean selected, boolean isDefault) {
            tvTitle.setText(String.format("%1$s - %2$s", area.getZoneCode(), area.getZoneName()));
            tvTitle.setSelected(selected);
            // Style 0 is Typeface.NORMAL, so a recycled view that was bold is reset to regular
            // weight for every row that is not the undefined area.
            tvTitle.setTypeface(null, isDefault ? Typeface.BOLD : 0);
        }
    }
}
