/*
 * Binds the theme's custom buttons into a RecyclerView, styling each row the same way as the grid
 * version. getItemViewType returns the button layout's resource id, and onCreateViewHolder
 * inflates viewType directly as that layout. onBindViewHolder then hands each row to bindButton.
 * bindButton sets the label color from the static ThemeSettings.textStyle, sets the shape and
 * shadow from the codes stored by setStyle, and looks up, tints and wires the icon and click
 * action. setButtons swaps the list and redraws every row.
 */
package com.galdetia.doraemon.ui.custombutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.ui.base.BaseCustomButtonAdapter;
import com.galdetia.doraemon.ui.base.ItemBinder;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;
import com.galdetia.doraemon.config.ThemeSettings;
import com.galdetia.doraemon.fragment.web.WebViewFragment;
import com.galdetia.doraemon.helper.dialer.PhoneDialer;
import com.galdetia.doraemon.util.LogUtil;
import com.galdetia.doraemon.util.ShapeUtil;
import com.galdetia.doraemon.util.SocialLinkOpener;
import com.galdetia.doraemon.util.ViewUtil;
import com.repaas.fitness.ninethfitfitness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract, so the adapter is used through a subclass.
 */
public abstract class RecyclerCustomButtonAdapter extends BaseCustomButtonAdapter implements ItemBinder<ThemeInfoResponse.customBtnBean> {
    private Context context;
    private List<ThemeInfoResponse.customBtnBean.btnBean> buttons;
    private SocialLinkOpener linkOpener;
    private List<Integer> itemRes = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int shapeStyle = 0;
    private int elevationStyle = 0;
    /**
     * Working value that is overwritten at the start of each bindButton call. The fill and the
     * border both read it, so they share one curve.
     */
    private int cornerRadius = 0;

