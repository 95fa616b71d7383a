/*
 * Shows settings.size() + 1 rows: one per Setting in list order, then a final about row. The view
 * type is chosen by position alone; setting rows are rebound on each bind, while the about row
 * binds nothing and gets its two click listeners once, when its holder is created.
 */
package pt.telnetec.fiberbox.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.Setting;

/**
 * Rows of the settings screen, each with its header, its subtitle when it has one and its action,
 * followed by an about row whose link and e-mail go to the listener.
 */
public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnAboutClickListener {
        void onClickLink();

        void onClickEmail();
    }

    private static final int TYPE_SETTING = 0;
    private static final int TYPE_ABOUT = 1;

    private final List<Setting> settings;
    private final OnAboutClickListener aboutClickListener;

    public SettingsAdapter(List<Setting> settings, OnAboutClickListener aboutClickListener) {
        this.settings = settings;
        this.aboutClickListener = aboutClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. with three settings, positions 0 to 2 are settings and position 3 is the about row.
        return position < settings.size() ? TYPE_SETTING : TYPE_ABOUT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SETTING) {
            return new SettingViewHolder(inflater.inflate(R.layout.item_setting, parent, false));
        }
        View view = inflater.inflate(R.layout.item_setting_about, parent, false);
        // aboutClickListener is called on each tap without a null check, so it must be given.
        view.findViewById(R.id.tv_about_link).setOnClickListener(v -> aboutClickListener.onClickLink());
        view.findViewById(R.id.tv_about_email).setOnClickListener(v -> aboutClickListener.onClickEmail());
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The about holder is not a SettingViewHolder, so binding it does nothing.
        if (holder instanceof SettingViewHolder) {
            ((SettingViewHolder) holder).bind(settings.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return settings.size() + 1;
    }

    static class SettingViewHolder extends RecyclerView.ViewHolder {
        private final TextView header;
        private final TextView subtitle;

        SettingViewHolder(View view) {
            super(view);
            header = view.findViewById(R.id.tv_header);
            subtitle = view.findViewById(R.id.tv_subtitle);
        }

        void bind(Setting setting) {
            header.setText(setting.getHeader());
            subtitle.setText(setting.getSubtitle());
            // Hidden for a null or empty subtitle, and shown again when a reused holder gets a
            // setting that has one.
            subtitle.setVisibility(TextUtils.isEmpty(setting.getSubtitle()) ? View.GONE : View.VISIBLE);
            // Set on each bind so a recycled row runs the action of the setting it now shows.
            itemView.setOnClickListener(setting.getAction());
        }
    }
}
