/*
 * Shows one category's quote list, lets the user sort it by new price or profit range, and lets
 * rows be added to or removed from the user's chosen set. onCreateView binds views and reads the
 * category and quotes from arguments. onViewCreated then subscribes to the event bus, builds the
 * adapter in setupUI and only after that applies stored sort directions, because both sort methods
 * do nothing without an adapter. Sort directions are stored per market through QuoteSortHelper, so
 * header clicks and setupSort share that state. Bus events feed live quotes and add-button changes
 * into the list until onDestroyView unsubscribes and releases the views.
 */
package com.dx168.efsmobile.quote;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BusProvider;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.quote.adapter.CategoryListAdapter;
import com.dx168.efsmobile.utils.Util;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's checkable callback, so each row asks this fragment whether it may be
 * checked and reports check changes back here.
 */
public class QuoteCustomListFragment extends BaseFragment
        implements CategoryListAdapter.IRequestCheckable {
    private static final String TAG = "CustomQuoteListFragment";
    /**
     * Argument keys that initData reads; the arguments bundle must carry both or category and
     * quotes stay null.
     */
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_QUOTE_LIST = "quote_list";
    /**
     * Set by ButterKnife.inject in onCreateView and nulled by ButterKnife.reset in onDestroyView,
     * so they are valid only while the view exists.
     */
    @InjectView(R.id.top_blank)
    TextView mTopBlank;
    @InjectView(R.id.tv_new_price)
    TextView mTvNewPrice;
    @InjectView(R.id.tv_profit_range)
    TextView mTvProfitRange;
    @InjectView(R.id.lv_quote_list)
    ListView listView;

    /**
     * Category may be null; every path that persists a direction or filters events checks it
     * first.
     */
    Category category;
    ArrayList<Quote> quotes;
    /**
     * Loaded on first use in setupSort and then kept, so they are reused when the view is rebuilt.
     */
    private Drawable mDrawDefault;
    private Drawable mDrawArrowDown;
    private Drawable mDrawArrowUp;
    /**
     * Current direction per column; DEFAULT means the column has not been sorted.
     */
    private QuoteSortHelper.DirectionType mNewPriceSort = QuoteSortHelper.DirectionType.DEFAULT;
    private QuoteSortHelper.DirectionType mProfitRangeSort = QuoteSortHelper.DirectionType.DEFAULT;

    /**
     * Each header click advances that column's direction, stores it for the market when known,
     * then re-sorts and redraws the arrows.
     */
    @OnClick({R.id.tv_profit_range, R.id.tv_new_price})
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_new_price:
                // The cycle is DEFAULT to DOWN, then UP, then DOWN again, so the first press
                // always sorts descending.
                switch (mNewPriceSort) {
                    case UP:
                        mNewPriceSort = QuoteSortHelper.DirectionType.DOWN;
                        break;
                    case DOWN:
                        mNewPriceSort = QuoteSortHelper.DirectionType.UP;
                        break;
                    default:
                        mNewPriceSort = QuoteSortHelper.DirectionType.DOWN;
                }
                // Persisting needs the market, but the local sort below runs even without a
                // category.
                if (category != null) {
                    QuoteSortHelper.getInstance().setNewPriceDirection(category.market, mNewPriceSort);
                }
                sortNewPrice(mNewPriceSort);
                break;
            case R.id.tv_profit_range:
                switch (mProfitRangeSort) {
                    case UP:
                        mProfitRangeSort = QuoteSortHelper.DirectionType.DOWN;
                        break;
                    case DOWN:
                        mProfitRangeSort = QuoteSortHelper.DirectionType.UP;
                        break;
                    default:
                        mProfitRangeSort = QuoteSortHelper.DirectionType.DOWN;
                }
                if (category != null) {
                    QuoteSortHelper.getInstance().setProfitRangeDirection(category.market, mProfitRangeSort);
                }
                sortProfitRange(mProfitRangeSort);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Carries one changed quote over the bus to onUpdateQuoteEvent.
     */
    public static class UpdateQuoteEvent {
        public Quote quote;

        public UpdateQuoteEvent(Quote quote) {
            this.quote = quote;
        }
    }

    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Has no payload; it only signals that add-button visibility may have changed.
     */
    public static class AddButtonChangeEvent {
        public AddButtonChangeEvent() {
        }
    }

    /**
     * Posted by onChecked after the chosen set is saved, so other listeners can reload it.
     */
    public static class CustomCategoriesChangeEvent {
        public CustomCategoriesChangeEvent() {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_custom_list, container, false);
        // Views must be bound before anything touches them, and initData runs here so category and
        // quotes are ready before setupUI in onViewCreated.
        ButterKnife.inject(this, view);

        initData();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Assumes getArguments is non-null.
        category = bundle.getParcelable(KEY_CATEGORY);
        quotes = bundle.getParcelableArrayList(KEY_QUOTE_LIST);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 注册监听事件
        BusProvider.getInstance().register(this);

        // 初始化UI数据
        setupUI();

        // Must run after setupUI, since sortNewPrice and sortProfitRange read the adapter that
        // setupUI installs.
        setupSort();
    }

    private void setupSort() {
        // Bounds are set because setCompoundDrawables draws nothing for a drawable without bounds.
        if (mDrawDefault == null) {
            mDrawDefault = getResources().getDrawable(R.drawable.quote_list_default);
            mDrawDefault.setBounds(0, 0, mDrawDefault.getMinimumWidth(), mDrawDefault.getMinimumHeight());
        }
        if (mDrawArrowDown == null) {
            mDrawArrowDown = getResources().getDrawable(R.drawable.quote_list_arrow_down);
            mDrawArrowDown.setBounds(0, 0, mDrawArrowDown.getMinimumWidth(), mDrawArrowDown.getMinimumHeight());
        }
        if (mDrawArrowUp == null) {
            mDrawArrowUp = getResources().getDrawable(R.drawable.quote_list_arrow_up);
            mDrawArrowUp.setBounds(0, 0, mDrawArrowUp.getMinimumWidth(), mDrawArrowUp.getMinimumHeight());
        }

        // Restores the directions last stored for this market, so a re-created list comes back in
        // the same order.
        if (category != null) {
            mNewPriceSort = QuoteSortHelper.getInstance().getNewPriceDirection(category.market);
            mProfitRangeSort = QuoteSortHelper.getInstance().getProfitRangeDirection(category.market);
        }

        // DEFAULT columns are skipped. If both columns are stored as non-default, profit range
        // runs last, so the list ends up sorted by it and the new price header shows the default
        // icon.
        if (mNewPriceSort != QuoteSortHelper.DirectionType.DEFAULT) {
            sortNewPrice(mNewPriceSort);
        }

        if (mProfitRangeSort != QuoteSortHelper.DirectionType.DEFAULT) {
            sortProfitRange(mProfitRangeSort);
        }
    }

    /**
     * Does nothing without an adapter. Otherwise it resets the other header's icon, sorts by new
     * price and shows the matching arrow; both callers pass only UP or DOWN here.
     */
    private void sortNewPrice(QuoteSortHelper.DirectionType type) {
        CategoryListAdapter adapter = (CategoryListAdapter) listView.getAdapter();
        if (adapter != null) {
            mTvProfitRange.setCompoundDrawables(null, null, mDrawDefault, null);
            adapter.sort(QuoteSortHelper.SortColumn.NEW_PRICE, type);
            switch (type) {
                case UP:
                    mTvNewPrice.setCompoundDrawables(null, null, mDrawArrowUp, null);
                    break;
                case DOWN:
                    mTvNewPrice.setCompoundDrawables(null, null, mDrawArrowDown, null);
                    break;
            }
        }
    }


    /**
     * Same as sortNewPrice with the columns swapped: it resets the new price icon and sorts by
     * profit range.
     */
    private void sortProfitRange(QuoteSortHelper.DirectionType type) {
        CategoryListAdapter adapter = (CategoryListAdapter) listView.getAdapter();
        if (adapter != null) {
            mTvNewPrice.setCompoundDrawables(null, null, mDrawDefault, null);
            adapter.sort(QuoteSortHelper.SortColumn.PROFIT_RANGE, type);
            switch (type) {
                case UP:
                    mTvProfitRange.setCompoundDrawables(null, null, mDrawArrowUp, null);
                    break;
                case DOWN:
                    mTvProfitRange.setCompoundDrawables(null, null, mDrawArrowDown, null);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 根据是否显示添加按钮来显示或隐藏顶部空白
        if (Util.getIsShowAddButton()) {
            mTopBlank.setVisibility(View.VISIBLE);
        } else {
            mTopBlank.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Subscribe
    public void onUpdateQuoteEvent(UpdateQuoteEvent event) {
        //行情市场相同或当前为自选列表时才更新
        if (getView() != null) {
            // The getView check skips events that arrive while no view exists. A quote is applied
            // only if its market equals this list's market or the list's market is "MINE"; for
            // example, a quote from another market is dropped on a single-market list.
            CategoryListAdapter adapter = (CategoryListAdapter) listView.getAdapter();
            if (adapter != null && category != null && (category.market.equals(event.quote.market) || category.market.equals("MINE"))) {
                ((CategoryListAdapter) listView.getAdapter()).update(event.quote);
            }
        }
    }

    @Subscribe
    public void onAddButtonChanged(AddButtonChangeEvent event) {
        // Applies the same rule as onResume while the view exists, then refreshes the rows so they
        // redraw under the new setting.
        if (getView() != null) {
            if (Util.getIsShowAddButton()) {
                mTopBlank.setVisibility(View.VISIBLE);
            } else {
                mTopBlank.setVisibility(View.GONE);
            }
            CategoryListAdapter adapter = (CategoryListAdapter) listView.getAdapter();
            if (adapter != null && category != null) {
                ((CategoryListAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    private void setupUI() {
        // Wraps each quote with its chosen flag, and registers this fragment so the adapter
        // consults isCheckable and onChecked.
        CategoryListAdapter adapter = new CategoryListAdapter(getActivity(), convertQuoteListToQuoteData(quotes));
        adapter.setCheckableListener(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                CategoryListAdapter adapter = (CategoryListAdapter) parent.getAdapter();
                // The click position indexes the adapter's content list directly, so it depends on
                // the list having no header rows.
                Quote quote = adapter.getContent().get(position).quote;
                Category category = CategoryHelper.getCategoryById(getActivity(), quote.getSid());
                // A quote whose sid maps to no category opens nothing; the trace exit call runs
                // before returning so every enter is paired with an exit.
                if (category == null) {
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }
                Intent intent = new Intent(getActivity(), QuoteDetailActivity.class);
                intent.putExtra("category_id", category.id);
                startActivity(intent);
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    /**
     * Linear scan that stops at the first id equal to the quote's sid; for example, ids {"a","b"}
     * and sid "b" give true.
     */
    private static boolean userChosen(Quote quote, String[] chosenIds) {
        boolean match = false;
        for (String id : chosenIds) {
            if (id.equals(quote.getSid())) {
                match = true;
                break;
            }
        }
        return match;
    }

    private List<CategoryListAdapter.QuoteData> convertQuoteListToQuoteData(List<Quote> quotes) {
        // Reads the chosen ids once for the whole list rather than once per quote.
        String[] chosenCategoryIds = QuoteUtil.getCustomQuoteCategoryIds(getActivity());
        List<CategoryListAdapter.QuoteData> quoteDatas = new ArrayList<>();
        for (Quote quote : quotes) {
            CategoryListAdapter.QuoteData quoteData = new CategoryListAdapter.QuoteData(quote, quote.category, userChosen(quote, chosenCategoryIds));
            quoteDatas.add(quoteData);
        }
        return quoteDatas;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering pairs with the register in onViewCreated; reset then nulls the bound
        // views, which is why the bus handlers check getView first.
        BusProvider.getInstance().unregister(this);
        ButterKnife.reset(this);
    }

    @Override
    public boolean isCheckable(String categoryId) {
        String[] chosenCategoryIds = QuoteUtil.getCustomQuoteCategoryIds(getActivity());
        // Depends only on how many ids are stored: none stored or up to 10 allows checking, while
        // 11 or more refuses, for example 10 gives true and 11 gives false.
        return chosenCategoryIds == null || chosenCategoryIds.length < 11;
    }

    @Override
    public void onChecked(CategoryListAdapter.QuoteData quoteData, boolean checked) {
        // Saves or removes the category in the stored chosen set before the in-memory rows are
        // updated.
        if (checked) {
            QuoteUtil.saveSelectedCategory(getActivity(), quoteData.category);
        } else {
            QuoteUtil.removeSelectedCategory(getActivity(), quoteData.category);
        }

        CategoryListAdapter adapter = (CategoryListAdapter) listView.getAdapter();
        List<CategoryListAdapter.QuoteData> quoteList = adapter.getContent();
        // Updates every row with the same category id, so repeated entries of one category stay
        // consistent.
        for (CategoryListAdapter.QuoteData q : quoteList) {
            if (quoteData.category.id.equals(q.category.id)) {
                q.checked = checked;
            }
        }

        // 通知自选品种已变更
        BusProvider.getInstance().post(new QuoteCustomListFragment.CustomCategoriesChangeEvent());
        // The change event is posted before this list redraws its own rows.
        adapter.notifyDataSetChanged();
    }
}
