/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.ri.common;

import java.awt.Component;
import java.awt.event.*;
import java.io.*;
import java.nio.file.*;
import java.text.MessageFormat;
import java.util.*;
import java.util.List;

import javax.swing.*;

import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.*;
import org.apache.pdfbox.text.PDFTextStripper;
import org.icepdf.core.application.ProductInfo;
import org.icepdf.core.pobjects.Document;
import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;
import org.icepdf.ri.viewer.WindowManager;

/**
 * The controller of one viewer window: opens and closes the document, keeps the components made
 * by SwingViewBuilder in step with the state (reflect* methods) and is the frame's WindowListener.
 */
public class SwingController extends WindowAdapter implements ItemListener {
	protected Document document;
	protected ResourceBundle messageBundle;
	private DocumentViewControllerImpl documentViewController;
	private WindowManager windowManager;
	// set by SwingViewBuilder
	JFrame viewerFrame;
	final List<Component> documentComponents = new ArrayList<>();
	final Map<AbstractButton, Integer> toolButtons = new LinkedHashMap<>();
	final List<AbstractButton> utilityButtons = new ArrayList<>();
	JTabbedPane utilityPane;
	JTextField pageField;
	JLabel numberOfPagesLabel;
	JComboBox<String> zoomComboBox;
	boolean reflecting;
	final DefaultListModel<String> pageListModel = new DefaultListModel<>(), outlineModel = new DefaultListModel<>();
	final List<Integer> outlinePages = new ArrayList<>();
	final JTextArea propertiesArea = new JTextArea();

	public SwingController() { this(null); }

	/** A null bundle means the factory's createMessageBundle(). */
	public SwingController(ResourceBundle messageBundle) {
		this.messageBundle = messageBundle != null ? messageBundle : ViewerObjectsFactory.getInstance().createMessageBundle();
	}

	/** The bundle's text for the key, or the key if the bundle lacks it. */
	String text(String key) {
		return messageBundle.containsKey(key) ? messageBundle.getString(key) : key;
	}

	public Document getDocument() { return document; }
	public JFrame getViewerFrame() { return viewerFrame; }
	/** The window manager that opened this window, or null. */
	public WindowManager getWindowManagementCallback() { return windowManager; }
	public void setWindowManagementCallback(WindowManager windowManager) { this.windowManager = windowManager; }

	/** Made through the factory on first use, with the factory's annotation callback. */
	public DocumentViewControllerImpl getDocumentViewController() {
		if (documentViewController == null) {
			documentViewController = ViewerObjectsFactory.getInstance().createDocumentViewController(this);
			documentViewController.setAnnotationCallback(ViewerObjectsFactory.getInstance().createAnnotationCallback(this));
		}
		return documentViewController;
	}

	private JFileChooser chooser(String titleKey) {
		JFileChooser chooser = new JFileChooser(ViewModel.getDefaultFilePath());
		chooser.setDialogTitle(text(titleKey));
		chooser.setFileFilter(FileExtensionUtils.getPDFFileFilter());
		return chooser;
	}

	/** File > Open: a PDF the user picks, in a new window if this one shows a document. */
	void openFile() {
		JFileChooser chooser = chooser("viewer.dialog.openFile.title");
		if (chooser.showOpenDialog(viewerFrame) != JFileChooser.APPROVE_OPTION)
			return;
		String path = chooser.getSelectedFile().getAbsolutePath();
		ViewModel.setDefaultFilePath(path);
		if (document != null && windowManager != null)
			windowManager.newWindow(path);
		else
			openDocument(path);
	}

