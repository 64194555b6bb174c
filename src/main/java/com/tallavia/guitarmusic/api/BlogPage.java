/*
 * Gives Page<Blog> a concrete, non-generic subclass with no added members.
 */
package com.tallavia.guitarmusic.api;

import com.tallavia.guitarmusic.bean.Blog;

public class BlogPage extends Page<Blog> {

}
