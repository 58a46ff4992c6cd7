/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.ri.common;

import java.awt.*;
import java.awt.event.*;
import java.util.*;
import java.util.List;

import javax.swing.*;
import javax.swing.event.*;

import org.icepdf.ri.common.views.DocumentViewControllerImpl;
import org.icepdf.ri.viewer.WindowManager;

/**
 * Builds a viewer window for a controller: menu bar (File, Edit, View, Document, Window, Help),
 * tool bar, utility pane (pages, outline, properties) and the document view. The stand-in has no
 * images: buttons show text, and image names are not used.
 */
public class SwingViewBuilder {
	protected SwingController viewerController;
	protected ResourceBundle messageBundle;
	protected Font buttonFont = new JLabel().getFont().deriveFont(Font.PLAIN, 11f);
	private final int documentViewType, zoomPercent;
	/** The actions of menu items and buttons, by name; all but open, exit and about need a document. */
	private final Map<String, Runnable> actions = new HashMap<>();

	/** documentViewType: DocumentViewControllerImpl.ONE_PAGE_VIEW or ONE_COLUMN_VIEW; zoomPercent: the first zoom. */
	public SwingViewBuilder(SwingController viewerController, int documentViewType, int zoomPercent) {
		SwingController c = this.viewerController = viewerController;
		this.messageBundle = viewerController.messageBundle;
		this.documentViewType = documentViewType;
		this.zoomPercent = zoomPercent;
		actions.put("open", c::openFile);
		actions.put("close", c::closeDocument);
		actions.put("exit", c::exit);
		actions.put("about", c::showAboutDialog);
		actions.put("zoomIn", () -> c.setZoom(c.getUserZoom() * 1.25f));
		actions.put("zoomOut", () -> c.setZoom(c.getUserZoom() / 1.25f));
		actions.put("rotateLeft", () -> c.getDocumentViewController().setRotation(c.getUserRotation() - 90));
		actions.put("rotateRight", () -> c.getDocumentViewController().setRotation(c.getUserRotation() + 90));
		actions.put("singlePage", () -> c.setPageViewMode(DocumentViewControllerImpl.ONE_PAGE_VIEW, false));
		actions.put("continuous", () -> c.setPageViewMode(DocumentViewControllerImpl.ONE_COLUMN_VIEW, false));
		actions.put("firstPage", () -> c.showPage(0));
		actions.put("previousPage", () -> c.showPage(c.getCurrentPageNumber() - 1));
		actions.put("nextPage", () -> c.showPage(c.getCurrentPageNumber() + 1));
		actions.put("lastPage", () -> c.showPage(Integer.MAX_VALUE));
	}

	private String text(String key) { return viewerController.text(key); }

	public JFrame buildViewerFrame() {
		SwingController c = viewerController;
		JFrame frame = c.viewerFrame = new JFrame(text("viewer.window.title.default"));
		frame.setJMenuBar(buildCompleteMenuBar());
		DocumentViewControllerImpl view = c.getDocumentViewController();
		view.setViewMode(documentViewType);
		view.setZoom(zoomPercent > 0 ? zoomPercent / 100f : 1f);
		((JScrollPane) view.getViewContainer()).getViewport().addChangeListener(e -> c.reflectStateInComponents());
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, buildUtilityTabbedPane(), view.getViewContainer());
		split.setDividerLocation(160);
		frame.getContentPane().add(buildCompleteToolBar(true), BorderLayout.NORTH);
		frame.getContentPane().add(split, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(c);
		frame.setSize(1100, 800);
		c.reflectToolInToolButtons();
		c.reflectStateInComponents();
		return frame;
	}

	public JMenuBar buildCompleteMenuBar() {
		JMenuBar bar = new JMenuBar();
		bar.add(menu("file", item("open", KeyEvent.VK_O), item("close", KeyEvent.VK_W), buildSaveAsFileMenuItem(), item("exit", KeyEvent.VK_Q)));
		bar.add(menu("edit"));
		bar.add(menu("view", item("zoomIn", 0), item("zoomOut", 0), item("rotateLeft", 0), item("rotateRight", 0), item("singlePage", 0),
				item("continuous", 0), utilityToggle(new JCheckBoxMenuItem(text("viewer.menu.utilityPane.label"), true))));
		bar.add(menu("document", item("firstPage", 0), item("previousPage", 0), item("nextPage", 0), item("lastPage", 0), buildSearchMenuItem()));
		bar.add(buildWindowMenu());
		bar.add(buildHelpMenu());
		return bar;
	}

