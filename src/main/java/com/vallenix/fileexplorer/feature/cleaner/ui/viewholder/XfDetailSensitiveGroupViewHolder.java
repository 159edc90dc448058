/*
 * Binds a group row in a sensitive-permission list: a header with title, subtitle, icon and arrow,
 * plus a collapsible card with owner, size and date lines. The caller passes the expand flag to
 * bind. Collapsed rows hide the details and footer. Expanded rows fill the details and color the
 * card and its texts by the group's sensitivity level. Downward focus navigation is changed only
 * when ScreenUtils reports that focus highlighting is needed.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.ScreenUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.cleaner.AcePermissionDetailProvider;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.XfApplicationSensitiveFragment;

import np.NPFog;

public class XfDetailSensitiveGroupViewHolder extends RecyclerView.ViewHolder {
    public View detailContainer;
    public ImageView iconView;
    public CardView cardView;
    public ImageView arrowView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView ownerView;
    public TextView sizeView;
    public TextView dateView;
    public View footerView;

    private Context context;

    public XfDetailSensitiveGroupViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        iconView = itemView.findViewById(NPFog.d(2100546328));
        arrowView = itemView.findViewById(NPFog.d(2100546406));
        titleView = itemView.findViewById(NPFog.d(2100546407));
        subtitleView = itemView.findViewById(NPFog.d(2100546402));
        detailContainer = itemView.findViewById(NPFog.d(2100546329));
        ownerView = itemView.findViewById(NPFog.d(2100546714));
        sizeView = itemView.findViewById(NPFog.d(2100546717));
        dateView = itemView.findViewById(NPFog.d(2100546704));
        footerView = itemView.findViewById(NPFog.d(2100546019));
        cardView = itemView.findViewById(NPFog.d(2100546248));
    }

    /**
     * Hides only the detail area; the footer, arrow and focus target stay as last bound.
     */
    public void hideDetails(){
        detailContainer.setVisibility(View.GONE);
    }

    public void bind(XfApplicationSensitiveFragment.GroupItem groupItem, boolean expand) {
        // Without detail, a fallback title and default icon are shown, and the subtitle is
        // cleared.
        if (groupItem.detail != null) {
            titleView.setText(groupItem.detail.title);
            subtitleView.setText(groupItem.detail.subtitle);
            iconView.setImageResource(groupItem.detail.iconRes);
        } else {
            titleView.setText(groupItem.fallbackTitle);
            subtitleView.setText("");
            iconView.setImageResource(R.drawable.a3k);
        }
        // The collapsed path returns early, so texts and colors from an earlier expanded bind
        // remain on the hidden views.
        if (!expand){
            detailContainer.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            arrowView.setImageResource(R.drawable.q8);
            if (ScreenUtils.needsFocusHighlight()){
                // NO_ID clears any downward focus target that an earlier expanded bind set on this
                // row.
                itemView.setNextFocusDownId(View.NO_ID);
            }
            return;
        }
        footerView.setVisibility(View.VISIBLE);
        detailContainer.setVisibility(View.VISIBLE);
        // Each line is a localized label, a colon and the value, so a label "Size" with value "2
        // MB" shows "Size: 2 MB".
        ownerView.setText(context.getString(NPFog.d(2099956690)) + ": " + groupItem.detail.ownerName);
        sizeView.setText(context.getString(NPFog.d(2099956691)) + ": " + groupItem.detail.sizeText);
        dateView.setText(context.getString(NPFog.d(2099956692)) + ": " + groupItem.detail.dateText);

        int bgColor,textColor;
        // DANGEROUS and NORMAL each get their own background and text colors; any other level,
        // including null, falls through to the third pair.
        if (AcePermissionDetailProvider.SensitiveLevel.DANGEROUS == groupItem.detail.level) {
            bgColor = R.color.cx;
            textColor = R.color.e6;
        } else if(AcePermissionDetailProvider.SensitiveLevel.NORMAL == groupItem.detail.level){
            bgColor = R.color.cv;
            textColor = R.color.dj;
        } else {
            bgColor = R.color.cw;
            textColor = R.color.e4;
        }
        // bgColor and textColor hold resource ids, which are resolved through the context only
        // when applied.
        cardView.setCardBackgroundColor(context.getColor(bgColor));

        ownerView.setTextColor(context.getColor(textColor));
        sizeView.setTextColor(context.getColor(textColor));
        dateView.setTextColor(context.getColor(textColor));

        arrowView.setImageResource(R.drawable.rw);
        if (ScreenUtils.needsFocusHighlight()){
            // Points downward focus at the group's description layout, so D-pad navigation moves
            // into the details now shown.
            itemView.setNextFocusDownId(R.id.analysis_result_sensitive_permission_group_des_ll);
        }
    }
}
