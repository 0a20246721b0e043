/*
 * Fills a grid with buttons from the theme's button list. getView reuses or inflates a cell, then
 * paints its fill, border, shadow and icon from each button's colors and the codes stored by
 * setStyle, and sets a click listener that opens the button's target. The style codes are read
 * only inside getView, so setStyle must run before cells are drawn for its values to show. Clicks
 * dispatch on the button's function string: a web page goes through WebViewFragment, social and
 * email links through SocialLinkOpener, and a phone number through PhoneDialer.
 */
package com.galdetia.doraemon.ui.custombutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;
import com.galdetia.doraemon.fragment.web.WebViewFragment;
import com.galdetia.doraemon.helper.dialer.PhoneDialer;
import com.galdetia.doraemon.util.LogUtil;
import com.galdetia.doraemon.util.ShapeUtil;
import com.galdetia.doraemon.util.SocialLinkOpener;
import com.galdetia.doraemon.util.ViewUtil;
import com.repaas.fitness.ninethfitfitness.R;

import java.util.List;

public class GridCustomButtonAdapter extends BaseAdapter {
    private Context context;
    private List<ThemeInfoResponse.customBtnBean.btnBean> buttons;
    private LayoutInflater inflater;
    private FragmentManager fragmentManager;
    private SocialLinkOpener linkOpener;
    /**
     * Style codes set by setStyle. With 0, corners are square and getView sets no elevation.
     */
    int shapeStyle = 0;
    int elevationStyle = 0;
    /**
     * Working value that is overwritten at the start of each getView. The fill and the border both
     * read it, so they share one curve.
     */
    int cornerRadius = 0;

    public GridCustomButtonAdapter(Context context, FragmentManager fragmentManager, List<ThemeInfoResponse.customBtnBean.btnBean> buttons) {
        this.context = context;
        this.buttons = buttons;
        inflater = LayoutInflater.from(context);
        this.fragmentManager = fragmentManager;
        linkOpener=new SocialLinkOpener(context);
    }

    /**
     * Stores the shape and elevation codes. Cells already on screen keep their look until the grid
     * calls getView for them again.
     */
    public void setStyle(int shapeStyle, int textStyle, int elevation) {
        this.shapeStyle = shapeStyle;
        elevationStyle = elevation;

    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the number of cells.
        return buttons.size();
    }

