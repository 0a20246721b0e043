/*
 * Lists club-configured shortcuts, with taps passed to the subclass's onItemClick. The list is
 * held by reference, and setItems swaps it and redraws. Each bind loads the icon through Fresco
 * and colours the title and row from the item's colour, or from defaults when it has none.
 */
package com.galdetia.doraemon.adapter.home;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.repaas.fitness.ninethfitfitness.R;

import java.util.List;

/**
 * Link shortcuts configured by the club: an icon from a URL, a title and a subtitle. A row with a
 * colour shows its title in that colour on a light tint of it.
 */
public abstract class CustomShortcutAdapter extends RecyclerView.Adapter<CustomShortcutAdapter.ViewHolder> {

    /**
     * Type is fixed at construction; this adapter reads neither type nor link and passes the whole
     * item to onItemClick.
     */
    public static class CustomShortcut {
        public enum Type {
            web, phone, email, fb, yt, ig, line, non
        }

        private final Type type;
        private String title;
        private String subtitle;
        private String icon;
        private String link;
        /**
         * Text that Color.parseColor must accept, such as "#FF5722"; text it cannot parse throws
         * IllegalArgumentException during the bind.
         */
        private String color;

        public CustomShortcut(Type type) {
            this.type = type;
        }

        public Type getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView icon;
        final TextView title;
        final TextView subtitle;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_custom_shortcut_icon);
            title = itemView.findViewById(R.id.txt_custom_shortcut_title);
            subtitle = itemView.findViewById(R.id.txt_custom_shortcut_subtitle);
        }
    }

    private List<CustomShortcut> items;

    public CustomShortcutAdapter(List<CustomShortcut> items) {
        this.items = items;
    }

    public abstract void onItemClick(CustomShortcut item);

    public void setItems(List<CustomShortcut> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_shortcut, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CustomShortcut item = items.get(position);
        holder.icon.setImageURI(item.getIcon());
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getSubtitle());
        // Visibility is set both ways on every bind, because a recycled row may carry the previous
        // state.
        holder.subtitle.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);

        // Defaults are reset on every bind, so a recycled coloured row does not pass its colours
        // to an uncoloured item.
        int titleColor = holder.itemView.getResources().getColor(R.color.adapter_text_dark);
        int rowColor = holder.itemView.getResources().getColor(R.color.adapter_row_background);
        if (!TextUtils.isEmpty(item.getColor())) {
            titleColor = Color.parseColor(item.getColor());
            // 0x26 is 38 of 255, about 15% opacity: "#FF5722" gives the title FF5722 and the row
            // 26FF5722.
            rowColor = ColorUtils.setAlphaComponent(titleColor, 0x26);
        }
        holder.title.setTextColor(titleColor);
        holder.itemView.setBackgroundColor(rowColor);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