	private JMenu menu(String name, JMenuItem... items) {
		JMenu menu = new JMenu(text("viewer.menu." + name + ".label"));
		for (JMenuItem item : items)
			addToMenu(menu, item);
		return menu;
	}

	private <T extends AbstractButton> T utilityToggle(T toggle) {
		toggle.addItemListener(viewerController);
		viewerController.utilityButtons.add(toggle);
		return toggle;
	}

	/** Adds the action's listener; the component is enabled only with a document unless the action is open, exit or about. */
	private <T extends AbstractButton> T act(T button, String name) {
		button.addActionListener(e -> actions.get(name).run());
		if (!List.of("open", "exit", "about").contains(name))
			viewerController.documentComponents.add(button);
		return button;
	}

	private JMenuItem item(String name, int ctrlKey) {
		return act(makeMenuItem(text("viewer.menu." + name + ".label"),
				ctrlKey == 0 ? null : KeyStroke.getKeyStroke(ctrlKey, InputEvent.CTRL_DOWN_MASK)), name);
	}

	private JButton button(String name) {
		return act(makeToolbarButton(text("viewer.toolbar." + name + ".label"), text("viewer.menu." + name + ".label"), null, buttonFont), name);
	}

	/** Lists the window manager's windows when opened; choosing one brings it to the front. */
	private JMenu buildWindowMenu() {
		JMenu menu = menu("window");
		menu.addMenuListener(new MenuListener() {
			@Override
			public void menuSelected(MenuEvent e) {
				menu.removeAll();
				WindowManager manager = viewerController.getWindowManagementCallback();
				List<?> list = manager == null ? List.of() : manager.getWindowDocumentOriginList(viewerController);
				Object last = list.isEmpty() ? null : list.get(list.size() - 1);
				for (int i = 0; i < list.size() - (last instanceof Integer ? 1 : 0); i++) {
					int index = i;
					menu.add(new JCheckBoxMenuItem(list.get(i) == null ? text("viewer.window.title.default") : list.get(i).toString(),
							last instanceof Integer && (Integer) last == i)).addActionListener(a -> manager.showWindow(index));
				}
			}

			@Override public void menuDeselected(MenuEvent e) { }
			@Override public void menuCanceled(MenuEvent e) { }
		});
		return menu;
	}

	public JMenu buildHelpMenu() { return menu("help", buildAboutMenuItem()); }
	public JMenuItem buildAboutMenuItem() { return item("about", 0); }

	public JMenuItem buildSearchMenuItem() {
		JMenuItem item = makeMenuItem(text("viewer.menu.document.search.label"), null);
		viewerController.setSearchMenuItem(item);
		return item;
	}

	public JMenuItem buildSaveAsFileMenuItem() {
		JMenuItem item = makeMenuItem(text("viewer.menu.saveAs.label"), "save", null);
		viewerController.setSaveAsFileMenuItem(item);
		return item;
	}

	public JButton buildSaveAsFileButton() {
		JButton button = makeToolbarButton(text("viewer.menu.saveAs.label"), null, "save", buttonFont);
		viewerController.setSaveAsFileButton(button);
		return button;
	}

	public JLabel buildNumberOfPagesLabel() { return viewerController.numberOfPagesLabel = new JLabel(); }

	/** Tool bars: 0 file, 1 utility pane, 2 page navigation, 3 zoom, 4 rotation, 5 tools, 6 view mode (shown if showViewToolBar). */
	public JToolBar buildCompleteToolBar(boolean showViewToolBar) {
		SwingController c = viewerController;
		JToolBar main = new JToolBar();
		commonToolBarSetup(main, true);
		addToToolBar(main, bar(button("open"), buildSaveAsFileButton()));
		JToggleButton utility = utilityToggle(new JToggleButton(text("viewer.toolbar.utilityPane.label"), true));
		utility.setFont(buttonFont);
		addToToolBar(main, bar(utility));
		JTextField field = c.pageField = new JTextField(3);
		c.documentComponents.add(field);
		field.setMinimumSize(field.getPreferredSize());
		field.setMaximumSize(field.getPreferredSize());
		field.addActionListener(e -> c.showPage(field.getText().trim().matches("\\d{1,9}") ? Integer.parseInt(field.getText().trim()) - 1
				: c.getCurrentPageNumber()));
		addToToolBar(main, bar(button("firstPage"), button("previousPage"), field, buildNumberOfPagesLabel(), button("nextPage"), button("lastPage")));
		JComboBox<String> zoom = c.zoomComboBox = new JComboBox<>(new String[] { "25%", "50%", "75%", "100%", "150%", "200%", "400%" });
		c.documentComponents.add(zoom);
		zoom.setEditable(true);
		((JTextField) zoom.getEditor().getEditorComponent()).setColumns(4);
		zoom.setMinimumSize(zoom.getPreferredSize());
		zoom.setMaximumSize(zoom.getPreferredSize());
		zoom.addActionListener(e -> {
			String value = String.valueOf(zoom.getSelectedItem()).replace("%", "").trim();
			if (!c.reflecting)
				c.setZoom(value.matches("\\d{1,4}(\\.\\d*)?") ? Float.parseFloat(value) / 100f : c.getUserZoom());
		});
		addToToolBar(main, bar(button("zoomOut"), zoom, button("zoomIn")));
		addToToolBar(main, bar(button("rotateLeft"), button("rotateRight")));
		addToToolBar(main, buildToolToolBar());
		JToolBar viewModes = bar(button("singlePage"), button("continuous"));
		viewModes.setVisible(showViewToolBar);
		addToToolBar(main, viewModes);
		return main;
	}

