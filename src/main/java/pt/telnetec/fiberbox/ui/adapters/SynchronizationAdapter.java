/*
 * Shows synchronization rows for chambers in a RecyclerView and reports row taps to a listener
 * given by the caller. setData swaps the whole list and works out which rows changed, were removed
 * or were added. onBindViewHolder hands each ChamberShort to ViewHolder.bindView, and removeItem
 * drops one row. The list passed to setData is held as is, not copied, so removeItem also changes
 * the caller's list, and that list must support removal.
 */
package pt.telnetec.fiberbox.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ArchivedChamber;
import pt.telnetec.fiberbox.data.objects.ChamberShort;

public class SynchronizationAdapter extends RecyclerView.Adapter<SynchronizationAdapter.ViewHolder> {

    private OnClickListener onClickListener;
    private List<? extends ChamberShort> data;

    public SynchronizationAdapter(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setData(List<? extends ChamberShort> data) {
        // The old size is read before this.data is replaced; a null old list counts as size 0.
        int sizePrev = (this.data == null) ? 0 : this.data.size();
        int sizeNext = data.size();
        this.data = data;

        // Rows present in both lists are reported as changed, and only the size difference is
        // reported as removed or inserted. For example, going from 5 items to 3 reports rows 0-2
        // changed and 2 rows removed from position 3. Going from 3 to 5 reports rows 0-2 changed
        // and 2 rows inserted at position 3.
        if (sizePrev == sizeNext)
            notifyItemRangeChanged(0,data.size());
        else if (sizePrev > sizeNext) {
            notifyItemRangeChanged(0, sizeNext);
            notifyItemRangeRemoved(sizeNext, sizePrev - sizeNext);
        }
        else {
            notifyItemRangeChanged(0, sizePrev);
            notifyItemRangeInserted(sizePrev, sizeNext - sizePrev);
        }
    }

    public List<? extends ChamberShort> getData() {
        return data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_synchronization, parent, false), onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(data.get(position));
    }

    @Override
    public int getItemCount() {
        return (data == null) ? 0 : data.size();
    }

    /**
     * Removes from the list given to setData and reports only that one position, so later rows
     * shift up by one.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ChamberShort chamber;

        @BindView(R.id.tv_node_id)
        TextView tvNodeId;
        @BindView(R.id.tv_zone_code)
        TextView tvZoneCode;
        @BindView(R.id.ll_address_container)
        View llAddressContainer;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.ll_latitude_container)
        View llLatitudeContainer;
        @BindView(R.id.tv_latitude)
        TextView tvLatitude;
        @BindView(R.id.ll_longitude_container)
        View llLongitudeContainer;
        @BindView(R.id.tv_longitude)
        TextView tvLongitude;
        @BindView(R.id.ll_sent_at)
        View llSentAt;
        @BindView(R.id.tv_sent_at)
        TextView tvSentAt;

        ViewHolder(View view, final OnClickListener listener) {
            super(view);
            ButterKnife.bind(this, view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the chamber from the most recent bindView. getAdapterPosition returns
                    // RecyclerView.NO_POSITION (-1) when the row no longer has an adapter
                    // position, so listeners must handle -1.
                    listener.onClick(chamber, getAdapterPosition());
                }
            });
        }

        public void bindView(ChamberShort chamber) {

            this.chamber = chamber;

            // Negative ids are shown as local ids with the sign dropped, so id -7 appears as
            // "local 7"; zero and positive ids appear as plain numbers.
            if (chamber.getId() < 0)
                tvNodeId.setText(String.format("local %d", -chamber.getId()));
            else
                tvNodeId.setText(String.valueOf(chamber.getId()));
            tvZoneCode.setText(chamber.getZoneCode());
            // A row shows either the address or the latitude/longitude pair, never both. The
            // coordinates appear only when the address is null or empty.
            if (TextUtils.isEmpty(chamber.getAddress())) {
                tvLatitude.setText(String.valueOf(chamber.getLatitude()));
                tvLongitude.setText(String.valueOf(chamber.getLongitude()));
                llLatitudeContainer.setVisibility(View.VISIBLE);
                llLongitudeContainer.setVisibility(View.VISIBLE);
                llAddressContainer.setVisibility(View.GONE);
            } else {
                tvAddress.setText(chamber.getAddress());
                llLatitudeContainer.setVisibility(View.GONE);
                llLongitudeContainer.setVisibility(View.GONE);
                llAddressContainer.setVisibility(View.VISIBLE);
            }
            // Only archived chambers show the sent-at line. getSentAt is read as epoch
            // milliseconds and rendered with Date.toString in the device's default time zone.
            if (chamber instanceof ArchivedChamber) {
                llSentAt.setVisibility(View.VISIBLE);
                tvSentAt.setText(new Date(((ArchivedChamber) chamber).getSentAt()).toString());
            } else
                llSentAt.setVisibility(View.GONE);
        }
    }

    public interface OnClickListener {
        void onClick(ChamberShort chamber, int position);
    }
}
