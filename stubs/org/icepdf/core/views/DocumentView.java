/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.views;

import java.awt.*;

import javax.swing.JPanel;

/** Shows its page components in a column, centred, with a gap around each. */
public class DocumentView extends JPanel {
	private static final int GAP = 10;
	private final DocumentViewModel viewModel;

	public DocumentView(DocumentViewModel viewModel) {
		super(null);
		this.viewModel = viewModel;
		setBackground(Color.GRAY);
		setFocusable(true);
	}

	public DocumentViewModel getViewModel() { return viewModel; }

	@Override
	public Dimension getPreferredSize() {
		int w = 0, h = GAP;
		for (Component c : getComponents()) {
			w = Math.max(w, c.getPreferredSize().width);
			h += c.getPreferredSize().height + GAP;
		}
		return new Dimension(w + 2 * GAP, h);
	}

	@Override
	public void doLayout() {
		int y = GAP;
		for (Component c : getComponents()) {
			Dimension d = c.getPreferredSize();
			c.setBounds((getWidth() - d.width) / 2, y, d.width, d.height);
			y += d.height + GAP;
		}
	}
}
