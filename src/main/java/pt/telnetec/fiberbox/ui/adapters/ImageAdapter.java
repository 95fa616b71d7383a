/*
 * Backs a RecyclerView of image thumbnails whose entries can be selected, removed or added. Each
 * Image supplies its own view type, its click and long-click handlers, and whether it is drawn
 * selected. The adapter edits the list it was given directly and redraws the whole list after most
 * changes.
 */
package pt.telnetec.fiberbox.ui.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.List;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.Image;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private List<Image> list;

    public ImageAdapter(List<Image> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the ordinal of the item's Image.TYPE, from getItemViewType; ordinal 0
        // gets the item_add layout and any other type gets item_image, and both must contain
        // iv_image.
        if (viewType != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Image image = list.get(position);
        // Handlers are set before the header check so HEADER entries still respond to taps.
        holder.image.setOnClickListener(image.getAction());
        holder.image.setOnLongClickListener(image.getLongAction());

        // HEADER entries load no picture and keep their layout's background.
        if (image.getType() == Image.TYPE.HEADER) return;

        // Thumbnails load asynchronously, scaled to 100 by 100 pixels and center-cropped to fill
        // the square.
        Picasso.get()
                .load(image.getUri())
                .resize(100, 100)
                .centerCrop()
                .into(holder.image);

        // Resource 0 removes the background, so a recycled view does not keep the border of an
        // item that was selected before.
        holder.image.setBackgroundResource(image.isSelected() ? R.drawable.view_border : 0);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType().ordinal();
    }

    public Image getItem(int position) {
        return list.get(position);
    }

    /**
     * Counts only IMAGE entries, so a header plus three photos gives 3.
     */
    public int getNumberOfImages() {
        int counter = 0;
        for (Image i : list) {
            if (i.getType() == Image.TYPE.IMAGE) {
                counter++;
            }
        }
        return counter;
    }

    public void addElementToList(int pos, Image image) {
        list.add(pos, image);
        notifyDataSetChanged();
    }

    public void addElementToList(Image image) {
        list.add(image);
        notifyDataSetChanged();
    }

    public void removeSelectedElements() {
        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove inside a for-each loop would raise.
        Iterator<Image> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSelected()) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only clears the flags; no change notification is sent here.
     */
    public void unselectAllElements() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(false);
        }
    }

    /**
     * cameraUri must be non-null; the first entry with an equal URI decides the result, and an
     * unknown URI gives false.
     */
    public boolean isSelected(Uri cameraUri) {
        for (int i = 0; i < list.size(); i++) {
            if (cameraUri.equals(list.get(i).getUri())) {
                return list.get(i).isSelected();
            }
        }
        return false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ViewHolder(View itemView){
            super(itemView);
            this.image = itemView.findViewById(R.id.iv_image);
        }
    }

    public boolean isAnyElementSelected() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    public void setSelected(Uri cameraUri) {
        setSelection(cameraUri, true);
    }

    public void setUnselected(Uri cameraUri) {
        setSelection(cameraUri, false);
    }

    /**
     * Unlike isSelected, every entry with an equal URI is updated, then the whole list is redrawn.
     */
    private void setSelection(Uri cameraUri, boolean selected) {
        for (int i = 0; i < list.size(); i++) {
            if (cameraUri.equals(list.get(i).getUri())) {
                list.get(i).setSelected(selected);
            }
        }
        notifyDataSetChanged();
    }
}
