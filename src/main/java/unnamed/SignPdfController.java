package unnamed;

import com.renrarix.core.service.CertificationLevelEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Class that responds to user actions in the signature dialog.
 *
 */
public class SignPdfController implements ActionListener {

	/**
	 * Shared with the task classes, which log through this logger instead of keeping their own.
	 */
	final static Logger logger = Logger.getLogger(SignPdfController.class.toString());
	
	/**
	 * Viewer controller.
	 */
	SigningViewerController viewer;

	/**
	 * Signature appearance mode - invisible, field name or field rectangle.
	 */
	SignatureFieldDisplay appearanceMode;

	/**
	 * If appearanceMode = SignatureFieldDisplay.FIELD_NAME, this contains the
	 * name of the signature field in the document where the visible signature
	 * should be positioned.
	 */
	String fieldName;

	/**
	 * Page number where the signature will be placed. It is also the page
	 * shown again when signing is cancelled.
	 */
	int pageNumber;

	/**
	 * Rectangle of the visible signature.
	 * Set only when appearanceMode is SignatureFieldDisplay.FIELD_RECTANGLE.
	 */
	Rectangle2D.Float fieldRectangle;

	/**
	 * A group of selectable certificates. The combined list of all keystores.
	 */
	ButtonGroup certificateGroup;

	/**
	 * Button to add a new keystore.
	 */
	private javax.swing.JButton addKeyStoreButton;

	/**
	 * Button that starts signing process.
	 */
	JButton signButton;

	/**
	 * Button that cancels signing process.
	 */
	JButton cancelButton;

	/**
	 * Buttons that refresh keystores.
	 */
	private Set refreshButtons = new HashSet();

	/**
	 * Buttons that remove keystores from list.
	 */
	private Set removeButtons = new HashSet();

	/**
	 * Button that restores the default signing options.
	 */
	private javax.swing.JButton restoreDefaultsButton;

	/**
	 * Signing dialog.
	 */
	SignatureDialog dialog;


	/**
	 * Create a new SignPdfController where the signature is invisible.
	 * 
	 * @param viewer Viewer controller.
	 */
	public SignPdfController(SigningViewerController viewer)
	{
		this.viewer = viewer;
		this.appearanceMode = SignatureFieldDisplay.INVISIBLE;
		// Cancelling returns the viewer to the page that was current when this controller was
		// built.
		this.pageNumber = viewer.getCurrentPageNumber();
	}


	/**
	 * Create a new SignPdfController where the signature will be rendered in the document
	 * inside an existing signature field.
	 * 
	 * @param viewer Viewer controller.
	 * @param fieldName The name of the signature field.
	 */
	public SignPdfController(SigningViewerController viewer, String fieldName)
	{
		this.viewer = viewer;
		this.appearanceMode = SignatureFieldDisplay.FIELD_NAME;
		this.fieldName = fieldName;
		this.pageNumber = viewer.getCurrentPageNumber();
	}


	/**
	 * Create a new SignPdfController where the signature will be rendered in the document
	 * at a fixed location.
	 * 
	 * @param viewer Viewer controller.
	 * @param rect Rectangle containing signature location.
	 * @param pageNumber Page number containing signature field.
	 */
	public SignPdfController(SigningViewerController viewer, Rectangle2D.Float rect, int pageNumber)
	{
		this.viewer = viewer;
		this.appearanceMode = SignatureFieldDisplay.FIELD_RECTANGLE;
		this.fieldRectangle = rect;
		this.pageNumber = pageNumber;
	}


	/**
	 * Must be set before bindKeyStoreSource, which adds every certificate item to this group.
	 */
	public final void setCertificateGroup(ButtonGroup certificateGroup) {
		this.certificateGroup = certificateGroup;
	}


	/**
	 * Each button setter registers this controller as a listener; actionPerformed then recognises
	 * the button by comparing references with the stored field.
	 */
	public final void setAddKeyStoreButton(JButton addKeyStoreButton) {
		this.addKeyStoreButton = addKeyStoreButton;
		addKeyStoreButton.addActionListener(this);
	}


