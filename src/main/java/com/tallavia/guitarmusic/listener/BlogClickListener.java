/*
 * Callback that is told which blog was clicked.
 */
package com.tallavia.guitarmusic.listener;

import com.tallavia.guitarmusic.bean.Blog;

public interface BlogClickListener {
    void onBlogClick(Blog blog);
}
