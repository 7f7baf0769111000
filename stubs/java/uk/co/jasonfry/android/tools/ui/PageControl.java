/*
 * Small working replacement of PageControl, which no registry serves: a row with a dot per page of
 * a SwipeView, the current page's dot in another colour.
 */
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class PageControl extends LinearLayout {

	private static final int DOT_COLOR = Color.LTGRAY, CURRENT_DOT_COLOR = Color.DKGRAY;

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setPageCount(int pageCount) {
		removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pageCount; i++) {
			View dot = new View(getContext());
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(DOT_COLOR);
			dot.setBackground(shape);
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, size / 2, size / 2, size / 2);
			addView(dot, params);
		}
	}

	public void setCurrentPage(int currentPage) {
		for (int i = 0; i < getChildCount(); i++)
			((GradientDrawable) getChildAt(i).getBackground())
					.setColor(i == currentPage ? CURRENT_DOT_COLOR : DOT_COLOR);
	}
}
