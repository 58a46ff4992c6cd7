package unnamed;

import java.awt.FlowLayout;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The certificate table of one key store: a radio button per certificate, then the store's log
 * in (refresh) and remove buttons. It is enabled only while it lists certificates.
 */
final class KeyStoreSource extends JPanel {
	private Set items = new LinkedHashSet();
	private SignerTable model;
	private KeyStoreButton loginButton;
	private KeyStoreButton removeButton;

	/**
	 * @param entries the certificate entries, or null when the store could not be loaded
	 * @param withButtons whether the store has log in and remove buttons
	 */
	KeyStoreSource(List entries, SignerTable model, JFrame owner, boolean withButtons) {
		this.model = model;
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		if (withButtons) {
			loginButton = new KeyStoreButton(Messages.getString("digiSigner.dialog.signPdf.common.button.login.label"));
			removeButton = new KeyStoreButton(Messages.getString("digiSigner.dialog.signPdf.common.button.remove.label"));
		}
		setEntries(entries);
	}

	Set getItems() {
		return items;
	}

	KeyStoreButton getLoginButton() {
		return loginButton;
	}

	KeyStoreButton getRefreshButton() {
		return loginButton;
	}

	KeyStoreButton getRemoveButton() {
		return removeButton;
	}

	void setEntries(List entries) {
		items = new LinkedHashSet();
		if (entries != null) {
			for (Iterator i = entries.iterator(); i.hasNext();) {
				items.add(new CertificateItem((CertificateEntry) i.next()));
			}
		}
	}

	void hideButtons() {
		loginButton.setVisible(false);
		removeButton.setVisible(false);
	}

	/**
	 * Drop the certificates, with the listeners added to them.
	 */
	void clear() {
		items = new LinkedHashSet();
		removeAll();
	}

	/**
	 * Show the current certificates and the buttons again.
	 */
	void reload() {
		removeAll();
		for (Iterator i = items.iterator(); i.hasNext();) {
			add((CertificateItem) i.next());
		}
		if (items.isEmpty()) {
			add(new JLabel(Messages.getString("digiSigner.dialog.signPdf.common.noCertificates.msg")));
		}
		if (loginButton != null) {
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
			buttons.setAlignmentX(LEFT_ALIGNMENT);
			buttons.add(loginButton);
			buttons.add(removeButton);
			loginButton.setVisible(true);
			removeButton.setVisible(true);
			add(buttons);
		}
		setEnabled(!items.isEmpty());
		revalidate();
		repaint();
	}

	void selectFirstEntry() {
		if (!items.isEmpty()) {
			model.setSelected(((CertificateItem) items.iterator().next()).getModel(), true);
		}
	}

	/**
	 * Focus the selected certificate.
	 */
	@Override
	public boolean requestFocusInWindow() {
		for (Iterator i = items.iterator(); i.hasNext();) {
			CertificateItem item = (CertificateItem) i.next();
			if (item.isSelected()) {
				return item.requestFocusInWindow();
			}
		}
		return false;
	}

	/**
	 * Key events reach the focused certificate, so the listener is added to each one.
	 */
	@Override
	public void addKeyListener(KeyListener listener) {
		for (Iterator i = items.iterator(); i.hasNext();) {
			((CertificateItem) i.next()).addKeyListener(listener);
		}
	}

	/**
	 * Clicks reach the certificate clicked, so the listener is added to each one.
	 */
	@Override
	public void addMouseListener(MouseListener listener) {
		for (Iterator i = items.iterator(); i.hasNext();) {
			((CertificateItem) i.next()).addMouseListener(listener);
		}
	}
}
