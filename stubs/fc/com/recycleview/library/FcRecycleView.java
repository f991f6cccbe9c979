package fc.com.recycleview.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for the fc RecyclerView library's list view (not served by any registry): a plain
 * RecyclerView; paging comes from the LoadMoreCombinationFcAdapter set on it.
 */
public class FcRecycleView extends RecyclerView {

    public FcRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
