/*
 * Builds a fixed row of shortcut tiles for a RecyclerView and passes taps to a subclass. setMode
 * fills the private list with three entries chosen by mode and redraws the whole row.
 * onBindViewHolder turns each entry's type into an icon and a label, and hooks the tap to
 * onItemClick. Subclasses supply onItemClick, which decides what each type opens.
 */
package com.galdetia.doraemon.adapter.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.repaas.fitness.ninethfitfitness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed shortcut row of the default home layout. Empty until setMode is called: MY lists the
 * member shortcuts, ABOUT the shortcuts about the club.
 */
public abstract class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.ViewHolder> {

    /**
     * Holds only a type; the picture and text are chosen from it each time a tile is bound.
     */
    public static class Shortcut {
        public enum Type {
            TEACHER, CLASS, STORE, RECORD, TICKET, BARCODE
        }

        public enum Mode {
            MY, ABOUT
        }

        private final Type type;

        public Shortcut(Type type) {
            this.type = type;
        }

        public Type getType() {
            return type;
        }
    }

    /**
     * Looks up the icon and label views once per inflated item_shortcut view, so binding does not
     * search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_shortcut_icon);
            label = itemView.findViewById(R.id.txt_shortcut_label);
        }
    }

    private final List<Shortcut> items = new ArrayList<>();

    /**
     * Receives the entry bound to the tapped tile.
     */
    public abstract void onItemClick(Shortcut item);

    public void setMode(Shortcut.Mode mode) {
        // Clearing first makes each call a replacement rather than an append, so calling
        // setMode(MY) twice still leaves three tiles.
        items.clear();
        if (mode == Shortcut.Mode.MY) {
            items.add(new Shortcut(Shortcut.Type.BARCODE));
            items.add(new Shortcut(Shortcut.Type.TICKET));
            items.add(new Shortcut(Shortcut.Type.RECORD));
        } else {
            items.add(new Shortcut(Shortcut.Type.TEACHER));
            items.add(new Shortcut(Shortcut.Type.CLASS));
            items.add(new Shortcut(Shortcut.Type.STORE));
        }
        // Every entry may have changed, so the whole row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shortcut, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Shortcut item = items.get(position);
        // A type with no case here would keep the icon and label that the recycled holder showed
        // before.
        switch (item.getType()) {
            case TEACHER:
                holder.icon.setImageResource(R.drawable.ic_shortcut_teacher);
                holder.label.setText(R.string.shortcut_teacher);
                break;
            case CLASS:
                holder.icon.setImageResource(R.drawable.ic_shortcut_class);
                holder.label.setText(R.string.shortcut_class);
                break;
            case STORE:
                holder.icon.setImageResource(R.drawable.ic_shortcut_store);
                holder.label.setText(R.string.shortcut_store);
                break;
            case RECORD:
                holder.icon.setImageResource(R.drawable.ic_shortcut_record);
                holder.label.setText(R.string.shortcut_record);
                break;
            case TICKET:
                holder.icon.setImageResource(R.drawable.ic_shortcut_ticket);
                holder.label.setText(R.string.shortcut_ticket);
                break;
            case BARCODE:
                holder.icon.setImageResource(R.drawable.ic_shortcut_barcode);
                holder.label.setText(R.string.shortcut_barcode);
                break;
        }
        // The listener is replaced on every bind, so a recycled holder reports the entry it shows
        // now and not an earlier one.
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
