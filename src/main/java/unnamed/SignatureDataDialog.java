/*
 * Builds a modal, non-resizable dialog that summarizes one signature validation result. The layout
 * has a top row with a large overall status icon and message, a grid with signer, reason, date and
 * location, a titled summary of document, signer and timestamp validity, and a close button.
 * Message keys are assembled from a prefix, plus "certification." when the document is certified,
 * plus an outcome suffix; icon names gain prefixes the same way. The static helpers
 * isSignatureValid and getSignerName drive those choices, and addToGrid places each cell. ESC
 * handling is wired in createRootPane, and the Show Certificate button goes through
 * ShowCertificateListener, which holds this dialog.
 */
package unnamed;

import com.renrarix.core.service.CertificationLevelEnum;
import com.renrarix.gui.common.digi.images.DigiImages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Die Klasse enthält den Dialog, der die mit einer Signatur verbunden Daten anzeigt.
 */
public final class SignatureDataDialog extends JDialog
{
  /**
   * Konstruktor, der alle im Dialog benötigten Komponenten anlegt und das Layout festlegt.
   * 
   * @param ownerArg
   *          Der Eigentümer des Dialogs
   * @param signatureData
   *          Die Daten - hier die Daten einer Signatur - die in diesem Dialog anzuzeigen sind
   */
  public SignatureDataDialog(JFrame ownerArg, SignatureValidationResult signatureData)
  {
    // The second argument makes the dialog modal, so setVisible(true) blocks the caller until the
    // dialog is hidden.
    super(ownerArg, true);

    setTitle(Messages.getString("digiSigner.dialog.signatureData.title")); //$NON-NLS-1$

    JPanel mainPanel = new JPanel();

    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
    mainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    // Panel creation and distribution
    JPanel topPanel = new JPanel(); // Part 1: Overall validity status.
    topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.LINE_AXIS));
    topPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    String validityMessagePrefix = "digiSigner.dialog.signatureData.validity.overall."; //$NON-NLS-1$
    String signerName = null;

    // Computed once here and reused for the overall icon; the document-validity section below
    // tests the same condition again for its key prefix.
    boolean certificationExists = signatureData.certificationLevel != CertificationLevelEnum.NOT_CERTIFIED;

    if (certificationExists)
    {
      validityMessagePrefix += "certification."; //$NON-NLS-1$
    }

    String validityMessagePostfix;
    String iconName;

    // Three outcomes are possible. If the signature is valid and the certificate check passed, the
    // signer is named. If it is valid but the check failed, the status is unknown. Otherwise it is
    // invalid. Example: intact, not certified, whole document covered and certificate accepted
    // gives key "...validity.overall.valid.msg" and, after the prefix below, icon
    // "big_valid_mark.png".
    if (isSignatureValid(signatureData) && signatureData.certCheckSuccessful)
    {
      signerName = getSignerName(signatureData);

      if (signatureData.isWholeDocumentCovered)
      {
        validityMessagePostfix = "valid.msg"; //$NON-NLS-1$
        iconName = "valid_mark.png"; //$NON-NLS-1$
      }
      else
      {
        validityMessagePostfix = "valid.modified.msg"; //$NON-NLS-1$
        iconName = "valid_mark_with_warning.png"; //$NON-NLS-1$
      }

      if (certificationExists)
      {
        // For a certified, fully covered and valid document, the icon becomes
        // "certification_valid_mark.png" here and "big_certification_valid_mark.png" after the
        // next step.
        iconName = "certification_" + iconName; //$NON-NLS-1$
      }
    }
    else if (isSignatureValid(signatureData))
    {
      // Both branches use the same message key; only the icon shows the partial-coverage warning.
      // This branch adds no "certification_" icon prefix, although the key prefix may already
      // contain "certification.".
      if (signatureData.isWholeDocumentCovered)
      {
        validityMessagePostfix = "unknown.msg"; //$NON-NLS-1$
        iconName = "question_mark.png"; //$NON-NLS-1$
      }
      else
      {
        validityMessagePostfix = "unknown.msg"; //$NON-NLS-1$
        iconName = "question_mark_with_warning.png"; //$NON-NLS-1$
      }
    }
    else
    {
      validityMessagePostfix = "invalid.msg"; //$NON-NLS-1$
      iconName = "cross_sign.png"; //$NON-NLS-1$
    }

    // Applied after every branch so that "big_" always leads the name, ahead of any
    // "certification_" prefix.
    iconName = "big_" + iconName; //$NON-NLS-1$

    String validityMsg;
    // signerName is set only in the fully valid branch, so only that message is formatted with the
    // name; the unknown and invalid messages are plain lookups.
    if (signerName != null)
    {
      validityMessagePrefix += validityMessagePostfix;
      validityMsg = Messages.format(validityMessagePrefix, signerName);
    }
    else
    {
      validityMessagePrefix += validityMessagePostfix;
      validityMsg = Messages.getString(validityMessagePrefix);
    }

    // Pairs the icon name (index 0) with the message text (index 1) for the two labels built next.
    String[] overallValidityInfo = new String[] { iconName, validityMsg };
    
    JLabel overallIconLabel = new JLabel(new ImageIcon(DigiImages.get(overallValidityInfo[0])));
    JLabel overallStatusLabel = new JLabel(overallValidityInfo[1]);

    topPanel.add(Box.createHorizontalStrut(5));
    topPanel.add(overallIconLabel);
    topPanel.add(Box.createHorizontalStrut(10));
    topPanel.add(overallStatusLabel);
    topPanel.add(Box.createHorizontalGlue());
    topPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 0, 15));
    mainPanel.add(topPanel);

    JPanel centralPanel = new JPanel();
    
    centralPanel.setLayout(new BoxLayout(centralPanel, BoxLayout.PAGE_AXIS));
    centralPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    // Part 2: Signature data.
    JPanel sigValDataPanel = new JPanel();
    
    sigValDataPanel.setLayout(new GridBagLayout());
    sigValDataPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    JLabel signerNameLabel = new JLabel(Messages.getString("digiSigner.dialog.signatureData.signedBy.label")); //$NON-NLS-1$
    // The column counts (35, 50, 25, 15) set each field's preferred width, which pack() later uses
    // to size the dialog.
    JTextField signerNameTextField = new JTextField(35);
    
    // Shown even when the certificate check failed; getSignerName substitutes the localized
    // unknown-signer text when no name is present.
    signerNameTextField.setText(getSignerName(signatureData));
    signerNameTextField.setEditable(false);

    JButton showCertButton = new JButton(Messages.getString("digiSigner.button.showCertificate.label")); //$NON-NLS-1$
    LicenseInfo certificateInfo = signatureData.certificateInfo;

    // The listener keeps both this dialog and the certificate info. OpenCertificateTask later
    // casts this dialog's owner to JFrame and opens the certificate dialog on the event thread.
    showCertButton.addActionListener(new ShowCertificateListener(this, certificateInfo));

    JLabel signReasonLabel = new JLabel(Messages.getString("digiSigner.dialog.signatureData.reason.label")); //$NON-NLS-1$
    JTextField signReasonTextField = new JTextField(50);

    // When StringUtil.isEmpty reports no reason, the shared not-available text is shown. The date
    // and location fields below use the same fallback.
    if (!StringUtil.isEmpty(signatureData.reason))
    {
      signReasonTextField.setText(signatureData.reason);
    }
    else
    {
      signReasonTextField.setText(Messages.getString("digiSigner.dialog.signatureData.notAvailable.msg")); //$NON-NLS-1$
    }

    signReasonTextField.setEditable(false);

    JLabel signDateLabel = new JLabel(Messages.getString("digiSigner.dialog.signatureData.date.label")); //$NON-NLS-1$
    JTextField signDateTextField = new JTextField(25);
    String dateTimeFormatString = Messages.getString("digiSigner.dialog.signatureData.date.format"); //$NON-NLS-1$
    // The date pattern comes from the message bundle, so the displayed format is set by the
    // localized resources rather than fixed in code.
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimeFormatString);

    if (signatureData.signDate != null)
    {
      signDateTextField.setText(dateTimeFormat.format(signatureData.signDate.getTime()));
    }
    else
    {
      signDateTextField.setText(Messages.getString("digiSigner.dialog.signatureData.notAvailable.msg")); //$NON-NLS-1$
    }

    signDateTextField.setEditable(false);

    JLabel signLocationLabel = new JLabel(Messages.getString("digiSigner.dialog.signatureData.location.label")); //$NON-NLS-1$
    JTextField signPlaceTextField = new JTextField(15);
    
    if (!StringUtil.isEmpty(signatureData.location))
    {
      signPlaceTextField.setText(signatureData.location);
    }
    else
    {
      signPlaceTextField.setText(Messages.getString("digiSigner.dialog.signatureData.notAvailable.msg")); //$NON-NLS-1$
    }

    signPlaceTextField.setEditable(false);

    GridBagConstraints g;

    // Signer
    g = new GridBagConstraints();
    g.weightx = 0.0;
    g.anchor = GridBagConstraints.EAST;
    g.fill = GridBagConstraints.NONE;
    g.insets = new Insets(0, 0, 10, 10);
    addToGrid(sigValDataPanel, signerNameLabel, 0, 0, 1, g);
    // weightx 1 lets the text fields take any extra width, while labels with weight 0 keep their
    // natural size and stay right-aligned against their fields.
    g.weightx = 1;
    g.anchor = GridBagConstraints.WEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = new Insets(0, 0, 10, 10);
    addToGrid(sigValDataPanel, signerNameTextField, 1, 0, 2, g);
    g.weightx = 0.0;
    g.anchor = GridBagConstraints.EAST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = new Insets(0, 0, 10, 0);
    addToGrid(sigValDataPanel, showCertButton, 3, 0, 1, g);

    // Reason
    g.weightx = 0.0;
    g.anchor = GridBagConstraints.EAST;
    g.fill = GridBagConstraints.NONE;
    g.insets = new Insets(0, 0, 10, 10);
    addToGrid(sigValDataPanel, signReasonLabel, 0, 1, 1, g);
    g.weightx = 1;
    g.anchor = GridBagConstraints.WEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = new Insets(0, 0, 10, 0);
    // Width 3 stretches the reason field under both the signer field and the certificate button.
    addToGrid(sigValDataPanel, signReasonTextField, 1, 1, 3, g);

    // Date and location
    g.weightx = 0.0;
    g.anchor = GridBagConstraints.EAST;
    g.fill = GridBagConstraints.NONE;
    g.insets = new Insets(0, 0, 10, 10);
    addToGrid(sigValDataPanel, signDateLabel, 0, 2, 1, g);
    g.weightx = 1;
    g.anchor = GridBagConstraints.WEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = new Insets(0, 0, 10, 0);
    addToGrid(sigValDataPanel, signDateTextField, 1, 2, 1, g);
    g.weightx = 0.0;
    g.anchor = GridBagConstraints.EAST;
    g.fill = GridBagConstraints.NONE;
    // The left inset of 10 separates the location label from the date field that sits just before
    // it in the same row.
    g.insets = new Insets(0, 10, 10, 10);
    addToGrid(sigValDataPanel, signLocationLabel, 2, 2, 1, g);
    g.weightx = 1;
    g.anchor = GridBagConstraints.WEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = new Insets(0, 0, 10, 0);
    addToGrid(sigValDataPanel, signPlaceTextField, 3, 2, 1, g);

    sigValDataPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 0, 15));
    centralPanel.add(sigValDataPanel);

    // Panel creation and distribution
    // Part 3: Validation data.
    JPanel validityDataPanel = new JPanel();
    validityDataPanel.setLayout(new GridBagLayout());
    validityDataPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    String validityDataPrefix = "digiSigner.dialog.signatureData.validity.document."; //$NON-NLS-1$

    // The document row depends only on isSignatureValid, not on the certificate check. Example:
    // intact, certified with changes allowed, not whole covered gives
    // "...validity.document.certification.valid.modified.msg" with
    // "certification_valid_mark_with_warning.png". These icons are not given the "big_" prefix.
    if (signatureData.certificationLevel != CertificationLevelEnum.NOT_CERTIFIED)
    {
      validityDataPrefix += "certification."; //$NON-NLS-1$
    }

    if (isSignatureValid(signatureData))
    {
      if (signatureData.isWholeDocumentCovered)
      {
        validityDataPrefix += "valid.msg"; //$NON-NLS-1$
        iconName = "valid_mark.png"; //$NON-NLS-1$
      }
      else
      {
        validityDataPrefix += "valid.modified.msg"; //$NON-NLS-1$
        iconName = "valid_mark_with_warning.png"; //$NON-NLS-1$
      }

      if (certificationExists)
      {
        iconName = "certification_" + iconName; //$NON-NLS-1$
      }
    }
    else
    {
      validityDataPrefix += "invalid.msg"; //$NON-NLS-1$
      iconName = "cross_sign.png"; //$NON-NLS-1$
    }

    String[] validityDataInfo = new String[] { iconName, Messages.getString(validityDataPrefix) };

    JLabel validityDataIcon = new JLabel(new ImageIcon(DigiImages.get(validityDataInfo[0])));
    JLabel validityDataLabel = new JLabel(validityDataInfo[1]);

    // Part 4: Validity of the signer and of the timestamp.
    String validityMessageKey = null;

    if (signatureData.certCheckSuccessful)
    {
      // An identity resolved to a KeyStoreEntry selects the current-user variant of the
      // valid-signer message.
      if (signatureData.identifiedAgainstKeyStore instanceof KeyStoreEntry)
      {
        validityMessageKey = "digiSigner.dialog.signatureData.validity.signer.valid.currentUser.msg"; //$NON-NLS-1$
      }
      else
      {
        validityMessageKey = "digiSigner.dialog.signatureData.validity.signer.valid.msg"; //$NON-NLS-1$
      }

      iconName = "valid_mark.png"; //$NON-NLS-1$
    }
    else
    {
      CertificateChainStatus reason = signatureData.certCheckFailureReason;

      // When the check failed, certCheckFailureReason must be non-null, because switching on a
      // null enum value throws NullPointerException.
      switch (reason)
      {
        case NOT_IDENTIFIED:
          validityMessageKey = "digiSigner.dialog.signatureData.validity.signer.unknown.notIdentified.msg"; //$NON-NLS-1$

          break;

        case UNSUPPORTED:
          validityMessageKey = "digiSigner.dialog.signatureData.validity.signer.unknown.unsupported.msg"; //$NON-NLS-1$

          break;

        case NOT_YET_VALID:
          validityMessageKey = "digiSigner.dialog.signatureData.validity.signer.unknown.notYetValid.msg"; //$NON-NLS-1$

          break;

        case EXPIRED:
          validityMessageKey = "digiSigner.dialog.signatureData.validity.signer.unknown.expired.msg"; //$NON-NLS-1$

          break;

        case REVOKED:
          validityMessageKey = "digiSigner.dialog.signatureData.validity.signer.unknown.revoked.msg"; //$NON-NLS-1$

          break;

        case INVALID:
          validityMessageKey = "digiSigner.dialog.signatureData.validity.signer.unknown.invalid.msg"; //$NON-NLS-1$

          break;
      }

      // Every failure reason shares the question-mark icon; only the message text tells them
      // apart.
      iconName = "question_mark.png"; //$NON-NLS-1$
    }

    String[] signerValidityInfo = new String[] { iconName, Messages.getString(validityMessageKey) };

    JLabel signerValidityIcon = new JLabel(new ImageIcon(DigiImages.get(signerValidityInfo[0])));
    JLabel signerValidityLabel = new JLabel(signerValidityInfo[1]);

    // A timestamp counts only if it came from a TSA and applies to the document. Otherwise the
    // local-time warning is shown, whatever timeStampCheckSuccessful holds.
    if (signatureData.timeStampFromTsa && signatureData.timeStampAppliesToDocument)
    {
      if (signatureData.timeStampCheckSuccessful)
      {
        validityMessageKey = "digiSigner.dialog.signatureData.validity.timestamp.valid.msg"; //$NON-NLS-1$
        iconName = "clock.png"; //$NON-NLS-1$
      }
      else
      {
        validityMessageKey = "digiSigner.dialog.signatureData.validity.timestamp.unknown.msg"; //$NON-NLS-1$
        iconName = "loupe.png"; //$NON-NLS-1$
      }
    }
    else
    {
      validityMessageKey = "digiSigner.dialog.signatureData.validity.timestamp.local.msg"; //$NON-NLS-1$

      iconName = "warning.png"; //$NON-NLS-1$
    }

    String[] timestampValidityInfo = new String[] { iconName, Messages.getString(validityMessageKey) };

    JLabel timeStampValidityIcon = new JLabel(new ImageIcon(DigiImages.get(timestampValidityInfo[0])));
    JLabel timeStampValidityLabel = new JLabel(timestampValidityInfo[1]);
    // A fresh constraints object resets fill to NONE and the other fields to their defaults for
    // the summary grid. Icons go in column 0 and texts in column 1, and the last row gets no
    // bottom inset.
    g = new GridBagConstraints();
    g.weightx = 0.0;
    g.anchor = GridBagConstraints.WEST;
    g.insets = new Insets(0, 0, 15, 8);
    addToGrid(validityDataPanel, validityDataIcon, 0, 0, 1, g);
    g.weightx = 1;
    g.anchor = GridBagConstraints.WEST;
    g.insets = new Insets(0, 0, 15, 0);
    addToGrid(validityDataPanel, validityDataLabel, 1, 0, 1, g);
    g.weightx = 0.0;
    g.anchor = GridBagConstraints.WEST;
    g.insets = new Insets(0, 0, 15, 8);
    addToGrid(validityDataPanel, signerValidityIcon, 0, 1, 1, g);
    g.weightx = 1;
    g.anchor = GridBagConstraints.WEST;
    g.insets = new Insets(0, 0, 15, 0);
    addToGrid(validityDataPanel, signerValidityLabel, 1, 1, 1, g);
    g.weightx = 0.0;
    g.anchor = GridBagConstraints.WEST;
    g.insets = new Insets(0, 0, 0, 8);
    addToGrid(validityDataPanel, timeStampValidityIcon, 0, 2, 1, g);
    g.weightx = 1;
    g.anchor = GridBagConstraints.WEST;
    g.insets = new Insets(0, 0, 0, 0);
    addToGrid(validityDataPanel, timeStampValidityLabel, 1, 2, 1, g);

    Border innerBorder = BorderFactory.createEmptyBorder(5, 10, 15, 15);
    Border outerBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    
    TitledBorder titledBorder = BorderFactory.createTitledBorder(outerBorder, Messages.getString("digiSigner.dialog.signatureData.validitySummary.label"));
    
    // The borders nest from the outside in: an empty outer margin, then the etched titled frame,
    // then inner padding around the three status rows.
    validityDataPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 15, 15, 15),
        BorderFactory.createCompoundBorder(titledBorder, innerBorder)));
    centralPanel.add(validityDataPanel);

    Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    // This etched border frames the signature data grid and the validity summary together as one
    // block.
    centralPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(15, 15, 0, 15), border));
    mainPanel.add(centralPanel);

    // Bottom part.
    JPanel bottomPanel = new JPanel();
    bottomPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.LINE_AXIS));

    JButton closeButtonDialog = new JButton(Messages.getString("digiSigner.button.close.label")); //$NON-NLS-1$

    // The close listener is given this dialog, just as the ESC listener is.
    closeButtonDialog.addActionListener(new CloseDialogListener(this));

    // The leading glue pushes the close button to the right edge of the bottom row.
    bottomPanel.add(Box.createHorizontalGlue());
    bottomPanel.add(closeButtonDialog);
    bottomPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
    mainPanel.add(bottomPanel);
    setContentPane(mainPanel);
    setResizable(false);
    // pack() must run after the content pane is set, and before setLocationRelativeTo, so that the
    // final size is known when the dialog is centred over the owner.
    pack();
    setLocationRelativeTo(ownerArg);
  }

  /**
   * Erzeugt ein neues Root Pane für diesen Dialog, damit der Dialog mittels der {@code ESC}-Taste geschlossen
   * werden kann.
   * 
   * @return Das Root Pane für diesen Dialog.
   */
  @Override
  protected final JRootPane createRootPane()
  {
    // Close dialog on ESC button
    EscapeKeyListener keyListener = new EscapeKeyListener(SignatureDataDialog.this);
    // JDialog's own constructor calls createRootPane during initialisation, before the body of
    // this class's constructor runs, so the ESC binding exists before any content is added.
    JRootPane rootPane = new JRootPane();
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    
    // WHEN_IN_FOCUSED_WINDOW fires the binding whichever component in the dialog has focus;
    // EscapeKeyListener then hides and disposes this dialog.
    rootPane.registerKeyboardAction(keyListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    return rootPane;
  }

  /**
   * Hilfsmethode, die eine Komponente auf eine bestimmte Position attributiert.
   * 
   * @param panel
   *          Das Panel, dem die Komponente hinzugefügt werden soll
   * @param component
   *          Die Komponente, die hinzugefügt werden soll
   * @param x
   *          Die horizontale Position für die Komponente
   * @param y
   *          Die vertikale Position für die Komponente
   * @param width
   *          Die Breite für die Komponente
   * @param g
   *          Die GridBagConstraints
   */
  private static void addToGrid(JPanel panel, Component component, int x, int y, int width, GridBagConstraints g)
  {
    // These writes change the caller's constraints object. GridBagLayout copies the constraints
    // when the component is added, so later changes by the caller do not move components that are
    // already placed.
    g.gridx = x;
    g.gridy = y;
    g.gridwidth = width;

    panel.add(component, g);
  }

  /**
   * Diese Methode besagt, ob die Signatur als gültig angesehen werden kann. Das ist dann der Fall, wenn das
   * Dokument als unverändert angesehen werden kann. Ist das Dokument ohne erlaubte Änderungen zertifiziert,
   * muss die Signatur außerdem das ganze Dokument abdecken.
   * 
   * @param signatureData
   *          Die Daten der Signatur
   * @return Wahr, wenn die Signatur als gültig angesehen werden kann (siehe oben) oder falsch sonst.
   */
  private static boolean isSignatureValid(SignatureValidationResult signatureData)
  {
    // A document that is not intact is invalid regardless of certification level or coverage.
    if (!signatureData.isDocumentIntact)
    {
      return false;
    }

    // Example: an intact document certified with no changes allowed but not wholly covered by this
    // signature returns false. At any other certification level, an intact document returns true.
    if (signatureData.certificationLevel == CertificationLevelEnum.CERTIFIED_NO_CHANGES_ALLOWED)
    {
      return signatureData.isWholeDocumentCovered;
    }

    return true;
  }

  /**
   * Diese Methode gibt den Namen des eigentlichen Signatureigentümers zurück.
   * 
   * @param signatureData
   *          Die Daten der Signatur
   * @return der eigentliche Name des Signatureigentümers oder - wenn das nicht ermittelt werden kann - den
   *         lokalisierten Text für einen unbekannten Unterzeichner
   */
  private static String getSignerName(SignatureValidationResult signatureData)
  {
    String signerName = signatureData.signerName;

    // Tests the field directly and replaces the local copy only when no name was recorded, so the
    // caller receives the localized unknown-signer text instead.
    if (signatureData.signerName == null)
    {
      signerName = Messages.getString("digiSigner.dialog.signatureData.unknown.msg"); //$NON-NLS-1$
    }

    return signerName;
  }
}