	/** Tool toggle buttons: pan (1), zoom in (2), zoom out (3). */
	public JToolBar buildToolToolBar() { return bar(tool("pan", 1), tool("zoomIn", 2), tool("zoomOut", 3)); }

	private JToggleButton tool(String name, int toolMode) {
		JToggleButton button = new JToggleButton(text("viewer.toolbar.tool." + name + ".label"));
		button.setFont(buttonFont);
		button.addItemListener(viewerController);
		viewerController.toolButtons.put(button, toolMode);
		viewerController.documentComponents.add(button);
		return button;
	}

	private JToolBar bar(JComponent... items) {
		JToolBar bar = new JToolBar();
		commonToolBarSetup(bar, false);
		for (JComponent item : items)
			addToToolBar(bar, item);
		return bar;
	}

	/** Tabs: 0 pages, 1 outline, 2 document properties. */
	public JTabbedPane buildUtilityTabbedPane() {
		SwingController c = viewerController;
		JTabbedPane tabs = c.utilityPane = new JTabbedPane();
		tabs.addTab(text("viewer.utilityPane.pages.tab"), pageList(c.pageListModel, null));
		tabs.addTab(text("viewer.utilityPane.outline.tab"), pageList(c.outlineModel, c.outlinePages));
		c.propertiesArea.setEditable(false);
		tabs.addTab(text("viewer.utilityPane.properties.tab"), new JScrollPane(c.propertiesArea));
		return tabs;
	}

	/** A list whose entry i, when chosen, shows page pages.get(i) (page i if pages is null). */
	private JScrollPane pageList(ListModel<String> model, List<Integer> pages) {
		JList<String> list = new JList<>(model);
		list.addListSelectionListener(e -> {
			int i = list.getSelectedIndex();
			if (e.getValueIsAdjusting() || i < 0)
				return;
			if (pages == null || pages.get(i) >= 0)
				viewerController.showPage(pages == null ? i : pages.get(i));
			list.clearSelection();
		});
		return new JScrollPane(list);
	}

	/**
	 * The imageName argument is ignored in this stub, so the button shows only its title as text,
	 * unlike ICEpdf, which sets the button's icons from the images of that name.
	 */
	protected JButton makeToolbarButton(String title, String toolTip, String imageName, Font font) {
		JButton button = new JButton(title);
		button.setToolTipText(toolTip);
		button.setFont(font);
		button.setFocusable(false);
		return button;
	}

	protected JMenuItem makeMenuItem(String text, KeyStroke accelerator) { return makeMenuItem(text, null, accelerator); }

	/**
	 * The imageName argument is ignored in this stub, so the item carries text only, unlike
	 * ICEpdf, which sets an icon from the image of that name when one is given.
	 */
	protected JMenuItem makeMenuItem(String text, String imageName, KeyStroke accelerator) {
		JMenuItem item = new JMenuItem(text);
		item.setAccelerator(accelerator);
		return item;
	}

	protected void commonToolBarSetup(JToolBar toolBar, boolean isMainToolBar) {
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		if (!isMainToolBar)
			toolBar.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
	}

	protected void addToToolBar(JToolBar toolBar, JComponent component) {
		if (component != null)
			toolBar.add(component);
	}

	protected void addToMenu(JMenu menu, JMenuItem item) {
		if (item != null)
			menu.add(item);
	}
}
