/*
 * Runs a keyword search screen that starts in a keyword panel (hot keywords from the server plus
 * local history chips) and switches to a tabbed result panel once a search runs. Every search path
 * (button, IME search action, tapping a chip) ends in onClick(searchBtn), which resolves the
 * keyword, saves it to history and calls selectTab. selectTab keeps searchType, the ViewPager page
 * and the adapter's search in step, and swiping pages re-enters it through the page listener.
 * History lives in the "search_keyword" preferences as one string joined by "_@_", written by
 * saveKeyword and clearHistory and read by loadHistoryKeywords.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.SearchPagerAdapter;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.SearchType;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.InputMethodUtil;
import com.garvorio.base.view.FlowLayout;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseAppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    public View backImage;
    public EditText searchEdit;
    public View searchBtn,clearTv;
    public FlowLayout hotKeywordLayout;
    public FlowLayout hisKeywordLayout;

    public View keywordLayout;
    public View resultLayout;

    public XTabLayout tabLayout;
    public ViewPager viewPager;
    public SearchPagerAdapter adapter;

    /**
     * Chosen tab category; set from the launch intent and then overwritten by selectTab on every
     * tab change.
     */
    public SearchType searchType;
    public String searchKeyword;
    /**
     * Shown as the edit hint and used as the search keyword when the user submits an empty field.
     */
    public String recommendKeyword;


    /**
     * Both extras are optional: a missing searchType falls back to STORY in onCreate, and a
     * missing recommendKeyword leaves the hint unset.
     */
    public static void start(Context context, SearchType searchType, String recommendKeyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("recommendKeyword", recommendKeyword);
        intent.putExtra("searchType", searchType);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType= (SearchType) getIntent().getSerializableExtra("searchType");
        if(searchType==null){
            searchType=SearchType.STORY;
        }
        recommendKeyword = getIntent().getStringExtra("recommendKeyword");
        setContentView(R.layout.activity_search);
        View toolbar = findViewById(R.id.toolbar);
        CommonUtil.setToolBarPaddingAndHeight(this, toolbar);

        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(this);

        if (!TextUtils.isEmpty(recommendKeyword)) {
            searchEdit.setHint(recommendKeyword);
        }else{
            searchEdit.setText(searchType.getEnumName());
        }

        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);

        hotKeywordLayout = (FlowLayout) findViewById(R.id.hotKeywordLayout);
        hisKeywordLayout = (FlowLayout) findViewById(R.id.hisKeywordLayout);

        keywordLayout = findViewById(R.id.keywordLayout);
        resultLayout = findViewById(R.id.resultLayout);

        clearTv=findViewById(R.id.clearTv);
        clearTv.setOnClickListener(this);

        tabLayout= (XTabLayout) findViewById(R.id.tabLayout);
        viewPager= (ViewPager) findViewById(R.id.viewPager);
        adapter=new SearchPagerAdapter(this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Only page selection matters, so a swipe re-runs the current keyword in the newly shown
        // tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both chip panels are filled once, here; saving or clearing later does not add chips
        // back.
        loadHistoryKeywords();
        loadHotKeywords();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Fetches on the io scheduler and builds the chips on the main thread, since views may only be
     * touched there. A failure is only printed, which leaves the hot panel empty.
     */
    public final void loadHotKeywords() {
        ApiManager.getInstance(this).getApiManagerService().getHotKeywords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<String> keywords) {
                        for (final String keyword : keywords) {
                            View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_keyword, null);
                            TextView tv = (TextView) view.findViewById(R.id.tv);
                            tv.setText(keyword);
                            // A tapped chip fills the edit box and then goes through the same path
                            // as the search button, so it is also saved to history.
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    searchEdit.setText(keyword);
                                    SearchActivity.this.onClick(searchBtn);
                                }
                            });
                            hotKeywordLayout.addView(view);
                        }
                        // The keyboard is raised only after the hot list arrives, not when the
                        // screen opens.
                        InputMethodUtil.setSoftInputShow(SearchActivity.this,true,searchEdit);
                    }
                });
    }

    public final void loadHistoryKeywords() {
        SharedPreferences sp = getSharedPreferences("search_keyword", Context.MODE_PRIVATE);
        String wordsSt = sp.getString("keywords", "");
        // An empty stored value splits into one empty string, and the isEmpty check skips it, so
        // no history yields no chips.
        String[] keywords = wordsSt.split("_@_");
        if (keywords.length > 0) {
            for (final String keyword : keywords) {
                if (TextUtils.isEmpty(keyword))
                    continue;
                View view = LayoutInflater.from(this).inflate(R.layout.item_keyword, null);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                tv.setText(keyword);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchEdit.setText(keyword);
                        SearchActivity.this.onClick(searchBtn);
                    }
                });
                hisKeywordLayout.addView(view);
            }
        }
    }

    /**
     * Prepends the new keyword and keeps at most four older ones, so at most five are stored. For
     * example "a_@_b_@_c_@_d_@_e" plus "f" becomes "f_@_a_@_b_@_c_@_d". A keyword that is already
     * stored returns early, leaving the order as it was.
     */
    public final void saveKeyword(String value) {
        SharedPreferences sp = getSharedPreferences("search_keyword", Context.MODE_PRIVATE);
        String wordsSt = sp.getString("keywords", "");
        if (!TextUtils.isEmpty(wordsSt)) {
            String[] words = wordsSt.split("_@_");
            for (String word : words) {
                if (value.equals(word))
                    return;
            }

            int copySize = words.length;
            if (copySize > 4)
                copySize = 4;
            for (int i = 0; i < copySize; i++) {
                value += "_@_" + words[i];
            }
        }
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("keywords", value);
        edit.commit();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before leaving so it does not stay over the previous screen.
        if (v == backImage) {
            InputMethodUtil.setSoftInputShow(this, false, searchEdit);
            finish();
        } else if (v ==clearTv) {
            clearHistory();
            // The stored value and the visible chips are cleared separately; both steps are needed
            // to keep them matching.
            hisKeywordLayout.removeAllViews();
        } else if (v == searchBtn) {
            InputMethodUtil.setSoftInputShow(this, false, searchEdit);
            searchKeyword = searchEdit.getText().toString();
            // An empty field falls back to the recommended keyword from the hint. If that is also
            // empty, a toast asks for input and nothing is searched.
            if (searchKeyword == null || searchKeyword.equals("")) {
                searchKeyword = recommendKeyword;
            }
            if (TextUtils.isEmpty(searchKeyword)) {
                Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                return;
            }
            keywordLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            saveKeyword(searchKeyword);
            // Maps the current category to its tab index in the same order that selectTab uses, so
            // a search opens on the category the screen was launched or last left with.
            int pageCurrent=0;
            if(searchType==SearchType.STORY_ALBUM)
                pageCurrent=1;
            if(searchType==SearchType.SHOW)
                pageCurrent=2;
            if(searchType==SearchType.USER)
                pageCurrent=3;
            selectTab(pageCurrent);
        }
    }

    /**
     * Indices 0 to 3 map to STORY, STORY_ALBUM, SHOW and USER. Any other index leaves searchType
     * unchanged but still moves the pager and searches that page.
     */
    public final void selectTab(int index) {
        if (index == 0)
            searchType = SearchType.STORY;
        if (index == 1)
            searchType = SearchType.STORY_ALBUM;
        if (index == 2)
            searchType = SearchType.SHOW;
        if (index == 3)
            searchType = SearchType.USER;
        viewPager.setCurrentItem(index);
        adapter.searchInPage(index, searchKeyword);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the event unconsumed, so default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onClick(searchBtn);
        }
        return false;
    }

    /**
     * commit writes the change synchronously before returning.
     */
    public final void clearHistory() {
        SharedPreferences.Editor edit = getSharedPreferences("search_keyword", Context.MODE_PRIVATE).edit();
        edit.putString("keywords", "");
        edit.commit();
    }

}
