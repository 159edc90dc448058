/*
 * Feeds a RecyclerView with analysis result cards. Each item's view type picks its view holder
 * class, and each item's card type decides which screen a tap opens. Items sit in a copy-on-write
 * list, so ad cards can be removed while the list is being walked. setItems replaces the contents
 * without any notify call. The adapter registers itself with the subscription manager when it is
 * built and drops the ad card once premium is reported; unregisterListener ends that registration.
 * An ad source set later is passed to the ad row each time it binds.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.adapter;

import ace.AdCardItem;
import ace.AdSource;
import ace.AnalysisItem;
import ace.AppEntryItem;
import ace.AppItem;
import ace.FileItem;
import ace.MarketHelper;
import ace.TextItem;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.billing.SubscriptionManager;
import com.vallenix.fileexplorer.feature.activity.AceAnalyzeResultActivity;
import com.vallenix.fileexplorer.feature.activity.AceAppDetailActivity;
import com.vallenix.fileexplorer.feature.activity.AceSubscriptionActivity;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.AdsViewHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.AnalysisViewHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.ApkViewHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.AppFolderFileViewHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.AppInfoHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.AppInstallSourceHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.AppMaliciousHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.ApplicationViewHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.FileViewHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.MediaOverviewViewHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.OverviewFileViewHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.RateViewHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.RecommendedCleanupHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.XfApplicationSensitiveViewHolder;
import com.github.lorvono.space.AceTrashCleanActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import np.NPFog;

public class AnalysisResultAdapter extends RecyclerView.Adapter implements SubscriptionManager.PurchaseStateListener {
    /**
     * Copy-on-write, so the for-each in removeAdItem runs over a snapshot and can remove from the
     * list inside the loop without throwing; every write copies the backing array.
     */
    private CopyOnWriteArrayList<AnalysisItem> items = new CopyOnWriteArrayList<>();
    /**
     * Null until setAdsListener gets a non-null value. While it is null, tapping a card of type 24
     * opens the subscription screen, and ad rows are bound with a null source.
     */
    public AdSource adsListener;
    private Context context;
    private String sourceTag;

    /**
     * Registers with the subscription manager at once, so the manager keeps a reference to this
     * adapter until unregisterListener is called.
     */
    public AnalysisResultAdapter(Context context, boolean isCorwd, String sourceTag) {
        this.context = context;
        this.sourceTag = sourceTag;
        SubscriptionManager.getInstance().registerPurchaseListener(this);
    }

    /**
     * Only a switch to premium does anything here: the ad card is removed. A false value leaves
     * the list unchanged, so a removed ad card is not put back.
     */
    @Override
    public void onPurchaseStateChanged(boolean isPremium) {
        if (isPremium) {
            removeAdItem();
        }
    }

    public void unregisterListener() {
        SubscriptionManager.getInstance().unregisterPurchaseListener(this);
    }

    /**
     * Finds the item by equality, and an item not in the list is ignored. If the item reports
     * shouldRemove, its row is removed with a removal notification. Otherwise only that row is
     * rebound, so a changed state can be shown.
     */
    public void removeItem(AnalysisItem item) {
        int i = this.items.indexOf(item);
        if (i != -1) {
            if (item.shouldRemove()) {
                this.items.remove(i);
                notifyItemRemoved(i);
                // When the last card goes, a single TextItem built from a string resource is
                // inserted at position 0, so the list is never left empty.
                if (this.items.isEmpty()) {
                    this.items.add(new TextItem(18, 10, this.context.getString(NPFog.d(2099956804)), null));
                    notifyItemInserted(0);
                }
            } else {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Removes only the first AdCardItem found. It then redraws the whole list, even when no ad
     * card was present.
     */
    public void removeAdItem() {
        for (AnalysisItem item : this.items) {
            if (item instanceof AdCardItem) {
                this.items.remove(item);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void reset() {

    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item supplies its own view type, and onCreateViewHolder switches on that value; the
        // position is not range-checked here.
        return this.items.get(position).getViewType();
    }

    /**
     * A null list is ignored and the old contents stay. A non-null list is copied in rather than
     * kept by reference. No notify call follows, so the rows only change after a later refresh.
     */
    public void setItems(List<AnalysisItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * Keeps a non-null ad source and rebinds only the first row with view type 16, the ad holder
     * type in onCreateViewHolder, so that row can use the new source. A null argument changes
     * nothing, and with no ad row only the field is set.
     */
    public void setAdsListener(AdSource adsListener) {
        if (adsListener != null) {
            this.adsListener = adsListener;
            int position = -1;
            int i = 0;
            while (true) {
                if (i >= this.items.size()) {
                    break;
                } else if (this.items.get(i).getViewType() == 16) {
                    position = i;
                    break;
                } else {
                    i++;
                }
            }
            if (position != -1) {
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is bound through the shared AnalysisViewHolder bind. Rows with view type 16
        // also get the ad source, which may still be null.
        final AnalysisItem item = this.items.get(position);
        ((AnalysisViewHolder)holder).bind(item, this.context);
        if (item.getViewType() == 16) {
            ((AdsViewHolder)holder).bindAd(item, this.adsListener);
        }
        // The card type, not the view type, decides what a tap does; it is read once per bind and
        // captured by the listener.
        final int itemType = item.getCardType();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on non-clickable items do nothing; those rows are also drawn disabled
                // further down.
                if (item.isClickable()) {
                    switch (itemType) {
                    // Any card type not listed below opens the generic result screen for this
                    // item, which needs the context to be an Activity.
                    default:
                        AceAnalyzeResultActivity.start((Activity) AnalysisResultAdapter.this.context, item);
                        break;
                    // Card types 0 and 23 ignore taps even when the item is clickable.
                    case 0:
                    case 23:
                        return;
                    // For an AppItem this opens the detail screen for its package, then runs on
                    // into case 22, whose code acts only if the item is also an AppEntryItem.
                    case 28:
                        if (item instanceof AppItem) {
                            final AppItem appItem = (AppItem) item;
                            AceAppDetailActivity.start(AnalysisResultAdapter.this.context, appItem.getApp().getPackageName());
                        }
                        // fall through
                    case 22:
                        if (item instanceof AppEntryItem) {
                            final AppEntryItem xfFileItem = (AppEntryItem) item;
                            // Entries with the FLAG_OPEN_IN_MAIN bit go to the main screen's
                            // action handler as a one-element list instead of the detail screen.
                            // If no MainActivity instance exists, the tap is dropped. For example,
                            // bit set with MainActivity alive goes to the handler; bit clear opens
                            // the detail screen.
                            if ((xfFileItem.getFlags() & FileItem.FLAG_OPEN_IN_MAIN) == FileItem.FLAG_OPEN_IN_MAIN) {
                                MainActivity mainActivity = MainActivity.getInstance();
                                if (mainActivity != null) {
                                    mainActivity.getActionHandler().handle(Collections.singletonList(xfFileItem.getApp()));
                                    return;
                                }
                                return;
                            }
                            AceAppDetailActivity.start(AnalysisResultAdapter.this.context, xfFileItem.getApp().getPackageName());
                        }
                        break;
                    // Card type 24 opens the subscription screen only while no ad source is set;
                    // once one is set, the tap does nothing.
                    case 24:
                        if (AnalysisResultAdapter.this.adsListener == null) {
                            AceSubscriptionActivity.start(AnalysisResultAdapter.this.context, "from_analysis_result_card");
                            return;
                        }
                        return;
                    // Card type 30 opens the trash cleaning screen, tagged with where it was
                    // started from.
                    case 30:
                        AceTrashCleanActivity.start(AnalysisResultAdapter.this.context, "from_analysis_result_card");
                        break;
                    // Card type 18 opens the app store listing for this app's own package.
                    case 18:
                        MarketHelper.openMarket(AnalysisResultAdapter.this.context, AnalysisResultAdapter.this.context.getPackageName(), "pname");
                        break;
                    }
                }
            }
        });
        // Runs after the listener is attached. The listener itself still checks isClickable, so a
        // disabled row cannot start anything.
        if (!item.isClickable()){
        ((AnalysisViewHolder)holder).showDisabledState();
        }

    }

    /**
     * Maps each view type to its holder class. All holders get the context, and the ad holder also
     * gets the parent. Any view type not listed returns null, so every item must report one of the
     * listed values.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 17) {
            return new ApkViewHolder(this.context);
        }
        if (viewType == 12) {
            return new ApplicationViewHolder(this.context);
        }
        if (viewType == 1) {
            return new FileViewHolder(this.context);
        }
        if (viewType == 9) {
            return new OverviewFileViewHolder(this.context);
        }
        if (viewType == 10) {
            return new RateViewHolder(this.context);
        }
        if (viewType == 16) {
            return new AdsViewHolder(this.context,parent);
        }
        if (viewType == 13) {
            return new MediaOverviewViewHolder(this.context);
        }
        if (viewType == 14) {
            return new AppFolderFileViewHolder(this.context);
        }
        if (viewType == 15) {
            return new XfApplicationSensitiveViewHolder(this.context);
        }
        if (viewType == 18) {
            return new AppInfoHolder(this.context);
        }
        if (viewType == 20) {
            return new AppInstallSourceHolder(this.context);
        }
        if (viewType == 19) {
            return new AppMaliciousHolder(this.context);
        }
        if (viewType == 21) {
            return new RecommendedCleanupHolder(this.context);
        }
        return null;
    }
}
