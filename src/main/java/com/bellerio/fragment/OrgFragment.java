/*
 * Shows a paged, pull-to-refresh list of orgs filtered by a keyword and an area code, and opens an
 * org's detail screen on tap. Each load runs on a new worker thread. pageIndex holds the next page
 * to request, and loadGeneration marks each refresh or reload so that results from older requests
 * are not posted. Results come back through EventBus under EVENT_LOAD_ORG, where page 1 replaces
 * the list and later pages are appended. Load-more stays enabled only while the server's page
 * reports more. The static refresh posts EVENT_REFRESH_ORG so other screens can restart the list
 * from page 1.
 */
package com.bellerio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.OrgDetailActivity;
import com.bellerio.adapter.OrgAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.Page;
import com.bellerio.business.response.org.SearchResponse;
import com.bellerio.business.service.OrgService;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.xlistview.XListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrgFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private static final String EVENT_LOAD_ORG = "load_orgs";
    private static final String EVENT_REFRESH_ORG = "refresh_orgs";

    private TextView tvEmpty;

    private XListView listView;

    private OrgAdapter adapter;

    private AlertView alertView;

    private LoadView loadView;

    /**
     * Atomic because worker threads read and move it back while the main thread advances and resets it.
     */
    private AtomicInteger pageIndex;

    /**
     * Advanced on every refresh or reload so results of earlier requests can be told apart.
     */
    private final AtomicInteger loadGeneration = new AtomicInteger();

    private String keyWord;

    private String areaCode;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");
        // Empty filters until doReload supplies others; the worker threads read these fields when
        // a request runs, not when it is scheduled.
        keyWord = "";
        areaCode = "";
        pageIndex = new AtomicInteger(1);
        View pageView = inflater.inflate(R.layout.fragment_org, container, false);
        adapter = new OrgAdapter(getActivity());

        tvEmpty = (TextView)pageView.findViewById(R.id.tv_org_empty);
        listView = (XListView)pageView.findViewById(R.id.lv_org_container);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        // Load-more stays off until a response's page reports more results.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapter);
        listView.setRefreshTime(UIUtil.setLastRefreshTime(getActivity(),"org_refresh_time"));
        listView.startRefresh();
        alertView = AlertView.create(getActivity());
        loadView= LoadView.create(getActivity());

        return pageView;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void  onItemClick(AdapterView<?> parent, View view, int position, long id){
        // The list's click position is one ahead of the adapter's index, so position 1 maps to
        // item 0.
        Org org = (Org)adapter.getItem(position - 1);
        if(org != null){
            OrgDetailActivity.doGotoDetailActivity(getActivity(), org.getId(), false);
        }
    }

    @Override
    public void onRefresh() {
        // The page is reset and the generation advanced before loading, so any request still in
        // flight is dropped when it returns.
        pageIndex.set(1);
        loadGeneration.incrementAndGet();
        doLoadOrgs();
    }

    @Override
    public void onLoadMore() {
        // Continues from the current page without changing the generation, so it belongs to the
        // same run as the last refresh.
        doLoadOrgs();
    }

    /**
     * Reloads the list from page 1 with the current filters, for screens that changed an org.
     */
    public static void refresh() {
        // The tag string is also posted as the payload; only the tag matters to onRefreshOrgs.
        EventBus.getDefault().post(EVENT_REFRESH_ORG, EVENT_REFRESH_ORG);
    }

    @Subscriber(tag = EVENT_REFRESH_ORG)
    private void onRefreshOrgs(String event) {
        // Nothing to reload before the list was first shown.
        if (listView != null) {
            onRefresh();
        }
    }

    public void doReload(String keyword, String areaCode){
        this.keyWord = keyword;
        this.areaCode = areaCode;
        // Same reset as onRefresh, but with new filters, so results from the old filters are
        // dropped.
        pageIndex.set(1);
        loadGeneration.incrementAndGet();
        doLoadOrgs();
    }

    private void doLoadOrgs(){
        final int generation = loadGeneration.get();
        // Takes the current page and advances in one step; requesting page 1 leaves 2.
        final int page = pageIndex.getAndAdd(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                OrgService orgService = new OrgService();
                try {
                    SearchResponse response = orgService.search(page, keyWord, areaCode);
                    // A refresh or reload started since this request makes its result outdated.
                    if (generation == loadGeneration.get()) {
                        EventBus.getDefault().post(response, EVENT_LOAD_ORG);
                    }
                }catch(ProtocolException e){
                    // Give the page back so the next load requests it again.
                    if (generation == loadGeneration.get()) {
                        // Only rolls back if no other load has moved the index since. For example,
                        // requesting page 3 leaves 4, and the failure sets it back to 3; if
                        // another load had already made it 5, nothing changes.
                        pageIndex.compareAndSet(page + 1, page);
                    }
                    // Failures are posted even from outdated requests, so the spinners stop and
                    // the message shows either way.
                    EventBus.getDefault().post(e, EVENT_LOAD_ORG);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_LOAD_ORG)
    private void onLoadOrgsOK(SearchResponse response){
        loadView.hide();
        if(response != null){
            Org[] orgs = response.getOrgs();
            // The index was already advanced, so 2 means the first page was just loaded
            if(pageIndex.get() == 2){
                adapter.setList(orgs);
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
                listView.setRefreshTime(UIUtil.setLastRefreshTime(getActivity(),"org_refresh_time"));
                listView.setEmptyView(tvEmpty);
            }else{
                adapter.addList(orgs);
                adapter.notifyDataSetChanged();
            }
            Page page = response.getPage();
            // A missing page is treated as having no more results.
            if(page != null && page.hasMore()){
                listView.setPullLoadEnable(true);
            }else{
                listView.setPullLoadEnable(false);
            }
            // Both indicators are stopped because this handler cannot tell whether a refresh or a
            // load-more started the request.
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Subscriber(tag = EVENT_LOAD_ORG)
    private void onLoadOrgsFail(ProtocolException e){
        loadView.hide();
        listView.stopRefresh();
        listView.stopLoadMore();
        String text = MaqvApplication.getErrMsg(getActivity(),e.getCode());
        alertView.show(text);
    }
}