	/** Opens the file in this window, as a document made by the factory; errors are shown. */
	public void openDocument(String path) {
		if (document != null)
			closeDocument();
		if (document != null)
			return;
		Document newDocument = ViewerObjectsFactory.getInstance().createDocument();
		newDocument.setSecurityCallback(d -> {
			JPasswordField field = new JPasswordField(20);
			JOptionPane pane = new JOptionPane(new Object[] { text("viewer.dialog.security.msg"), field }, JOptionPane.QUESTION_MESSAGE,
					JOptionPane.OK_CANCEL_OPTION) {
				@Override public void selectInitialValue() { field.requestFocusInWindow(); }
			};
			pane.createDialog(viewerFrame, text("viewer.dialog.security.title")).setVisible(true);
			return Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) ? new String(field.getPassword()) : null;
		});
		try {
			newDocument.setFile(path);
		} catch (Exception e) {
			showError(path, e);
			return;
		}
		document = newDocument;
		commonNewDocumentHandling(path);
	}

	/** Shows the document in the field document; the title names fileDescription. */
	public void commonNewDocumentHandling(String fileDescription) {
		getDocumentViewController().setDocument(document);
		if (viewerFrame != null)
			viewerFrame.setTitle(MessageFormat.format(text("viewer.window.title.open.default"), fileDescription));
		fillUtilityPane();
		getDocumentViewController().setViewCursor(getDocumentViewToolMode());
		reflectToolInToolButtons();
		reflectStateInComponents();
	}

	public void closeDocument() { closeDocumentNow(); }

	private void closeDocumentNow() {
		getDocumentViewController().closeDocument();
		if (document != null)
			document.dispose();
		document = null;
		if (viewerFrame != null)
			viewerFrame.setTitle(text("viewer.window.title.default"));
		fillUtilityPane();
		reflectStateInComponents();
	}

	/** Save As: copies the document's file to a file the user picks. */
	public void saveFile() {
		JFileChooser chooser = chooser("viewer.dialog.saveFile.title");
		if (document == null || chooser.showSaveDialog(viewerFrame) != JFileChooser.APPROVE_OPTION)
			return;
		try {
			Files.copy(Paths.get(document.getDocumentLocation()), chooser.getSelectedFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
			ViewModel.setDefaultFilePath(chooser.getSelectedFile().getAbsolutePath());
		} catch (IOException e) {
			showError(chooser.getSelectedFile().getPath(), e);
		}
	}

	private void showError(String subject, Exception e) {
		JOptionPane.showMessageDialog(viewerFrame, MessageFormat.format(text("viewer.dialog.error.msg"), subject, e.getMessage()),
				text("viewer.dialog.error.title"), JOptionPane.ERROR_MESSAGE);
	}

	/** Document > Search: shows the next page whose text holds the word asked for. */
	void search() {
		String word = document == null ? null : JOptionPane.showInputDialog(viewerFrame, text("viewer.dialog.search.msg"));
		if (word == null || word.isEmpty())
			return;
		try {
			PDFTextStripper stripper = new PDFTextStripper();
			int count = document.getNumberOfPages(), start = getCurrentPageNumber();
			for (int k = 1; k <= count; k++) {
				stripper.setStartPage((start + k) % count + 1);
				stripper.setEndPage((start + k) % count + 1);
				if (stripper.getText(document.getPDDocument()).toLowerCase().contains(word.toLowerCase())) {
					showPage((start + k) % count);
					return;
				}
			}
			JOptionPane.showMessageDialog(viewerFrame, MessageFormat.format(text("viewer.dialog.search.notFound.msg"), word));
		} catch (IOException e) {
			showError(word, e);
		}
	}

	/** Pages list, outline and properties of the utility pane. */
	private void fillUtilityPane() {
		PDDocument pd = document == null ? null : document.getPDDocument();
		pageListModel.clear();
		for (int i = 0; pd != null && i < pd.getNumberOfPages(); i++)
			pageListModel.addElement(String.valueOf(i + 1));
		outlineModel.clear();
		outlinePages.clear();
		if (pd != null)
			addOutline(pd, pd.getDocumentCatalog().getDocumentOutline(), "");
		PDDocumentInformation info = pd == null ? null : pd.getDocumentInformation();
		propertiesArea.setText(pd == null ? "" : MessageFormat.format(text("viewer.utilityPane.properties.text"),
				document.getDocumentLocation(), pd.getNumberOfPages(), info.getTitle(), info.getAuthor()));
	}

	/** The outline as an indented list, with the page index of each entry (-1: none). */
	private void addOutline(PDDocument pd, PDOutlineNode node, String indent) {
		for (PDOutlineItem item : node == null ? List.<PDOutlineItem>of() : node.children()) {
			outlineModel.addElement(indent + item.getTitle());
			try {
				outlinePages.add(item.findDestinationPage(pd) == null ? -1 : pd.getPages().indexOf(item.findDestinationPage(pd)));
			} catch (IOException e) {
				outlinePages.add(-1);
			}
			addOutline(pd, item, indent + "    ");
		}
	}

	/** Closes the document and lets go of the window's components. */
	public void dispose() {
		closeDocumentNow();
		documentComponents.clear();
		toolButtons.clear();
		utilityButtons.clear();
		viewerFrame = null;
	}

	/** File > Exit: saves the viewer properties and ends the program. */
	public void exit() {
		if (windowManager != null)
			windowManager.getProperties().saveProperties();
		System.exit(0);
	}

	public void showAboutDialog() {
		JOptionPane.showMessageDialog(viewerFrame, MessageFormat.format(text("viewer.dialog.about.msg"),
				ProductInfo.PRIMARY + "." + ProductInfo.SECONDARY + "." + ProductInfo.TERTIARY), text("viewer.dialog.about.title"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	/** Tool buttons choose their tool; utility pane toggles show or hide it. */
	@Override
	public void itemStateChanged(ItemEvent e) {
		Integer tool = toolButtons.get(e.getSource());
		if (tool != null && e.getStateChange() == ItemEvent.SELECTED)
			setDisplayTool(tool);
		else if (tool != null)
			reflectToolInToolButtons();
		else if (utilityButtons.contains(e.getSource()))
			setUtilityPaneVisible(e.getStateChange() == ItemEvent.SELECTED);
	}

	/** 9 shows the wait cursor only; other values set the tool mode (if a document is open) and its cursor. */
	public void setDisplayTool(int displayTool) {
		DocumentViewControllerImpl view = getDocumentViewController();
		boolean accepted = displayTool != 9 && view.setToolMode(displayTool);
		view.setViewCursor(displayTool == 9 ? 9 : view.getToolMode());
		setCursorOnComponents(displayTool == 9 ? 9 : 8);
		if (accepted)
			reflectToolInToolButtons();
	}

	public void setDocumentToolMode(int toolMode) { setDisplayTool(toolMode); }
	public int getDocumentViewToolMode() { return getDocumentViewController().getToolMode(); }

	/** Sets a cursor, numbered as in DocumentViewControllerImpl.getViewCursor, on the window. */
	public void setCursorOnComponents(int cursor) {
		if (viewerFrame != null)
			viewerFrame.getContentPane().setCursor(getDocumentViewController().getViewCursor(cursor));
	}

	public float getUserZoom() { return getDocumentViewController().getZoom(); }

	public void setZoom(float zoom) {
		getDocumentViewController().setZoom(zoom);
		reflectStateInComponents();
	}

	public float getUserRotation() { return getDocumentViewController().getRotation(); }
	public boolean isUtilityPaneVisible() { return utilityPane != null && utilityPane.isVisible(); }

	public void setUtilityPaneVisible(boolean visible) {
		if (utilityPane == null)
			return;
		utilityPane.setVisible(visible);
		utilityPane.getParent().revalidate();
		for (AbstractButton b : utilityButtons)
			reflectSelectionInButton(b, visible);
	}

	/** The 0-based index of the current page. */
	public int getCurrentPageNumber() { return getDocumentViewController().getCurrentPageIndex(); }

	public void showPage(int pageIndex) {
		getDocumentViewController().setCurrentPageIndex(pageIndex);
		reflectStateInComponents();
	}

	/** DocumentViewControllerImpl.ONE_PAGE_VIEW or ONE_COLUMN_VIEW; refresh rebuilds an unchanged view. */
	public void setPageViewMode(int viewMode, boolean refresh) {
		if (refresh || viewMode != getDocumentViewController().getViewMode())
			getDocumentViewController().setViewMode(viewMode);
		reflectStateInComponents();
	}

	public void setSearchMenuItem(JMenuItem item) { register(item, e -> search()); }
	public void setSaveAsFileMenuItem(JMenuItem item) { register(item, e -> saveFile()); }
	public void setSaveAsFileButton(JButton button) { register(button, e -> saveFile()); }

	private void register(AbstractButton button, ActionListener action) {
		button.addActionListener(action);
		documentComponents.add(button);
	}

	/** Enables what needs a document; shows page number, page count and zoom. */
	protected void reflectStateInComponents() {
		for (Component c : documentComponents)
			c.setEnabled(document != null);
		if (pageField != null)
			pageField.setText(document == null ? "" : String.valueOf(getCurrentPageNumber() + 1));
		if (numberOfPagesLabel != null)
			numberOfPagesLabel.setText(document == null ? "" : MessageFormat.format(text("viewer.toolbar.pageIndicator"), document.getNumberOfPages()));
		reflecting = true;
		if (zoomComboBox != null)
			zoomComboBox.setSelectedItem(Math.round(getUserZoom() * 100) + "%");
		reflecting = false;
	}

	/** Selects the button of the current tool only. */
	protected void reflectToolInToolButtons() {
		for (Map.Entry<AbstractButton, Integer> e : toolButtons.entrySet())
			reflectSelectionInButton(e.getKey(), getDocumentViewController().isToolModeSelected(e.getValue()));
	}

	protected void reflectSelectionInButton(AbstractButton button, boolean selected) {
		if (button != null && button.isSelected() != selected)
			button.setSelected(selected);
	}

	/** Closing the window: the window manager's quit; without one the window is just disposed. */
	@Override
	public void windowClosing(WindowEvent e) {
		JFrame frame = viewerFrame;
		if (windowManager != null) {
			windowManager.quit(this, frame, windowManager.getProperties().getPreferences());
			return;
		}
		dispose();
		if (frame != null)
			frame.dispose();
	}
}
