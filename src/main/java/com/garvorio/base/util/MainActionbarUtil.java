/*
 * Builds a bottom navigation from the direct children of navBar that carry a String tag, each tag
 * being a class name created reflectively as a SelectableFragment. initNavs adds every page hidden
 * in one transaction and records entry-to-page pairs in static fields. onClickNav later shows the
 * clicked page, hides the rest, recolors each entry and calls onSelect(). Clicks before initNavs,
 * or on views not in the map, do nothing, and a second initNavs call replaces the state.
 */
package com.garvorio.base.util;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.garvorio.base.fragment.SelectableFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 首页底部导航。导航栏中 tag 为页面类名（SelectableFragment 子类的完整类名）的直接子 View 是导航项，
 * 点击后在内容容器中显示对应页面，选中项中无背景的文字变为选中色，导航项 setSelected(true)。
 */
public class MainActionbarUtil {

    public static FragmentActivity activity;
    /**
     * LinkedHashMap keeps entries in the order the children appear in the bar.
     */
    public static Map<View, SelectableFragment> fragmentMap = new LinkedHashMap<>();
    public static int selectedColor;
    public static int normalColor;
    public static View currentNav;

    public static Map<View, SelectableFragment> initNavs(FragmentActivity act, int contentContainerId, ViewGroup navBar, int selectedTextColor, int normalTextColor) {
        activity = act;
        selectedColor = selectedTextColor;
        normalColor = normalTextColor;
        currentNav = null;
        fragmentMap = new LinkedHashMap<>();

        FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < navBar.getChildCount(); i++) {
            View nav = navBar.getChildAt(i);
            // Children with no tag, or a tag that is not a String, get no page and no click
            // handling.
            if (!(nav.getTag() instanceof String)) {
                continue;
            }
            try {
                // The class needs a public no-argument constructor; a missing class, or one that
                // is not a SelectableFragment, throws before put, so that entry is only logged.
                SelectableFragment fragment = (SelectableFragment) Class.forName((String) nav.getTag()).newInstance();
                fragmentMap.put(nav, fragment);
                transaction.add(contentContainerId, fragment).hide(fragment);
                nav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickNav(v);
                    }
                });
                // Every entry starts unselected, so no page is visible until the first onClickNav.
                setNavSelected(nav, false);
            } catch (Exception e) {
                Log.e("peace", "nav fragment " + nav.getTag() + " " + e);
            }
        }
        // 立即执行，之后的 onSelect() 里页面已经关联到 Activity
        transaction.commitNowAllowingStateLoss();
        return fragmentMap;
    }

    /**
     * 选中导航项：显示它的页面，隐藏其它页面，改颜色，调用页面的 onSelect()
     */
    public static void onClickNav(View nav) {
        SelectableFragment selected = fragmentMap.get(nav);
        if (selected == null || activity == null) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (Map.Entry<View, SelectableFragment> entry : fragmentMap.entrySet()) {
            if (entry.getKey() == nav) {
                transaction.show(entry.getValue());
            } else {
                transaction.hide(entry.getValue());
            }
            setNavSelected(entry.getKey(), entry.getKey() == nav);
        }
        transaction.commitAllowingStateLoss();
        currentNav = nav;
        selected.onSelect();
    }

    private static void setNavSelected(View nav, boolean selected) {
        nav.setSelected(selected);
        setTextColor(nav, selected ? selectedColor : normalColor);
    }

    /**
     * Recurses into groups, so a label inside a LinearLayout entry is recolored while image views
     * and other non-text views are left untouched.
     */
    private static void setTextColor(View view, int color) {
        // 有背景的文字（如未读角标）保持原色
        if (view instanceof TextView && view.getBackground() == null) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextColor(group.getChildAt(i), color);
            }
        }
    }
}