    @Override
    public Object getItem(int i) {
        // This returns null, and getItemId returns 0, for every position. Each cell's own click
        // listener carries its button, so nothing here depends on these lookups.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ThemeInfoResponse.customBtnBean.btnBean  btn= buttons.get(position);
        GridViewHolder holder;
        // Only a fresh cell inflates the layout and looks up its children. The holder is kept in
        // the view's tag, so a recycled convertView skips findViewById and is just restyled below.
        // Inflating with a null parent means the root's layout attributes from the XML are not
        // applied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_custom_button, null);
            holder = new GridViewHolder();
            holder.itemView = convertView.findViewById(R.id.item_view);
            holder.background = convertView.findViewById(R.id.item_btn_bk);
            holder.icon = convertView.findViewById(R.id.item_btn_img);
            holder.name = convertView.findViewById(R.id.item_btn_name);
            holder.strokeImage  = convertView.findViewById(R.id.imgStroke);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // These strings go through isEmpty and Color.parseColor, so they must be non-null. A
        // non-empty value that parseColor cannot read, such as "#12", throws
        // IllegalArgumentException.
        String backgroundColor = buttons.get(position).getBackgroundColor();
        String btnFrameColor = buttons.get(position).getBtnFrameColor();
        String btnId = buttons.get(position).getBtnId();
        final String btnColor = buttons.get(position).getBtnColor();

        holder.name.setText(buttons.get(position).getBtnName());
            // Maps the shape code to a radius in pixels: 1 gives 10, 2 gives 24, 3 gives 200, and
            // any other code gives 0.
            if(shapeStyle ==1){
                cornerRadius = 10;
            }
            else if(shapeStyle ==2){
                cornerRadius = 24;
            }
            else if(shapeStyle ==3){
                cornerRadius = 200;
            }
        else {
                cornerRadius = 0;
            }

            // An empty background color falls back to plain white. The same color is passed for
            // both color arguments of createRoundedBackground.
            if(!backgroundColor.isEmpty()) {
            ViewUtil.setBackground(
                    holder.background,
                    ShapeUtil.createRoundedBackground(
                            cornerRadius,
                            Color.parseColor(backgroundColor),
                            Color.parseColor(backgroundColor)));
            }
            else
            {
                ViewUtil.setBackground(
                        holder.background,
                        ShapeUtil.createRoundedBackground(
                                cornerRadius,
                                Color.WHITE,
                                Color.WHITE));
            }
            // Code 1 gives elevation 8 and code 2 gives 15. The BACKGROUND outline provider makes
            // the shadow follow the rounded fill. Shadow colors can only be set from Android P
            // (API 28) up, hence the version check.
            if(elevationStyle ==1){
                holder.background.setElevation(8);
                holder.background.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    holder.background.setOutlineAmbientShadowColor(context.getColor(R.color.color_passcard_shadow));
                    holder.background.setOutlineSpotShadowColor(context.getColor(R.color.color_passcard_shadow));
                }
            }else if(elevationStyle ==2){
                holder.background.setElevation(15);
                holder.background.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    holder.background.setOutlineAmbientShadowColor(context.getColor(R.color.color_passcard_shadow));
                    holder.background.setOutlineSpotShadowColor(context.getColor(R.color.color_passcard_shadow));
                }
            }

        // The border is its own drawable on strokeImage, with no fill set, so only the stroke
        // shows. With an empty frame color the stroke width is 0, which draws no visible border.
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(cornerRadius);
        if(!btnFrameColor.isEmpty()) {
            border.setStroke(5, Color.parseColor(btnFrameColor)); //邊框粗細與顏色
        }
        else {
            border.setStroke(0, Color.WHITE);
        }

        ViewUtil.setBackground(holder.strokeImage,border);


                // getIdentifier returns 0 when no drawable has that name. The fallback takes the
                // text after the first "ic_": "ic_phone" splits to ["", "phone"] and is looked up
                // as "ic_cb_phone". A btnId without "ic_" is looked up whole: "phone" as
                // "ic_cb_phone".
                int resId = context.getResources().getIdentifier(
                        btnId,"drawable", context.getPackageName());
                if(resId==0){

                    String [] sourceStr  = btnId.split("ic_");
                    int fallbackResId = context.getResources().getIdentifier(
                            "ic_cb_"+((sourceStr.length > 1) ? sourceStr[1] : btnId),"drawable", context.getPackageName());
                    // When neither name is found, the icon is cleared, so a reused cell does not
                    // keep the image of the button it showed before.
                    if(fallbackResId==0){
                        LogUtil.debug("GridAdapterCustomButton"," -->  "+btnId);
                        holder.icon.setImageDrawable(null);
                    }else {
                        holder.icon.setImageResource(fallbackResId);
                        // Tinting happens only when an icon was found, and btnColor must then be a
                        // color that parseColor can read.
                        ViewUtil.tintImage(holder.icon, Color.parseColor(btnColor));
                    }
                }
                else {
                    holder.icon.setImageResource(resId);
                    ViewUtil.tintImage(holder.icon, Color.parseColor(btnColor));
                }
            // The function and info are captured as finals for the listener. Setting a listener on
            // every call replaces the one left from the cell's previous button.
            final String function =buttons.get(position).getBtnFunc();
            final String info = buttons.get(position).getBtnInfo();
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A switch on a String throws NullPointerException if function is null. A
                    // value that matches no case does nothing on click. For example, "web" opens
                    // WebViewFragment titled with the button name and using info as the URL, and
                    // "phone" passes info to PhoneDialer.call.
                    switch (function) {
                        case "web":
                            WebViewFragment web = new WebViewFragment();
                            web.setTitle(btn.getBtnName());
                            web.setUrl(info);
                            web.setShowTitle(true);
                            web.show(fragmentManager, "GridAdapterCustomButton");
                            break;
                        case "yt":
                            linkOpener.openYoutube(info);
                            break;
                        case "fb":
                            linkOpener.openFacebook(info);
                            break;
                        case "ig":
                            linkOpener.openInstagram(info);
                            break;
                        case "line":
                            linkOpener.openLine(info);
                            break;
                        case "phone":
                            PhoneDialer dialer = PhoneDialer.getInstance();
                            dialer.call(fragmentManager, info);
                            break;
                        case "email":
                            linkOpener.openEmail(info);
                            break;
                    }
                }
            });

        return convertView;
    }

    /**
     * Holds one cell's looked-up child views so that a reused cell avoids repeated findViewById
     * calls.
     */
    static class GridViewHolder {
        public ConstraintLayout itemView;
        public FrameLayout background;
        public ImageView icon;
        public TextView name;
        public ImageView strokeImage;
    }
}
