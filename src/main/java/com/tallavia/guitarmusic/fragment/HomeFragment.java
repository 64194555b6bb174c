/*
 * Requests home page data each time the view is created and covers the pager with a loading layout
 * until the request ends. On success it builds tabbed pages from the response, picks a random hot
 * keyword for the search box and refreshes each page as it is selected. On failure it swaps in an
 * offline layout whose refresh button sends the request again. The pending subscriber is kept so
 * onDestroyView can cancel it, and a static field points at the most recently constructed
 * fragment.
 */
package com.tallavia.guitarmusic.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.SearchActivity;
import com.tallavia.guitarmusic.adapter.HomePagerAdapter;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.HomePageData;
import com.tallavia.guitarmusic.bean.SearchType;
import com.garvorio.base.fragment.SelectableFragment;
import com.garvorio.base.util.CommonUtil;

import java.util.Random;

import rx.Subscriber;

public class HomeFragment extends SelectableFragment implements View.OnClickListener {

    public View searchLayout;
    public View loadingLayout;
    public View offLineLayout;
    public View refreshBtn;

    public TextView searchHintTv;

    public ViewPager viewPager;
    public XTabLayout tabLayout;
    public HomePagerAdapter pagerAdapter;

    /**
     * Null until the first response arrives; getPageData returns this same reference.
     */
    public HomePageData pageData;

    /**
     * Starts empty and is replaced only when a response carries hot keywords. The search tap
     * passes whatever it holds at that moment.
     */
    public String keyword = "";

    public HomePageData getPageData() {
        return pageData;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, null);

        CommonUtil.setToolBarPaddingAndHeight(getActivity(), rootView.findViewById(R.id.toolbar));

        searchLayout = rootView.findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(this);

        searchHintTv = (TextView) rootView.findViewById(R.id.searchHintTv);

        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        offLineLayout = rootView.findViewById(R.id.offLineLayout);
        refreshBtn = rootView.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (XTabLayout) rootView.findViewById(R.id.sliding_tabs);

        // The request starts from onCreateView after every view its callbacks touch has been
        // bound, so a recreated view sends a fresh request.
        loadHomePageData();

        return rootView;
    }

    /**
     * The pending home request, unsubscribed in onDestroyView so that no answer reaches old views.
     */
    public Subscriber<HomePageData> homeSubscriber;

    public final void loadHomePageData() {
        // The subscriber is stored in the same expression that passes it, so homeSubscriber always
        // names the latest request.
        ApiManager.getInstance(getActivity()).getHomePageData(homeSubscriber = new Subscriber<HomePageData>() {
            @Override
            public void onCompleted() {
                // Hides the loading cover once the stream finishes. A failure calls onError
                // instead, which hides the cover itself.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "onError");
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                offLineLayout.setVisibility(View.VISIBLE);

                // Toast needs a Context, and getActivity returns null once the fragment is
                // detached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载数据失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNext(final HomePageData homePageDataResponse) {
                pageData = homePageDataResponse;
                // Picks one hot keyword at random for the search hint and the search argument. An
                // absent or empty list is skipped, because nextInt(0) throws
                // IllegalArgumentException. With 4 keywords the index falls in 0..3.
                if (homePageDataResponse.getHotKeywords() != null && homePageDataResponse.getHotKeywords().size() > 0) {
                    keyword = homePageDataResponse.getHotKeywords().get(new Random().nextInt(homePageDataResponse.getHotKeywords().size()));
                    searchHintTv.setText(keyword);
                }

                // Each successful response gets a new adapter, which replaces the previous one.
                pagerAdapter = new HomePagerAdapter(getActivity(), homePageDataResponse);
                viewPager.setAdapter(pagerAdapter);

                // Runs after setAdapter so the tabs are created from the new adapter.
                tabLayout.setupWithViewPager(viewPager);

                // The server flag maps inversely: 1 selects MODE_SCROLLABLE (0), and any other
                // value selects MODE_FIXED (1).
                if (homePageDataResponse.getTabMode() == 1) {
                    tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
                } else {
                    tabLayout.setTabMode(XTabLayout.MODE_FIXED);
                }

                // The first page is refreshed directly, because onPageSelected fires only for
                // later page changes.
                pagerAdapter.refreshView(0);

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        pagerAdapter.refreshView(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });
    }

    /**
     * Holds the most recently constructed instance, set in the constructor and cleared when it is
     * destroyed.
     */
    public static HomeFragment instance;

    public HomeFragment() {
        // Every construction overwrites the static, so it tracks the newest fragment even while an
        // older one is still alive.
        instance = this;
    }

    @Override
    public void onDestroyView() {
        if (homeSubscriber != null)
            homeSubscriber.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Lets go of this fragment, unless a newer one has taken its place already.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == searchLayout) {
            SearchActivity.start(getActivity(), SearchType.STORY, keyword);
        }

        if (v == refreshBtn) {
            // Restores the loading cover and hides the offline layout before sending the request
            // again. The new subscriber replaces homeSubscriber.
            loadingLayout.setVisibility(View.VISIBLE);
            offLineLayout.setVisibility(View.GONE);
            loadHomePageData();
        }
    }
}
