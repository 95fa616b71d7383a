package pt.telnetec.fiberbox.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.Item;

/**
 * A row per item, its picture and name; a tap runs the item's action. At most one item is selected:
 * its id is its position.
 */
public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<Item> items;

    public ItemsAdapter(Context context, List<Item> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Selects the item with that picture, clearing any other selection, or clears its selection.
     */
    public void setSelected(int drawableRefId, boolean selected) {
        for (Item item : items) {
            item.setSelected(selected && item.getRefId() == drawableRefId);
        }
        notifyDataSetChanged();
    }

    public Item getSelectedItem() {
        int position = (int) getSelectedItemId();
        return position == -1 ? null : items.get(position);
    }

    /**
     * The position of the selected item, or -1.
     */
    public long getSelectedItemId() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) return i;
        }
        return -1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_pipe_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = items.get(position);
        holder.icon.setImageResource(item.getRefId());
        holder.name.setText(item.getName());
        holder.itemView.setSelected(item.isSelected());
        holder.itemView.setOnClickListener(item.getAction());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            name = view.findViewById(R.id.tv_name);
        }
    }
}