	public final void setSignButton(JButton signButton) {
		this.signButton = signButton;
		signButton.addActionListener(this);
	}


	public final void setCancelButton(JButton cancelButton) {
		this.cancelButton = cancelButton;
		cancelButton.addActionListener(this);
	}


	public final void setRestoreDefaultsButton(JButton restoreDefaultsButton) {
		this.restoreDefaultsButton = restoreDefaultsButton;
		restoreDefaultsButton.addActionListener(this);
	}


	/**
	 * Attach the signature dialog to the controller so that we can access its content.
	 *
	 * @param dialog the signature dialog
	 */
	public final void attachDialog(SignatureDialog dialog) {

		this.dialog = dialog;

		final JRootPane rootPane;

		// Tie the Escape key to the cancel action
		rootPane = dialog.getRootPane();
		// Modifier 0 matches a plain Escape press only, not one combined with Shift, Ctrl or Alt.
		KeyStroke closeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
		// WHEN_IN_FOCUSED_WINDOW fires whichever component inside the dialog holds the focus, so
		// Escape and Enter work from any field.
		rootPane.registerKeyboardAction(new EscapeKeyAction(this),
				closeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Tie the Enter key to the sign action
		KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0);
		rootPane.registerKeyboardAction(new EnterKeyAction(this),
				enterKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Closing from the title bar takes the same path as the Cancel button.
		dialog.addWindowListener(new WindowCloseListener(this));
	}


	/**
	 * Populate the main signature window with the given Keystore. Set
	 * listeners for the KeyStore's certificate items so that actions get
	 * routed here.
	 * 
	 * @param ks The keystore to add.
	 */
	public final void bindKeyStoreSource(KeyStoreSource ks) {

		// Add each of the certificates to the pool
		Set items = ks.getItems();
		// One shared ButtonGroup makes the choice exclusive across all keystores, so at most one
		// certificate is selected overall.
		for (Iterator k = items.iterator(); k.hasNext();) {
			CertificateItem item = (CertificateItem) k.next();
			certificateGroup.add(item);
		}

		// Hook up the refresh button
		KeyStoreButton refreshButton = ks.getRefreshButton();
		// A keystore may offer no refresh or remove button; a null button is skipped.
		if (refreshButton != null) {
			// actionPerformed routes clicks by membership in these sets, so a button must be added
			// here before its clicks are recognised.
			refreshButtons.add(refreshButton);
			refreshButton.addActionListener(this);
		}

		// Hook up the remove button
		KeyStoreButton removeButton = ks.getRemoveButton();
		if (removeButton != null) {
			removeButtons.add(removeButton);
			removeButton.addActionListener(this);
		}

		// Add a listener for Enter and double-click.
		ks.addKeyListener(new EnterKeyListener(this));
		ks.addMouseListener(new DoubleClickListener(this));
	}


	/**
	 * Remove the given keystore's certificates and buttons from the controller.
	 * 
	 * @param ks The keystore to remove.
	 */
	public final void unbindKeyStoreSource(KeyStoreSource ks) {

		// Remove the keystore's certificates from the pool
		Set items = ks.getItems();
		for (Iterator k = items.iterator(); k.hasNext();) {
			CertificateItem item = (CertificateItem) k.next();
			certificateGroup.remove(item);
		}

		KeyStoreButton refreshButton = ks.getRefreshButton();
		if (refreshButton != null) {
			refreshButtons.remove(refreshButton);
			refreshButton.removeActionListener(this);
		}

		KeyStoreButton removeButton = ks.getRemoveButton();
		if (removeButton != null) {
			removeButtons.remove(removeButton);
			removeButton.removeActionListener(this);
		}

		// Items leave the shared group before the keystore is cleared, while getItems still
		// returns them.
		ks.hideButtons();
		ks.clear();
	}


	/**
	 * Show the signature dialog.
	 * Called when the user clicks on one of the signature buttons or menu items.
	 */
	public final void openSignDialog() {

		// Any failure while loading keystores or building the dialog shows an error, and the
		// dialog is not shown.
		try {
			// Scan the available KeyStores for usable certificates.
			List keystores = loadKeyStores();

			// Open the signing dialog.
			SignOptions opts = SignatureConfig.getInstance().getSettings();
			// Replaces any dialog held from an earlier attachDialog or openSignDialog call.
			this.dialog = new SignatureDialog(viewer.getViewerFrame(), this, keystores, opts);

			// If the document is already certified, reset the certification level option.
			if (viewer.getSignableDocument().getCertificationLevel() != CertificationLevelEnum.NOT_CERTIFIED)
				dialog.resetCertificationLevel();

			dialog.setVisible(true);
		}
		catch(Exception ex) {
			ErrorDialogs.showException(ex, viewer.getViewerFrame(), true,
					"digiSigner.dialog.signPdf.showSignPdfDialogError.msg", new String[0]);
		}
	}


	// Implementing the ActionListener interface

	@Override
	public void actionPerformed(ActionEvent e) {

		// An event with no source matches no button and is ignored.
		Object source = e.getSource();
		if (source == null)
			return;

		// Each action is queued with invokeLater, so the current event finishes first and the task
		// runs later on the event thread. The reference checks come before the set lookups, and
		// the first match wins.
		try {
			// Add keystore button
			if (source == addKeyStoreButton) {
				SwingUtilities.invokeLater(new AddKeyStoreTask(this));
				return;
			}

			// OK/Sign button
			if (source == signButton) {
				SwingUtilities.invokeLater(new SignPdfTask(this));
				return;
			}

			// Cancel button
			if (source == cancelButton) {
				SwingUtilities.invokeLater(new CancelSignTask(this));
				return;
			}

			// Refresh (login) button
			if (refreshButtons.contains(source)) {
				// The clicked button is passed on so the task can find its keystore.
				SwingUtilities.invokeLater(new RefreshKeyStoreTask(this, source));
				return;
			}

			// Remove (delete) button
			if (removeButtons.contains(source)) {
				SwingUtilities.invokeLater(new RemoveKeyStoreTask(this, source));
				return;
			}

			// Restore default signing options
			if (source == restoreDefaultsButton)
				SwingUtilities.invokeLater(new RestoreDefaultsTask(this));
		}
		catch (Exception ex) {
			ErrorDialogs.showException(ex, viewer.getViewerFrame(), true,
					"digiSigner.dialog.error.exception.msg", new String[]{ex.getMessage()});
		}
	}


	/**
	 * Loads the entries of every keystore known to the keystore manager.
	 * 
	 * @return List of all keystores.
	 */
	private List loadKeyStores() {

		// A keystore whose entries fail to load is still listed, with null items, after its error
		// has been shown. One failing keystore does not stop the others from loading.
		List result = new ArrayList();
		List keystores = KeyStoreManager.getInstance().getKeyStores();
		for (Iterator i = keystores.iterator(); i.hasNext(); ) {

			KeyStoreEntry keystore = (KeyStoreEntry) i.next();
			List items = null;

			try {
				items = keystore.getEntries();
			}
			catch (Exception ex) {
				ErrorDialogs.showException(ex, viewer.getViewerFrame(), true,
						"digiSigner.dialog.signPdf.loadKeyStoreError.msg", new String[]{keystore.getLabel()});
			}

			result.add(new SignerEntry(keystore, items));
		}

		return result;
	}


	// Getters and setters

	public final SignatureFieldDisplay getAppearanceMode()
	{
		return appearanceMode;
	}


	/**
	 * Get the currently selected item from the certificate group.
	 * Returns null if there is no certificate selected.
	 * 
	 * @param certGroup The ButtonGroup that contains the certificate items.
	 * 
	 * @return The selected certificate item, or null.
	 */
	static CertificateItem getSelectedCertificate(ButtonGroup certGroup) {

		// Get all of the certificates that the user collected.
		Enumeration e = certGroup.getElements();
		// Items are matched by comparing their models by reference with the group's selection. The
		// method returns null when the group is empty or nothing is selected.
		while (e.hasMoreElements()) {
			CertificateItem item = (CertificateItem) e.nextElement();
			if (item.getModel() == certGroup.getSelection())
				return item;
		}
		return null;
	}
}
