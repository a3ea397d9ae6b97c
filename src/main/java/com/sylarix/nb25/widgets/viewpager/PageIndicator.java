package com.sylarix.nb25.widgets.viewpager;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views number and the current 
 * visible view. 
 * 用于展现当前viewpager的第几页
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    
	void setViewPager(ViewPager viewPager);
	
	/**
	 * 用于默认初始化自定义viewpager的第几页
	 * @param viewPager
	 * @param initialPosition
	 */
    void setViewPager(ViewPager viewPager, int initialPosition);


    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Call after the pager's page count changes so the indicator can update.
     */
    void notifyDataSetChanged();
}