    public RecyclerCustomButtonAdapter(Context context, FragmentManager fragmentManager, List<ThemeInfoResponse.customBtnBean.btnBean> buttons) {
        this.context = context;
        this.buttons = buttons;
        this.fragmentManager = fragmentManager;
        linkOpener=new SocialLinkOpener(context);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter. The constructor looks up
     * the four child views once per inflated row.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout background;
        private ImageView icon;
        private TextView name;
        private ImageView strokeImage;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.item_btn_bk);
            icon = itemView.findViewById(R.id.item_btn_img);
            name = itemView.findViewById(R.id.item_btn_name);
            strokeImage = itemView.findViewById(R.id.imgStroke);
        }
    }

    @Override
    public int getItemCount() {
        return buttons.size();
    }

    /**
     * The returned type is a layout resource id that onCreateViewHolder inflates as is. Only an
     * empty list falls back to the base adapter's type.
     */
    @Override
    public int getItemViewType(int position) {
        if(buttons.isEmpty()){
            return super.getItemViewType(position);
        }
        else {
            return R.layout.item_custom_button;
        }
    }

    public void bindButton(RecyclerViewHolder holder, int position) {

        // The color and id strings must be non-null because they are read with isEmpty and split.
        // A non-empty color that parseColor cannot read, such as "#12", throws
        // IllegalArgumentException.
        final ThemeInfoResponse.customBtnBean.btnBean  btn= buttons.get(position);
        String backgroundColor = btn.getBackgroundColor();
        String btnFrameColor = btn.getBtnFrameColor();
        String btnId = btn.getBtnId();
        final String btnColor = btn.getBtnColor();

        holder.name.setText(btn.getBtnName());

        // Codes 2 and 3 give the same white text. Any other code leaves the color the view already
        // has.
        if(ThemeSettings.textStyle ==1){
            holder.name.setTextColor(context.getResources().getColor(R.color.color_layout_background));
        }else if(ThemeSettings.textStyle ==2){
            holder.name.setTextColor(context.getResources().getColor(R.color.color_FFFFFFFF));
        }else if(ThemeSettings.textStyle ==3){
            holder.name.setTextColor(context.getResources().getColor(R.color.color_FFFFFFFF));
        }
        // Maps the shape code to a radius in pixels: 1 gives 10, 2 gives 24, 3 gives 200, and
        // anything else gives 0.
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
        // An empty background color falls back to white, and the same color is passed for both
        // color arguments.
        if(!backgroundColor.isEmpty()) {
            ViewUtil.setBackground(
                    holder.background,
                    ShapeUtil.createRoundedBackground(
                            cornerRadius,
                            Color.parseColor(backgroundColor),
                            Color.parseColor(backgroundColor)));
        } else
        {
            ViewUtil.setBackground(
                    holder.background,
                    ShapeUtil.createRoundedBackground(
                            cornerRadius,
                            Color.WHITE,
                            Color.WHITE));
        }

        // Code 1 gives elevation 8 and code 2 gives 15, with a shadow that follows the rounded
        // background. Shadow colors need Android P (API 28) or later, hence the version check.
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

        // A separate drawable on strokeImage with no fill draws only the 5-pixel stroke. With an
        // empty frame color the width is 0, so no border shows.
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(cornerRadius);
        if(!btnFrameColor.isEmpty()) {
            border.setStroke(5, Color.parseColor(btnFrameColor)); //邊框粗細與顏色
        }
        else {
            border.setStroke(0, Color.WHITE);
        }


        ViewUtil.setBackground(holder.strokeImage,border);


                // getIdentifier returns 0 when no drawable has that name. The fallback looks up
                // "ic_cb_" plus the text after the first "ic_", so "ic_phone" becomes
                // "ic_cb_phone". A btnId without "ic_" is looked up whole. If neither name is
                // found, the icon is cleared, so a recycled cell does not keep the one before.
                int resId = context.getResources().getIdentifier(
                        btnId,"drawable", context.getPackageName());
                if(resId==0){
                    String [] sourceStr  = btnId.split("ic_");
                    int fallbackResId = context.getResources().getIdentifier(
                            "ic_cb_"+((sourceStr.length > 1) ? sourceStr[1] : btnId),"drawable", context.getPackageName());
                    if(fallbackResId==0){
                        LogUtil.debug("RecyclerCustomBtnAdapter"," -->  "+btnId);
                        holder.icon.setImageDrawable(null);
                    }else {
                        holder.icon.setImageResource(fallbackResId);
                        ViewUtil.tintImage(holder.icon, Color.parseColor(btnColor));
                    }

                }
                else {
                    holder.icon.setImageResource(resId);
                    // The tint is applied only when an icon resource was found, so btnColor must
                    // then be parseable.
                    ViewUtil.tintImage(holder.icon, Color.parseColor(btnColor));
                }
        final String function =btn.getBtnFunc();
        final String info = btn.getBtnInfo();
        // Setting a listener on each bind replaces the one from the row's previous button, and the
        // captured finals tie this listener to the current button.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LogUtil.debug("RecyclerCustomBtnAdapter"," -->  ");
                    // A null function throws NullPointerException in a String switch. An unmatched
                    // value does nothing. For example, "web" opens WebViewFragment with info as
                    // the URL, and "email" passes info to SocialLinkOpener.openEmail.
                    switch (function) {
                        case "web":
                            WebViewFragment web = new WebViewFragment();
                            web.setTitle(btn.getBtnName());
                            web.setUrl(info);
                            web.setShowTitle(true);
                            web.show(fragmentManager, "RecyclerCustomBtnAdapter");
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

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType. Passing the parent with false applies
        // the parent's layout params without attaching, because RecyclerView attaches the view
        // itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RecyclerViewHolder(view);
    }

    /**
     * Stores the given list reference, without copying it, and redraws every row through
     * notifyDataSetChanged.
     */
    public void setButtons(List<ThemeInfoResponse.customBtnBean.btnBean> b) {
        this.buttons = b;
        notifyDataSetChanged();
    }

    /**
     * Stores the shape and elevation codes, which bindButton reads on later binds. Rows already
     * shown keep their look until they are bound again.
     */
    public void setStyle(int shapeStyle, int textStyle, int elevation) {
        this.shapeStyle = shapeStyle;
        elevationStyle = elevation;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every holder is cast to RecyclerViewHolder and bound with bindButton. For a type other
        // than the button layout, the base adapter's binding also runs.
        final int itemViewType = getItemViewType(position);
        final RecyclerViewHolder buttonHolder = (RecyclerViewHolder)holder;
        bindButton(buttonHolder, position);
        if(itemViewType != R.layout.item_custom_button) {
            super.onBindViewHolder(holder, position);
        }else {
            bindButton(buttonHolder, position);
        }
    }
}
