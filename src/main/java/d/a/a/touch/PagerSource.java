/*
 * Lets a touch source veto touch dispatch and report its current page.
 */
package d.a.a.touch;

/**
 * 用于控制ViewPager触摸事件分发
 */
public interface PagerSource {
    /**
     * 是否能分发触摸事件
     */
    public boolean canDispatch();

    public int getCurrentItem();
}
