/*
 * Places a footer row of fixed height 280, with an optional left item resting near its bottom and
 * an optional right item in its top-right corner.
 */
package com.brasaren.androidonline;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public final class FooterSection extends Section {
	private final WidgetView leftItem;
	private final Resizable rightItem;
	
	public FooterSection(WidgetView left, Resizable right) {
		super(Bounds.EMPTY, Alignment.FIRST);
		// The right item's height, read through getMargin, must fit within the 280-high row.
		Preconditions.check(right == null || right.getMargin() <= 280);
		leftItem = left;
		rightItem = right;
	}
	
	@Override
	public final List getItems() {
		ArrayList items = new ArrayList();
		if (leftItem != null) {
			items.add(leftItem);
		}
		
		if (rightItem != null) {
			items.add(rightItem);
		}
		
		return items;
	}
	
	@Override
	protected final int measureHeight(int availableWidth, int maxHeight) {
		if (leftItem != null) {
			if (rightItem == null) {
				leftItem.setSize(availableWidth - 216);
			} else {
				// With both items present, the left one gets what remains after a 108 left inset,
				// a 40 gap, the right item and a 44 right inset: 1040 available and a 120-wide
				// right item leave 728.
				leftItem.setSize(availableWidth - 108 - 40 
					- rightItem.getSize() - 44);
			}
		}
		
		return 280;
	}
	
	@Override
	protected final void arrangeChildren(Rect layout) {
		if (leftItem != null) {
			int layoutTop = layout.bottom - 16 - leftItem.getMargin();
			
			if (rightItem == null) {
				int centeredX = layout.left + (layout.width() - leftItem.getSize()) / 2;
				leftItem.setBounds(centeredX, layoutTop);
			} else {
				leftItem.setBounds(layout.left + 108, layoutTop);
			}
		}
		
		if (rightItem != null) {
			int rightX = layout.right - 44 - rightItem.getSize();
			rightItem.setBounds(rightX, layout.top + 44);
		}
	}
}
