/*
 * Presents ten category tiles, binds each one to a field and sends taps to StoryCategoryActivity
 * with that tile's StoryType constant and a fixed title string. The click handler compares views
 * by identity, so each field must hold the exact view registered for clicks.
 */
package com.tallavia.guitarmusic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.StoryCategoryActivity;
import com.tallavia.guitarmusic.core.StoryType;
import com.garvorio.base.fragment.SelectableFragment;
import com.garvorio.base.util.CommonUtil;

public class CategoryFragment extends SelectableFragment implements View.OnClickListener {

    /**
     * One field per tile; each is filled in onCreateView and compared against the clicked view in
     * onClick.
     */
    public View tonghuaLayout;
    public View yuyanLayout;
    public View shenhuaLayout;
    public View chengyuLayout;
    public View lishiLayout;
    public View guoxueLayout;
    public View baikeLayout;
    public View renwuLayout;
    public View ergeLayout;
    public View yinyueLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, null);

        CommonUtil.setToolBarPaddingAndHeight(getActivity(), rootView.findViewById(R.id.toolbar));

        // Lookup and listener registration run as two passes, so every field is bound before any
        // listener is set. Each tile id must exist in fragment_category, or the setOnClickListener
        // call below throws NullPointerException.
        tonghuaLayout = rootView.findViewById(R.id.tonghuaLayout);
        yuyanLayout = rootView.findViewById(R.id.yuyanLayout);
        shenhuaLayout = rootView.findViewById(R.id.shenhuaLayout);
        chengyuLayout = rootView.findViewById(R.id.chengyuLayout);
        lishiLayout = rootView.findViewById(R.id.lishiLayout);
        guoxueLayout = rootView.findViewById(R.id.guoxueLayout);
        baikeLayout = rootView.findViewById(R.id.baikeLayout);
        renwuLayout = rootView.findViewById(R.id.renwuLayout);
        ergeLayout = rootView.findViewById(R.id.ergeLayout);
        yinyueLayout = rootView.findViewById(R.id.yinyueLayout);

        tonghuaLayout.setOnClickListener(this);
        yuyanLayout.setOnClickListener(this);
        shenhuaLayout.setOnClickListener(this);
        chengyuLayout.setOnClickListener(this);
        lishiLayout.setOnClickListener(this);
        guoxueLayout.setOnClickListener(this);
        baikeLayout.setOnClickListener(this);
        renwuLayout.setOnClickListener(this);
        ergeLayout.setOnClickListener(this);
        yinyueLayout.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and each match returns at once. Tapping the chengyu tile, for
        // example, fails the first three comparisons and starts the activity with
        // StoryType.CHENGYU. A view not bound to any field passes every check and nothing happens.
        if (v == tonghuaLayout) {
            // The screen title comes from the literal passed here, separately from the StoryType
            // constant.
            StoryCategoryActivity.start(getActivity(), StoryType.TONGHUA, "童话故事");
            return;
        }

        if (v == yuyanLayout) {
            StoryCategoryActivity.start(getActivity(), StoryType.YUYAN, "寓言故事");
            return;
        }

        if (v == shenhuaLayout) {
            StoryCategoryActivity.start(getActivity(), StoryType.SHENHUA, "神话故事");
            return;
        }

        if (v == chengyuLayout) {
            StoryCategoryActivity.start(getActivity(), StoryType.CHENGYU, "成语故事");
            return;
        }

        if (v == lishiLayout) {
            StoryCategoryActivity.start(getActivity(), StoryType.LISHI, "历史故事");
            return;
        }

        if (v == guoxueLayout) {
            StoryCategoryActivity.start(getActivity(), StoryType.GUOXUE, "诗词文学");
            return;
        }

        if (v == baikeLayout) {
            StoryCategoryActivity.start(getActivity(), StoryType.BAIKE, "生活百科");
            return;
        }

        if (v == renwuLayout) {
            StoryCategoryActivity.start(getActivity(), StoryType.RENWU, "名人故事");
            return;
        }

        if (v == ergeLayout) {
            StoryCategoryActivity.start(getActivity(), StoryType.ERGE, "儿歌");
            return;
        }

        if (v == yinyueLayout) {
            StoryCategoryActivity.start(getActivity(), StoryType.YINYUE, "轻音乐");
            return;
        }
    }
}
