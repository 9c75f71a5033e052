/*
 * Shows saved decibel records, newest first, in a list with an empty-state label. The list is
 * loaded from LitePal once when the view is built. It is reloaded whenever a RefreshTab3Event
 * arrives, which HomeFragment posts after saving a record. Each load ends in updateEmptyView so
 * the label matches the item count. The fragment is subscribed only between initView and
 * onDestroyView, so records saved while its view is gone show up at the next initView load.
 */
package com.norritra.decibel.meter.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norritra.decibel.meter.R;
import com.norritra.decibel.meter.ResourceIds;
import com.norritra.decibel.meter.entity.DecibelsModel;
import com.norritra.decibel.meter.entity.RefreshTab3Event;
import com.norritra.decibel.meter.entity.Tab3Adapter;
import com.norritra.decibel.meter.support.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public final class HistoryFragment extends BaseFragment {

    /**
     * Views keyed by id, filled lazily by getCachedView and emptied in onDestroyView so that views
     * from a torn-down hierarchy are not handed out later.
     */
    private HashMap<Integer, View> viewCache;
    private Tab3Adapter adapter;

    /**
     * The empty label is visible when there is no adapter or the adapter holds zero items, and
     * gone otherwise.
     */
    private void updateEmptyView() {
        if (adapter == null) {
            TextView textView = (TextView) getCachedView(ResourceIds.tv_empty);
            textView.setVisibility(View.VISIBLE);
            return;
        }
        if (adapter.getItemCount() > 0) {
            TextView textView = (TextView) getCachedView(ResourceIds.tv_empty);
            textView.setVisibility(View.GONE);
        } else {
            TextView textView = (TextView) getCachedView(ResourceIds.tv_empty);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * MAIN delivery keeps the adapter and label on the UI thread even when the event is posted
     * elsewhere. Before initView the adapter is null, so only the label is touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void doRefreshTab3Event(RefreshTab3Event event) {
        if (adapter != null) {
            // "time desc" sorts the stored time text; its fixed-width, zero-padded yyyy/MM/dd
            // HH:mm:ss form makes text order match chronological order.
            adapter.setNewInstance(LitePal.order("time desc").find(DecibelsModel.class));
        }
        updateEmptyView();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) getCachedView(ResourceIds.topbar);
        topBar.setTitle("历史记录");

        adapter = new Tab3Adapter(LitePal.order("time desc").find(DecibelsModel.class));
        RecyclerView recyclerView = (RecyclerView) getCachedView(ResourceIds.recycler_tab3);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        updateEmptyView();
        // Registered last, once the adapter and list are in place; paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns the cached view for id, or looks it up in the fragment's root view and caches it.
     * Returns null without caching when the fragment has no view, before onCreateView or after
     * onDestroyView.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View containerView = getView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
