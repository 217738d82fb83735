/*
 * A page view that also reacts to ViewPager page changes and reloads.
 */
package app.view.permission;

import androidx.viewpager.widget.ViewPager;

import ui.callback.PageCallback;

public interface PagerView extends PageView, ViewPager.OnPageChangeListener, PageCallback {

}
