/*
 * Shows chamber cables as RecyclerView rows, each summing up pipe, sub-pipe and cable fields, and
 * reports taps and long presses on a row to a listener with that row's ChamberCable.
 * onCreateViewHolder inflates item_cable and binds its views, and onBindViewHolder hands the item
 * at that position to the holder. The holder remembers that item so its click handlers report the
 * cable it currently shows. A ComboBox of sub-pipe diameters, when given, turns the stored
 * diameter id into its description.
 */
package pt.telnetec.fiberbox.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.LinkedList;
import java.util.List;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.data.responses.ComboBox;

public class CableAdapter extends RecyclerView.Adapter<CableAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(ChamberCable chamberCable);
        void onLongClick(ChamberCable chamberCable);
    }

    /**
     * Must be non-null once rows can be clicked, since both handlers call it without a check.
     */
    private OnItemClickListener listener;
    private List<ChamberCable> items;
    /**
     * May be null; bindView then shows the raw sub-pipe diameter id.
     */
    private ComboBox subPipeDiameters;

    public CableAdapter(List<ChamberCable> items, OnItemClickListener listener, ComboBox subPipeDiameters) {
        // A null list becomes an empty LinkedList so getItemCount returns 0 instead of throwing; a
        // non-null list is kept as given, so changes the caller makes to it affect this adapter
        // too.
        this.items = items == null ? new LinkedList<>() : items;
        this.listener = listener;
        this.subPipeDiameters = subPipeDiameters;
    }

    @NonNull
    @Override
    public CableAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so layout params from the XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cable, parent, false);
        return new CableAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CableAdapter.ViewHolder holder, int position) {
        holder.bindView(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the same list the adapter displays, not a copy.
     */
    public List<ChamberCable> getItems() {
        return items;
    }

    /**
     * Non-static inner class so its handlers can reach the adapter's listener and
     * subPipeDiameters.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.ll_container)
        public LinearLayout container;
        @BindView(R.id.tv_pipe_id)
        TextView pipeId;
        @BindView(R.id.tv_pipe_diameter)
        TextView pipeDiameter;
        @BindView(R.id.tv_sub_pipe_id)
        TextView subPipeId;
        @BindView(R.id.tv_sub_pipe_diameter)
        TextView subPipeDiameter;
        @BindView(R.id.ll_sub_pipe_container)
        View subPipeContainer;
        @BindView(R.id.tv_pipe_destination)
        TextView pipeDestination;
        @BindView(R.id.tv_cable_diameter)
        TextView cableDiameter;
        @BindView(R.id.tv_cable_core)
        TextView cableCore;
        @BindView(R.id.tv_operator_from)
        TextView operatorFrom;
        @BindView(R.id.tv_occupies)
        TextView occupies;
        @BindView(R.id.tv_pipe_use)
        TextView pipeUse;
        @BindView(R.id.tv_pipe_not_use)
        TextView pipeNotUse;

        private ChamberCable cable;
        private Context context;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The context is cached once for the many string lookups in bindView.
            context = itemView.getContext();
            // The whole row is the touch target, so one holder serves as both click and long-click
            // listener.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Each text fills a string resource where empty values show "-" and booleans show the yes
         * or no string; e.g. an empty pipe id fills point_pipe_id with "-". The cable is stored
         * first so later clicks report this item.
         */
        void bindView(ChamberCable item) {
            cable = item;
            pipeId.setText(context.getString(R.string.point_pipe_id, TextUtils.isEmpty(cable.getIdPipe()) ? "-" : cable.getIdPipe()));
            pipeDiameter.setText(context.getString(R.string.point_pipe_diameter, TextUtils.isEmpty(cable.getIdPipeDiameter()) ? "-" : cable.getIdPipeDiameter()));
            pipeDestination.setText(context.getString(R.string.point_pipe_destination, context.getString(cable.isDestPipe() ? R.string.yes : R.string.no)));
            cableDiameter.setText(context.getString(R.string.point_cable_diam, TextUtils.isEmpty(cable.getCableDiameter()) ?  "-" : cable.getCableDiameter()));
            cableCore.setText(context.getString(R.string.point_cable_core, TextUtils.isEmpty(cable.getIdCableCore()) ? "-" : cable.getIdCableCore()));
            operatorFrom.setText(context.getString(R.string.point_from_operator, context.getString(cable.isFromOperator() ? R.string.yes : R.string.no)));
            // A cable occupation of -1 shows "-"; any other value shows the number from
            // getOccupation.
            occupies.setText(context.getString(R.string.point_occupied, cable.getCableOccupation() != -1 ? String.valueOf( cable.getOccupation()) : "-"));
            pipeUse.setText(context.getString(R.string.point_use_pipe, context.getString(cable.isUseChamber() ? R.string.yes : R.string.no)));
            pipeNotUse.setText(context.getString(R.string.point_not_use, context.getString(cable.isNonUsablePipe() ? R.string.yes : R.string.no)));
            // Rows without a sub-pipe id hide the whole sub-pipe block; as holders are reused, the
            // other branch must set VISIBLE again for rows that have one.
            if (TextUtils.isEmpty(cable.getIdSubPipe())) {
                subPipeContainer.setVisibility(View.GONE);
            } else {
                subPipeContainer.setVisibility(View.VISIBLE);
                subPipeId.setText(context.getString(R.string.point_sub_pipe_id_format, cable.getIdSubPipe()));
                if (subPipeDiameters != null) {
                    try {
                        // The diameter id goes through Integer.valueOf and then the ComboBox
                        // lookup; if either throws, such as on a non-numeric id, the catch shows
                        // the raw id instead so the row still binds.
                        subPipeDiameter.setText(context.getString(R.string.point_sub_pipe_diameter_format, subPipeDiameters.getValueDescription(Integer.valueOf(cable.getIdSubPipeDiam()))));
                    } catch (Exception e) {
                        subPipeDiameter.setText(context.getString(R.string.point_sub_pipe_diameter_format, cable.getIdSubPipeDiam()));
                    }
                } else {
                    subPipeDiameter.setText(context.getString(R.string.point_sub_pipe_diameter_format, cable.getIdSubPipeDiam()));
                }
            }
        }

        @Override
        public void onClick(View view) {
            // cable is the item last bound, so a tap reports whatever row this holder shows now.
            listener.onClick(cable);
        }

        @Override
        public boolean onLongClick(View view) {
            listener.onLongClick(cable);
            // Consumed, so the finger lifting doesn't also deliver onClick.
            return true;
        }
    }
}
