/*
 * Binds a list of PassCard objects into item_pass_card rows. The list is kept as passed, so the
 * caller must notify the adapter after changing it. Each bind builds a new background from the
 * card's style and colours, then fills the texts and hides optional ones that are empty. Type
 * decides whether the value is remaining/total or a date. id, title, subtitle, used and status are
 * carried on PassCard but never read by this adapter.
 */
package com.galdetia.doraemon.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.repaas.fitness.ninethfitfitness.R;

import java.util.List;

/**
 * The member's pass cards, each in its own colours. Count and points cards show remaining/total;
 * month cards show their date text instead.
 */
public class PassCardAdapter extends RecyclerView.Adapter<PassCardAdapter.ViewHolder> {

    /**
     * A mutable bean filled through setters. Every colour is a packed ARGB int handed straight to
     * setColor or setTextColor, so a colour never set stays 0 and draws fully transparent.
     */
    public static class PassCard {
        /**
         * MONTH shows a validity date as its value; POINTS and COUNT both show remaining/total and
         * differ only in the label.
         */
        public enum Type {
            POINTS, COUNT, MONTH
        }

        /**
         * Picks the corner radius of the card background.
         */
        public enum Style {
            A, B, C
        }

        /**
         * A null type falls into the non-MONTH branch and, not being POINTS, gets the "remaining"
         * label.
         */
        private Type type;
        /**
         * A null style gets the same 16 dp corners as A.
         */
        private Style style;
        private String id;
        private String name;
        private String companyName;
        private String note;
        private String dateText;
        private String timeText;
        private String title;
        private String subtitle;
        /**
         * Shown as remaining/total, e.g. 3 and 10 give "3/10"; nothing checks that remaining is at
         * most total.
         */
        private int remaining;
        private int total;
        private int used;
        private int status;
        /**
         * Colour of the card name.
         */
        private int titleColor;
        /**
         * Colour of the company, date and note lines.
         */
        private int textColor;
        private int backgroundColor;
        /**
         * Colour of the 2 dp outline.
         */
        private int borderColor;
        private int labelColor;
        /**
         * Colour of both the time text and the value.
         */
        private int accentColor;

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public Style getStyle() {
            return style;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getDateText() {
            return dateText;
        }

        public void setDateText(String dateText) {
            this.dateText = dateText;
        }

        public String getTimeText() {
            return timeText;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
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

        public int getRemaining() {
            return remaining;
        }

        public void setRemaining(int remaining) {
            this.remaining = remaining;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getUsed() {
            return used;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public int getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        public int getLabelColor() {
            return labelColor;
        }

        public void setLabelColor(int labelColor) {
            this.labelColor = labelColor;
        }

        public int getAccentColor() {
            return accentColor;
        }

        public void setAccentColor(int accentColor) {
            this.accentColor = accentColor;
        }
    }

    /**
     * Looks up the row's views once per inflated row; recycled rows reuse them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final View card;
        final TextView name;
        final TextView time;
        final TextView company;
        final TextView label;
        final TextView value;
        final TextView date;
        final TextView note;

        ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.layout_pass_card);
            name = itemView.findViewById(R.id.txt_pass_card_name);
            time = itemView.findViewById(R.id.txt_pass_card_time);
            company = itemView.findViewById(R.id.txt_pass_card_company);
            label = itemView.findViewById(R.id.txt_pass_card_label);
            value = itemView.findViewById(R.id.txt_pass_card_value);
            date = itemView.findViewById(R.id.txt_pass_card_date);
            note = itemView.findViewById(R.id.txt_pass_card_note);
        }
    }

    /**
     * Held by reference, not copied.
     */
    private final List<PassCard> items;

    public PassCardAdapter(List<PassCard> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pass_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PassCard item = items.get(position);
        // Converts dp to pixels: at density 2.0 the stroke is 4 px and style A's corners 32 px.
        float density = holder.itemView.getResources().getDisplayMetrics().density;

        // Style A has rounded corners, B slightly rounded ones and C square ones.
        GradientDrawable background = new GradientDrawable();
        // A new drawable on each bind keeps recycled rows from sharing one background whose colour
        // changes would show on every row.
        background.setColor(item.getBackgroundColor());
        // Rounded to whole pixels: density 0.75 gives 1.5, which rounds to 2 px.
        background.setStroke(Math.round(2 * density), item.getBorderColor());
        if (item.getStyle() == PassCard.Style.B) {
            background.setCornerRadius(4 * density);
        } else if (item.getStyle() == PassCard.Style.C) {
            background.setCornerRadius(0);
        } else {
            background.setCornerRadius(16 * density);
        }
        holder.card.setBackground(background);

        holder.name.setText(item.getName());
        holder.name.setTextColor(item.getTitleColor());
        holder.time.setText(item.getTimeText());
        holder.time.setTextColor(item.getAccentColor());
        // Visibility is set both ways on every bind, because a recycled row may still hide the
        // view from a previous card.
        holder.time.setVisibility(TextUtils.isEmpty(item.getTimeText()) ? View.GONE : View.VISIBLE);
        holder.company.setText(item.getCompanyName());
        holder.company.setTextColor(item.getTextColor());
        holder.company.setVisibility(TextUtils.isEmpty(item.getCompanyName()) ? View.GONE : View.VISIBLE);

        holder.label.setTextColor(item.getLabelColor());
        holder.value.setTextColor(item.getAccentColor());
        // For month cards the date is the value, so the separate date line is hidden to avoid
        // showing it twice.
        if (item.getType() == PassCard.Type.MONTH) {
            holder.label.setText(R.string.adapter_pass_card_valid_until);
            holder.value.setText(item.getDateText());
            holder.date.setVisibility(View.GONE);
        } else {
            // Covers POINTS, COUNT and a null type.
            holder.label.setText((item.getType() == PassCard.Type.POINTS) ? R.string.adapter_pass_card_points : R.string.adapter_pass_card_remaining);
            // No division, so a total of 0 just shows "0/0".
            holder.value.setText(item.getRemaining() + "/" + item.getTotal());
            holder.date.setText(item.getDateText());
            holder.date.setTextColor(item.getTextColor());
            holder.date.setVisibility(TextUtils.isEmpty(item.getDateText()) ? View.GONE : View.VISIBLE);
        }

        holder.note.setText(item.getNote());
        holder.note.setTextColor(item.getTextColor());
        // An empty or null note removes the line, leaving no gap.
        holder.note.setVisibility(TextUtils.isEmpty(item.getNote()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
