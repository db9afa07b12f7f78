/*
 * Builds a dialog screen as a vertical stack of sections over a background scaled to 1200 units
 * wide, with a header and two edge strips. Each add method creates a widget, wraps it in an
 * ItemRow or FooterSection and appends it through addSection. addSection adds the items as child
 * views and keeps the sections in FIRST, optional FILL, then LAST order. onLayout places the fixed
 * pieces and then lays the sections into one shrinking rectangle. currentAlignment links the add
 * calls: addAdapterView switches it from FIRST to LAST.
 */
package com.brasaren.androidonline;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DialogLayout extends BaseView {
	/**
	 * Pixel gap for each Spacing, used by cellFor as the spacing side of a cell's margins.
	 */
	private static final Map spacingPixels;
	/**
	 * When null, addMessage adds no dismiss button and centres its text, and handleBack reports
	 * the back press as unhandled.
	 */
	private final ActivityAction actionHandler;
	private final WidgetView headerView;
	/**
	 * Read each time a cell's margins are built, so a change affects only rows added afterwards.
	 */
	public int cellBottomMargin;
	/**
	 * Alignment for rows added next: FIRST until addAdapterView, then LAST, so later rows stack up
	 * from the bottom.
	 */
	private Alignment currentAlignment;
	private final SectionList sectionList;
	private final WidgetView dialogBackgroundView;
	private final WidgetView leftEdgeView;
	private final WidgetView rightEdgeView;
	
	public DialogLayout(DialogActivity activity, ActivityAction actionHandler) {
		super(activity);
		sectionList = new SectionList();
		currentAlignment = Alignment.FIRST;
		Preconditions.checkNotNull(activity);
		this.actionHandler = actionHandler;
		ScaledDrawable backgroundDrawable = new ScaledDrawable(
			((DialogActivity) getContext()).getBackgroundImage(), FrameMode.ALL);
		DrawableView backgroundView = new DrawableView(this, backgroundDrawable);
		// Scales the background to 1200 units wide: a 600-pixel-wide image gets scale 2.0.
		backgroundDrawable.scale = 1200.0F / ((DialogActivity) getContext()).getBackgroundImage().getWidth();
		dialogBackgroundView = new WidgetView(backgroundView);
		addView(dialogBackgroundView);
		BitmapImage headerImage = ((DialogActivity) getContext()).resources.headerImage;
		DrawableView headerWidget = new DrawableView(
			this, 
			new ScaledDrawable(headerImage, DrawModes.STRETCH));
		// Keeps the header's aspect ratio at 1200 units wide: a 600 by 100 image becomes 1200 by
		// 200.
		float headerScale = 1200.0F / headerImage.getWidth();
		headerWidget.setSize(Math.round(headerImage.getWidth() * headerScale));
		headerWidget.height = Math.round(headerImage.getHeight() * headerScale);
		headerView = new WidgetView(headerWidget);
		addView(headerView);
		BitmapImage edgeImage = loadImage(1223);
		leftEdgeView = new WidgetView(new DrawableView(this, edgeImage));
		rightEdgeView = new WidgetView(new DrawableView(this, edgeImage));
		addView(leftEdgeView);
		addView(rightEdgeView);
	}
	
	/**
	 * Runs the handler with the owning activity and returns true; returning false lets the caller
	 * handle the back press itself.
	 */
	public final boolean handleBack() {
		boolean result;
		
		if (actionHandler == null) {
			result = false;
		} else {
			actionHandler.onAction((DialogActivity) getContext());
			result = true;
		}
		
		return result;
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		ViewBounds bounds = viewBounds;
		int width = bounds.width;
		int height = bounds.height;
		headerView.setBounds(0, 0);
		// The background is sized to the full view: setSize takes the width and setMargin the
		// height, the value ItemRow reads back through getMargin as an item's height.
		dialogBackgroundView.setSize(bounds.width);
		dialogBackgroundView.setMargin(bounds.height);
		dialogBackgroundView.setBounds(0, 0);
		leftEdgeView.setMargin(height);
		// The two edge strips are placed just outside the left and right edges of the dialog
		// area.
		leftEdgeView.setBounds(-leftEdgeView.getSize(), 0);
		rightEdgeView.setMargin(height);
		rightEdgeView.setBounds(width, 0);
		SectionList sections = sectionList;
		// Remaining space shared by all sections; each Section.layout call trims it, so later
		// sections see only what earlier ones left.
		Rect layoutRect = new Rect(0, 0, bounds.width, bounds.height);
		int firstNonFirstIndex = -1;
		
		// leading FIRST sections are placed top-down, the remaining ones bottom-up
		int i = 0;
		while (i < sections.sections.size()) {
			Section section = (Section) sections.sections.get(i);
			
			if (section.alignment != Alignment.FIRST) {
				firstNonFirstIndex = i;
				break;
			}
			
			section.layout(bounds, layoutRect);
			i++;
		}
		
		// After the leading FIRST run, addSection allows at most one FILL section, followed only
		// by LAST ones. Walking from the end lets every LAST section claim its strip from the
		// bottom before the FILL section takes whatever is left between.
		if (firstNonFirstIndex >= 0) {
			i = sections.sections.size() - 1;
			while (i >= firstNonFirstIndex) {
				Section section = (Section) sections.sections.get(i);
				section.layout(bounds, layoutRect);
				i--;
			}
		}
	}
	
	@Override
	public void onClose() {
		super.onClose();
		// Only the sections are dropped; a later layout places just the background, header and
		// edge strips.
		sectionList.sections.clear();
	}
	
	/**
	 * The footer is a FIRST section, so this must be called before any FILL or LAST row or
	 * addSection fails; the divider row after a non-null message therefore lands directly below
	 * the footer.
	 */
	public final void addMessage(String message) {
		WidgetView dismissButton = actionHandler == null ? null :
			new WidgetView(new IconButton(this, new DismissRunnable(this), loadImage(1412), 
				loadImage(1413), null, null));
		// Left alignment leaves room for the dismiss button on the right; without a button the
		// text is centred.
		WidgetView messageLabel = message == null ? null :
			new WidgetView(new LabelDrawable(this, message, 
				actionHandler == null ? Paint.Align.CENTER : Paint.Align.LEFT, 96, -608201));
		addSection(new FooterSection(messageLabel, dismissButton));
		
		if (message != null) {
			WidgetView dividerView = new WidgetView(new DrawableView(this, loadImage(1220)));
			addSection(new ItemRow(Bounds.EMPTY, currentAlignment, Alignment.FILL, dividerView));
		}
	}
	
	public final WidgetView addButtonAt(Spacing spacing, Runnable action, BitmapImage icon, String text) {
		return addButtonInCell(cellFor(spacing), action, null, text);
	}
	
	/**
	 * CENTER means nothing is stretched: the button keeps its own width and is centred in the row.
	 */
	public WidgetView addButtonInCell(Bounds bounds, Runnable action, BitmapImage icon, String text) {
		WidgetView buttonView = createButton(action, icon, text);
		addSection(new ItemRow(bounds, currentAlignment, Alignment.CENTER, buttonView));
		return buttonView;
	}
	
	/**
	 * The FILL row offers the button the whole row width, and StateButton.setSize shrinks it to
	 * its icon plus text; addSecondaryButton differs only in its images and radio being false.
	 */
	public final WidgetView addPrimaryButton(Spacing spacing, Runnable callback, String text) {
		WidgetView buttonView = new WidgetView(new StateButton(this, callback, text, loadImage(1416), 
			loadImage(1417), loadImage(1414), loadImage(1415), true));
		addSection(new ItemRow(cellFor(spacing), currentAlignment, Alignment.FILL, buttonView));
		return buttonView;
	}
	
	public final WidgetView addSecondaryButton(Spacing spacing, Runnable callback, String text) {
		WidgetView buttonView = new WidgetView(new StateButton(this, callback, text, loadImage(1404), 
			loadImage(1405), loadImage(1402), loadImage(1403), false));
		addSection(new ItemRow(cellFor(spacing), currentAlignment, Alignment.FILL, buttonView));
		return buttonView;
	}
	
	public final WidgetView addLabel(Spacing spacing, String text) {
		WidgetView labelView = new WidgetView(new LabelDrawable(this, text, Paint.Align.LEFT, 64));
		addSection(new ItemRow(cellFor(spacing), currentAlignment, Alignment.FILL, labelView));
		return labelView;
	}
	
	public final WidgetView addSmallLabel(Spacing spacing, String text) {
		WidgetView labelView = new WidgetView(new LabelDrawable(this, text, Paint.Align.LEFT, 80));
		addSection(new ItemRow(cellFor(spacing), currentAlignment, Alignment.FILL, labelView));
		return labelView;
	}
	
	public final WidgetView addCenteredLabel(Spacing spacing, String text) {
		WidgetView labelView = new WidgetView(new LabelDrawable(this, text, Paint.Align.CENTER));
		addSection(new ItemRow(cellFor(spacing), currentAlignment, Alignment.CENTER, labelView));
		return labelView;
	}
	
	public final InputField addInputRow(Spacing spacing, Runnable callback) {
		InputField inputField = createInputField(callback);
		addSection(new ItemRow(cellFor(spacing), currentAlignment, Alignment.FILL, inputField));
		return inputField;
	}
	
	public final InputField addRowWithAction(Spacing spacing, String labelText, Runnable callback) {
		WidgetView labelView = new WidgetView(new LabelDrawable(this, labelText, Paint.Align.LEFT, 64));
		InputField inputField = createInputField(callback);
		labelView.setSize(800);
		// The label is fixed at 800 units and the input field at index 1 takes the rest, 50
		// units apart.
		addSection(new ItemRow(cellFor(spacing), currentAlignment, Alignment.FILL, 1, 50, labelView, inputField));
		return inputField;
	}
	
	public final WidgetView addList(Spacing spacing, List items) {
		WidgetView spinnerView = new WidgetView(new DropDownSpinner(this, items));
		addSection(new ItemRow(cellFor(spacing), currentAlignment, Alignment.FILL, spinnerView));
		return spinnerView;
	}
	
	/**
	 * Adds a caption, then a RELATED pair: an EnumSelector starting at initialValue, which is
	 * stretched, and to its right the icon button that is passed to that selector.
	 */
	public final WidgetView addChoiceSection(Spacing spacing, GameVariant initialValue) {
		addLabel(spacing, getGame().getString(503, new Object[0]));
		WidgetView iconButton = createIconButton(null, loadImage(1468));
		WidgetView choiceSelector = new WidgetView(
			new EnumSelector(this, (IconButton) iconButton.widget, initialValue));
		addPair(Spacing.RELATED, choiceSelector, iconButton);
		return choiceSelector;
	}
	
	/**
	 * Allowed only while rows are still FIRST, so at most once; the list forms the FILL section,
	 * which ItemRow gives the full leftover height, and every row added later is LAST.
	 */
	public final BoardListView addAdapterView(Spacing spacing, ListAdapter adapter) {
		Preconditions.checkSameEnum(currentAlignment, Alignment.FIRST);
		BoardListView listView = new BoardListView(this, adapter);
		addSection(new ItemRow(cellFor(spacing), Alignment.FILL, Alignment.FILL, listView));
		currentAlignment = Alignment.LAST;
		return listView;
	}
	
	/**
	 * Adds the section's items as child views, then rejects any section other than LAST unless the
	 * previous one is FIRST, keeping the order that onLayout depends on.
	 */
	private void addSection(Section section) {
		Iterator iterator = section.getItems().iterator();
		
		while (iterator.hasNext()) {
			Resizable item = (Resizable) iterator.next();
			addView((View) item);
		}
		
		if (!sectionList.sections.isEmpty()) {
			Alignment previousAlignment = ((Section)
				sectionList.sections.get(sectionList.sections.size() - 1)).alignment;
			
			if (section.alignment != Alignment.LAST) {
				Preconditions.checkSameEnum(previousAlignment, Alignment.FIRST);
			}
		}
		
		sectionList.sections.add(section);
	}
	
	/**
	 * Index 0 expands: the left item gets the row width minus the right item and a 50-unit gap.
	 */
	public final void addPair(Spacing spacing, WidgetView left, WidgetView right) {
		addSection(new ItemRow(cellFor(spacing), currentAlignment, Alignment.FILL, 0, 50, left, right));
	}
	
	/**
	 * Needs at least one button; secondary buttons must wrap IconButton widgets and are forced to
	 * 160 by 160. Without a primary button they sit right-aligned 40 apart; otherwise the primary
	 * button comes first and stretches, pushing the rest to the right edge.
	 */
	public final void addButtonRow(WidgetView primaryButton, List secondaryButtons) {
		Preconditions.check(primaryButton != null || !secondaryButtons.isEmpty());
		Iterator iterator = secondaryButtons.iterator();
		
		while (iterator.hasNext()) {
			WidgetView button = (WidgetView) iterator.next();
			((IconButton) button.widget).setSize(160);
			((IconButton) button.widget).height = 160;
		}
		
		if (primaryButton == null) {
			addSection(new ItemRow(MediumInsetsHolder.insets, Alignment.LAST, Alignment.LAST, -1, 40,
				(Resizable[]) secondaryButtons.toArray(new Resizable[0])));
		} else {
			Resizable[] rowItems = new Resizable[secondaryButtons.size() + 1];
			rowItems[0] = primaryButton;
			System.arraycopy(secondaryButtons.toArray(new Resizable[0]), 0, rowItems, 1, secondaryButtons.size());
			addSection(new ItemRow(MediumInsetsHolder.insets, Alignment.LAST, Alignment.FILL, 0, 40, rowItems));
		}
	}
	
	public final WidgetView createButton(Runnable callback, BitmapImage icon, String text) {
		return new WidgetView(new IconButton(this, callback, 800, 174, 
			new ScaledDrawable(loadImage(1400), FrameMode.ALL, 40), 
			new ScaledDrawable(loadImage(1401), FrameMode.ALL, 40), 
			icon, text));
	}
	
	public final WidgetView createIconButton(Runnable callback, BitmapImage defaultIcon) {
		return new WidgetView(new IconButton(this, callback, LayoutConstants.iconButtonSize,
			LayoutConstants.iconButtonSize, 
			new ScaledDrawable(loadImage(1418), FrameMode.ALL, 52), 
			new ScaledDrawable(loadImage(1419), FrameMode.ALL, 52), 
			defaultIcon, null));
	}
	
	/**
	 * A null text measures 0 wide, so the label takes no width until setText gives it text.
	 */
	public final WidgetView createStatusLabel() {
		return new WidgetView(new LabelWidget(this, null, 64));
	}
	
	private InputField createInputField(Runnable callback) {
		return new InputField(this, 
			loadImageMode(1410, FrameMode.ALL), 
			loadImageMode(1411, FrameMode.ALL), 
			callback);
	}
	
	public Bounds marginsFor(int spacing) {
		// Cells use 80-unit margins on two sides, cellBottomMargin on one, and the given spacing on the
		// other.
		return new Bounds(spacing, 80, cellBottomMargin, 80);
	}
	
	/**
	 * For example, UNRELATED looks up 40 and gives marginsFor(40).
	 */
	private Bounds cellFor(Spacing spacing) {
		return marginsFor(((Integer) spacingPixels.get(spacing)).intValue());
	}
	
	static {
		// The array alternates each Spacing with its gap, and all five constants have an entry, so
		// cellFor never unboxes null; TOP reuses the left value of the large insets.
		spacingPixels = Preconditions.typedMap(Spacing.class, Integer.class, new Object[] {
			Spacing.TOP, 
			LargeInsetsHolder.insets.left,
			Spacing.RELATED, 
			20, 
			Spacing.UNRELATED, 
			40, 
			Spacing.DOUBLE_SPACE, 
			80, 
			Spacing.BUTTONS, 
			120 
		});
	}
}
