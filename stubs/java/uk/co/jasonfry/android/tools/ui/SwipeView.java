/*
 * Small working replacement of SwipeView, which no registry serves: a HorizontalScrollView whose
 * pages lie side by side, each as wide as the view, and which turns one page per swipe.
 */
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SwipeView extends HorizontalScrollView {

	private final LinearLayout pages;
	private int swipeThreshold, currentPage, downX;
	private PageControl pageControl;

	public SwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		pages = new LinearLayout(context);
		super.addView(pages);
	}

	@Override
	public void addView(View page) {
		pages.addView(page, new LinearLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
		if (pageControl != null)
			pageControl.setPageCount(pages.getChildCount());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		for (int i = 0; i < pages.getChildCount(); i++)
			pages.getChildAt(i).getLayoutParams().width = w;
		pages.requestLayout();
		scrollTo(currentPage * w, 0);
	}

	public void setSwipeThreshold(int swipeThreshold) {
		this.swipeThreshold = swipeThreshold;
	}

	public void setPageControl(PageControl pageControl) {
		this.pageControl = pageControl;
		pageControl.setPageCount(pages.getChildCount());
		pageControl.setCurrentPage(currentPage);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void scrollToPage(int page) {
		currentPage = Math.max(0, Math.min(page, pages.getChildCount() - 1));
		smoothScrollTo(currentPage * getWidth(), 0);
		if (pageControl != null)
			pageControl.setCurrentPage(currentPage);
	}

	/**
	 * On release, a drag longer than the threshold turns the page, a shorter one snaps back.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int distance = downX - (int) ev.getX();
			if (distance > swipeThreshold)
				scrollToPage(currentPage + 1);
			else if (-distance > swipeThreshold)
				scrollToPage(currentPage - 1);
			else
				scrollToPage(currentPage);
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
