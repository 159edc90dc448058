package ace;

import com.vallenix.fileexplorer.feature.activity.notifypages.AceResultCardEnum;

import java.util.ArrayList;
import java.util.List;

/** A card of a result page, made from one {@link AceResultCardEnum}; type 256 is the ad card. */
public class ResultItem {
    public int type;
    public String target;
    public CharSequence title;
    public CharSequence subtitle;
    public CharSequence detail;
    public int iconRes;

    ResultItem(AceResultCardEnum card) {
        type = card.getItemType();
        target = card.getItemPath();
        title = card.getTitleString();
        subtitle = card.getActionString();
        detail = card.getContentString();
        iconRes = card.getIconRes();
    }

    /** The cards a result page shows after the job of the type: every card, the ad card first. */
    public static List<ResultItem> getItemsForType(String type) {
        List<ResultItem> items = new ArrayList<>();
        for (AceResultCardEnum card : AceResultCardEnum.values()) items.add(new ResultItem(card));
        return items;
    }
}
