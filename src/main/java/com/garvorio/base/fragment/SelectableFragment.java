/*
 * A fragment whose inited flag becomes true on the first onSelect call and stays true afterwards.
 */
package com.garvorio.base.fragment;

import androidx.fragment.app.Fragment;

/**
 * 底部导航的页面。被选中时调用 onSelect()，第一次选中后 inited 为 true。
 */
public class SelectableFragment extends Fragment {

    public boolean inited = false;

    public void onSelect() {
        inited = true;
    }
}
