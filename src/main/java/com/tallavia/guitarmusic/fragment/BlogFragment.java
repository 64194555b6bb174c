/*
 * Shows a tab strip and pager of topics fetched from the API the first time the fragment is
 * selected while inited is false, and builds a new adapter from the returned list. Each page is
 * reloaded whenever it becomes the selected page. The toolbar add button opens a drop-down window
 * anchored beneath it.
 */
package com.tallavia.guitarmusic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.BlogPagerAdapter;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.TabTopic;
import com.garvorio.base.fragment.SelectableFragment;
import com.garvorio.base.util.CommonUtil;

import app.widget.DropDownWindow;

import java.util.List;

import rx.Subscriber;

public class BlogFragment extends SelectableFragment implements View.OnClickListener {

    public View addBlogView;
    public XTabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Null until the topic request returns. The page listener that reads it exists only after it
     * has been set.
     */
    public BlogPagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_blog, null);

        CommonUtil.setToolBarPaddingAndHeight(getActivity(), rootView.findViewById(R.id.toolbar));

        addBlogView = rootView.findViewById(R.id.addBlog);
        addBlogView.setOnClickListener(this);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (XTabLayout) rootView.findViewById(R.id.sliding_tabs);

        return rootView;
    }

    @Override
    public void onSelect() {
        // Topics are requested only while inited is false, so a selection made once inited is true
        // keeps the existing pages and sends no request.
        if (!inited) {
            loadFriendCircleTopics();
        }

        super.onSelect();
    }

    public final void loadFriendCircleTopics() {
        ApiManager.getInstance(getActivity()).getFriendCircleTopics(new Subscriber<List<TabTopic>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure no adapter is set and the pager stays empty; the error goes to the
                // shared handler together with the activity.
                ApiHandleUtil.httpException(e, getActivity(), true);
            }

            @Override
            public void onNext(List<TabTopic> tabTopics) {
                adapter = new BlogPagerAdapter(getActivity(), tabTopics);
                viewPager.setAdapter(adapter);

                // Called after setAdapter so the tabs are built against the new adapter.
                tabLayout.setupWithViewPager(viewPager);

                // Page 0 is loaded directly, because the listener added below only hears later
                // page changes and never the page shown first.
                adapter.reloadPage(0);

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        adapter.reloadPage(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == addBlogView) {
            // A new window is built on every tap and shown below the add button.
            DropDownWindow window = new DropDownWindow(getActivity());
            window.setup();
            window.showAsDropDown(addBlogView);
        }
    }
}
