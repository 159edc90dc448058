/*
 * Fills an application analysis card. The header gets the item's name, a count line built from
 * file count and total size, and an optional type icon, and isExpandable decides whether the
 * expand section, count line and spinner show. bindDetails then fills the icon, title and summary,
 * plus an optional subtitle, secondary icon and detail; setTextOrHide hides any empty text.
 * initViews looks up the views from the item layout, and resetState hides the expand section and
 * content view after the base reset.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.AnalysisItem;
import ace.ApplicationAnalysisItem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

import java.text.MessageFormat;

import np.NPFog;

public class XfApplicationSensitiveViewHolder extends AnalysisViewHolder {
    private TextView actionView;
    private TextView countView;
    private LinearLayout expandLayout;
    private TextView nameView;
    private ImageView typeIconView;

    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView secondaryIconView;
    public TextView summaryView;
    public TextView detailView;
    public TextView tertiaryView;
    public TextView extraView;
    private View contentView;

    public XfApplicationSensitiveViewHolder(Context context) {
        super(context, R.layout.az);
    }

    /**
     * Relies on initViews having run, since each view used here is one it looked up.
     */
    private void bindDetails(ApplicationAnalysisItem appAnalysisItem){
        this.iconView.setImageResource(appAnalysisItem.iconRes);
        this.titleView.setText(appAnalysisItem.title);
        setTextOrHide(this.subtitleView, appAnalysisItem.subtitle);
        // 0 means no secondary icon; the view is then cleared.
        if (appAnalysisItem.secondaryIconRes != 0) {
            this.secondaryIconView.setImageResource(appAnalysisItem.secondaryIconRes);
        } else {
            this.secondaryIconView.setImageDrawable(null);
        }
        this.summaryView.setText(appAnalysisItem.summary);
        setTextOrHide(this.detailView, appAnalysisItem.detail);
    }

    @Override
    public void bind(AnalysisItem item, Context context) {
        if (item instanceof ApplicationAnalysisItem) {
            ApplicationAnalysisItem appAnalysisItem = (ApplicationAnalysisItem) item;
            this.nameView.setText(appAnalysisItem.getName());
            // The localized pattern gets fileCount as argument 0 and totalSize as argument 1.
            // MessageFormat formats them as numbers in the default locale, so 1200 shows as 1,200
            // in a US locale.
            this.countView.setText(MessageFormat.format(context.getString(NPFog.d(2099956693)), new Object[]{Integer.valueOf(appAnalysisItem.fileCount), Integer.valueOf(appAnalysisItem.totalSize)}));
            // -1 marks an item with no type icon; nothing clears the view here, so it keeps the
            // image it last showed.
            if (-1 != appAnalysisItem.getTypeIconRes()) {
                this.typeIconView.setImageResource(appAnalysisItem.getTypeIconRes());
            }
            // The spinner, count line and expand layout are switched together, so a non-expandable
            // item shows only its header and details.
            if (appAnalysisItem.isExpandable()){
                showSpinner();
                this.countView.setVisibility(View.VISIBLE);
                this.expandLayout.setVisibility(View.VISIBLE);
            }else {
                hideSpinner();
                this.countView.setVisibility(View.GONE);
                this.expandLayout.setVisibility(View.GONE);
            }
            // The action label is the same for every item.
            this.actionView.setText(R.string.atc);

            bindDetails(appAnalysisItem);
        }
    }

    @Override
    protected void initViews(View itemView) {
        this.nameView = (TextView) itemView.findViewById(NPFog.d(2100545870));
        this.countView = (TextView) itemView.findViewById(NPFog.d(2100544043));
        this.contentView = itemView.findViewById(NPFog.d(2100544044));
        this.typeIconView = (ImageView) itemView.findViewById(NPFog.d(2100546250));
        this.expandLayout = (LinearLayout) itemView.findViewById(NPFog.d(2100546252));
        this.actionView = (TextView) itemView.findViewById(NPFog.d(2100544223));
        this.iconView = (ImageView) this.itemView.findViewById(NPFog.d(2100547504));
        this.secondaryIconView = (ImageView) this.itemView.findViewById(NPFog.d(2100547519));
        this.titleView = (TextView) this.itemView.findViewById(NPFog.d(2100546713));
        this.subtitleView = (TextView) this.itemView.findViewById(NPFog.d(2100546719));
        this.summaryView = (TextView) this.itemView.findViewById(NPFog.d(2100546712));
        this.detailView = (TextView) this.itemView.findViewById(NPFog.d(2100546718));
        this.tertiaryView = (TextView) this.itemView.findViewById(NPFog.d(2100546380));
        this.extraView = (TextView) this.itemView.findViewById(NPFog.d(2100546379));
    }
    @Override
    public void resetState(){
        super.resetState();
        // A reset holder starts collapsed, and bind shows the expand layout again only for
        // expandable items.
        this.expandLayout.setVisibility(View.GONE);
        this.contentView.setVisibility(View.GONE);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one hides the view and leaves its old
     * text in place. Otherwise the view is made visible before the text is set.
     */
    public void setTextOrHide(TextView textView, String str) {
        if (TextUtils.isEmpty(str)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(str);
    }
}
