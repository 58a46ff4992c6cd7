/*
 * Builds a modal dialog for signing a PDF: a common tab with one certificate panel per key store
 * plus reason, location, contact and certification-level inputs, an appearance tab for the visible
 * signature, and restore, sign and cancel buttons handed to SignPdfController. The controller gets
 * the signer table and buttons during construction and the finished dialog last. It then drives
 * the dialog through addSigner, updateSigner and removeSigner, which keep the signers map and the
 * list panel in step and repack the window. setSettings loads a SignOptions into the widgets, and
 * getSettings reads them back into a new one.
 */
package unnamed;

import com.renrarix.core.service.CertificationLevelEnum;
import com.renrarix.core.service.SignatureAppearanceData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.icepdf.ri.common.FileExtensionUtils;

public final class SignatureDialog extends JDialog {
   /**
    * Maps each KeyStoreEntry to its CertificateListPanel; the linked map keeps insertion order, so
    * focusFirstSigner tries panels in the order they were added.
    */
   private Map signers;
   /**
    * Created here and given to the controller, together with its keyStoreSource, before the signer
    * list is built.
    */
   SignerTable certificateGroup;
   SignPdfController controller;
   CertificateVerifier certificateVerifier;
   JFrame owner;
   private JTabbedPane tabbedPane;
   private JPanel signerListPanel;
   private JTextField reasonField;
   private JTextField locationField;
   private JTextField contactField;
   private JComboBox certificationLevelCombo;
   private JRadioButton nameAndTextButton;
   private JRadioButton onlyTextButton;
   private JRadioButton graphicAndTextButton;
   /**
    * Package-private so GraphicToggleListener and ChooseImageListener can enable it and fill it.
    */
   JTextField graphicPathField;
   /**
    * Package-private for GraphicToggleListener, which enables it together with graphicPathField.
    */
   JButton chooseGraphicButton;
   private JCheckBox nameCheck;
   private JCheckBox reasonCheck;
   private JCheckBox locationCheck;
   private JCheckBox dateCheck;
   private JCheckBox distinguishedNameCheck;
   private JCheckBox frameCheck;
   private JCheckBox labelsCheck;
   private JCheckBox logoCheck;
   /**
    * Package-private like graphicPathField; setSettings disables it when the logo box starts
    * unchecked.
    */
   JTextField logoPathField;
   JButton chooseLogoButton;
   /**
    * The options last given to setSettings; the dialog has no fields for their TSA, proxy and
    * hash algorithm, so getSettings passes those on.
    */
   private SignOptions settings;

   public SignatureDialog(JFrame owner, SignPdfController controller, List signerEntries, SignOptions settings) {
      // Modal: while the dialog is shown, input to the owner frame is blocked.
      super(owner, true);
      this.signers = new LinkedHashMap();
      this.certificateGroup = new SignerTable();
      this.owner = owner;
      this.controller = controller;
      this.certificateVerifier = new CertificateVerifier();
      this.setTitle(Messages.getString("digiSigner.dialog.signPdf.title"));
      JPanel contentPanel = new JPanel();
      // Each child sets LEFT_ALIGNMENT so they all line up on the left edge.
      contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
      this.tabbedPane = new JTabbedPane();
      this.tabbedPane.setAlignmentX(LEFT_ALIGNMENT);
      contentPanel.add(this.tabbedPane);
      String commonTitle = Messages.getString("digiSigner.dialog.signPdf.common.title");
      JPanel commonPanel;
      (commonPanel = new JPanel()).setLayout(new BoxLayout(commonPanel, BoxLayout.PAGE_AXIS));
      commonPanel.setAlignmentX(LEFT_ALIGNMENT);
      // The controller receives the signer table and its key store source before buildSignerList
      // runs; addSigner ignores calls until signerListPanel exists.
      controller.setCertificateGroup(this.certificateGroup);
      controller.bindKeyStoreSource(this.certificateGroup.keyStoreSource);
      commonPanel.add(this.buildSignerList(signerEntries));
      JPanel keyStoreButtonPanel;
      (keyStoreButtonPanel = new JPanel()).setLayout(new BoxLayout(keyStoreButtonPanel, BoxLayout.PAGE_AXIS));
      keyStoreButtonPanel.setAlignmentX(LEFT_ALIGNMENT);
      JButton addKeyStoreButton = new JButton(Messages.getString("digiSigner.dialog.signPdf.common.button.addNewKeyStore.label"));
      // The dialog adds no listener to this button; it is handed to the controller instead.
      controller.setAddKeyStoreButton(addKeyStoreButton);
      keyStoreButtonPanel.add(addKeyStoreButton);
      // Empty border of 20 px above, 15 px at the sides and 5 px below.
      keyStoreButtonPanel.setBorder(BorderFactory.createEmptyBorder(20, 15, 5, 15));
      commonPanel.add(keyStoreButtonPanel);
      JPanel fieldsPanel;
      (fieldsPanel = new JPanel()).setLayout(new GridBagLayout());
      fieldsPanel.setAlignmentX(LEFT_ALIGNMENT);
      JLabel reasonLabel = new JLabel(Messages.getString("digiSigner.dialog.signPdf.common.signatureReason.label"));
      this.reasonField = new JTextField(16);
      JLabel locationLabel = new JLabel(Messages.getString("digiSigner.dialog.signPdf.common.signatureLocation.label"));
      this.locationField = new JTextField(16);
      JLabel contactLabel = new JLabel(Messages.getString("digiSigner.dialog.signPdf.common.signatureContact.label"));
      this.contactField = new JTextField(16);
      JLabel certifyLabel = new JLabel(Messages.getString("digiSigner.dialog.signPdf.common.certify.label"));
      String[] certificationLevels;
      (certificationLevels = new String[4])[0] = Messages.getString("digiSigner.dialog.signPdf.common.certificationLevel.NOT_CERTIFIED.msg");
      certificationLevels[1] = Messages.getString("digiSigner.dialog.signPdf.common.certificationLevel.NO_CHANGES_ALLOWED.msg");
      certificationLevels[2] = Messages.getString("digiSigner.dialog.signPdf.common.certificationLevel.FORM_FILLING.msg");
      certificationLevels[3] = Messages.getString("digiSigner.dialog.signPdf.common.certificationLevel.FORM_FILLING_AND_ANNOTATIONS.msg");
      this.certificationLevelCombo = new JComboBox(certificationLevels);
      this.certificationLevelCombo.setSelectedIndex(0);
      GridBagConstraints constraints;
      (constraints = new GridBagConstraints()).anchor = GridBagConstraints.LINE_START;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 0.0;
      constraints.insets = new Insets(0, 0, 8, 5);
      fieldsPanel.add(reasonLabel, constraints);
      constraints.gridx = 1;
      constraints.gridy = 0;
      // Only the reason field has weight 1.0, and a column takes the largest weight among its
      // cells, so column 1 receives all spare width; for example, 60 spare pixels all go to the
      // field column and none to the labels.
      constraints.weightx = 1.0;
      constraints.insets = new Insets(0, 0, 8, 10);
      fieldsPanel.add(this.reasonField, constraints);
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.weightx = 0.0;
      constraints.insets = new Insets(0, 0, 8, 5);
      fieldsPanel.add(locationLabel, constraints);
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.weightx = 0.0;
      constraints.insets = new Insets(0, 0, 8, 0);
      fieldsPanel.add(this.locationField, constraints);
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.weightx = 0.0;
      constraints.insets = new Insets(0, 0, 8, 5);
      fieldsPanel.add(contactLabel, constraints);
      constraints.gridx = 1;
      constraints.gridy = 2;
      constraints.weightx = 0.0;
      constraints.insets = new Insets(0, 0, 8, 0);
      fieldsPanel.add(this.contactField, constraints);
      constraints.insets = new Insets(0, 0, 8, 5);
      // From here on addToGrid sets gridx, gridy and gridwidth, while the insets are still set by
      // hand before each call.
      addToGrid(fieldsPanel, certifyLabel, 0, 3, 1, constraints);
      constraints.insets = new Insets(0, 0, 8, 0);
      addToGrid(fieldsPanel, this.certificationLevelCombo, 1, 3, 1, constraints);
      fieldsPanel.setBorder(BorderFactory.createEmptyBorder(20, 15, 10, 15));
      commonPanel.add(fieldsPanel);
      this.tabbedPane.addTab(commonTitle, commonPanel);
      String appearanceTitle = Messages.getString("digiSigner.dialog.signPdf.appearance.title");
      JPanel appearancePanel;
      (appearancePanel = new JPanel()).setLayout(new BoxLayout(appearancePanel, BoxLayout.PAGE_AXIS));
      appearancePanel.setAlignmentX(LEFT_ALIGNMENT);
      JPanel modePanel;
      (modePanel = new FixedHeightPanel(this)).setLayout(new GridBagLayout());
      modePanel.setAlignmentX(LEFT_ALIGNMENT);
      JLabel modeToShowLabel = new JLabel(Messages.getString("digiSigner.dialog.signPdf.appearance.toShow.label"));
      // The group makes the three rendering modes mutually exclusive; none starts selected, so the
      // selected mode comes from setSettings.
      ButtonGroup modeGroup = new ButtonGroup();
      this.nameAndTextButton = new JRadioButton(Messages.getString("digiSigner.dialog.signPdf.appearance.nameAndText.label"));
      modeGroup.add(this.nameAndTextButton);
      this.onlyTextButton = new JRadioButton(Messages.getString("digiSigner.dialog.signPdf.appearance.onlyText.label"));
      modeGroup.add(this.onlyTextButton);
      this.graphicAndTextButton = new JRadioButton(Messages.getString("digiSigner.dialog.signPdf.appearance.graphicAndText.label"));
      modeGroup.add(this.graphicAndTextButton);
      // Only the graphic button has a listener; picking either other button deselects it through
      // the group, which fires its DESELECTED event.
      this.graphicAndTextButton.addItemListener(new GraphicToggleListener(this));
      this.graphicPathField = new JTextField(20);
      this.chooseGraphicButton = new JButton(Messages.getString("digiSigner.dialog.signPdf.appearance.chooseGraphic.button"));
      this.chooseGraphicButton.addActionListener(new ChooseImageListener(this));
      GridBagConstraints modeConstraints;
      (modeConstraints = new GridBagConstraints()).anchor = GridBagConstraints.LINE_START;
      modeConstraints.weightx = 0.0;
      modeConstraints.insets = new Insets(0, 0, 3, 5);
      // Label at column 0 row 0, the name-and-text and only-text buttons in column 1 rows 0 and 1,
      // and the graphic row in column 1 row 2.
      addToGrid(modePanel, modeToShowLabel, 0, 0, 1, modeConstraints);
      modeConstraints.weightx = 1.0;
      addToGrid(modePanel, this.nameAndTextButton, 1, 0, 1, modeConstraints);
      modeConstraints.weightx = 1.0;
      addToGrid(modePanel, this.onlyTextButton, 1, 1, 1, modeConstraints);
      modeConstraints.weightx = 1.0;
      JPanel graphicPanel;
      // The graphic radio button, path field and chooser button sit in a nested grid so that
      // together they fill one cell of the mode grid.
      addToGrid(graphicPanel = new JPanel(new GridBagLayout()), this.graphicAndTextButton, 0, 0, 1, modeConstraints);
      addToGrid(graphicPanel, this.graphicPathField, 1, 0, 1, modeConstraints);
      addToGrid(graphicPanel, this.chooseGraphicButton, 2, 0, 1, modeConstraints);
      modeConstraints.insets = new Insets(0, 0, 3, 0);
      addToGrid(modePanel, graphicPanel, 1, 2, 1, modeConstraints);
      Border modeInnerBorder = BorderFactory.createEmptyBorder(5, 10, 10, 0);
      // Each titled box is an outer empty margin, then the etched title line, then inner padding.
      TitledBorder modeTitledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Messages.getString("digiSigner.dialog.signPdf.appearance.configureAppearance.label"));
      // Outer margin is 10 px on top here but 0 on the text box below, so the gap between the two
      // boxes comes from this box's 15 px bottom margin.
      modePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 15, 15, 15), BorderFactory.createCompoundBorder(modeTitledBorder, modeInnerBorder)));
      appearancePanel.add(modePanel);
      JPanel textPanel;
      (textPanel = new PreferredHeightPanel(this)).setLayout(new GridBagLayout());
      textPanel.setAlignmentX(LEFT_ALIGNMENT);
      JLabel textToShowLabel = new JLabel(Messages.getString("digiSigner.dialog.signPdf.appearance.toShow.label"));
      this.nameCheck = new JCheckBox(Messages.getString("digiSigner.dialog.signPdf.appearance.name.label"));
      this.reasonCheck = new JCheckBox(Messages.getString("digiSigner.dialog.signPdf.appearance.reason.label"));
      this.locationCheck = new JCheckBox(Messages.getString("digiSigner.dialog.signPdf.appearance.location.label"));
      this.dateCheck = new JCheckBox(Messages.getString("digiSigner.dialog.signPdf.appearance.date.label"));
      this.distinguishedNameCheck = new JCheckBox(Messages.getString("digiSigner.dialog.signPdf.appearance.distinguishedName.label"));
      this.frameCheck = new JCheckBox(Messages.getString("digiSigner.dialog.signPdf.appearance.frame.label"));
      this.labelsCheck = new JCheckBox(Messages.getString("digiSigner.dialog.signPdf.appearance.labels.label"));
      this.logoCheck = new JCheckBox(Messages.getString("digiSigner.dialog.signPdf.appearance.logo.label"));
      this.logoCheck.addItemListener(new EnableToggleListener(this));
      this.logoPathField = new JTextField(20);
      this.chooseLogoButton = new JButton(Messages.getString("digiSigner.dialog.signPdf.appearance.chooseLogo.button"));
      this.chooseLogoButton.addActionListener(new ChooseFileListener(this));
      GridBagConstraints textConstraints;
      (textConstraints = new GridBagConstraints()).anchor = GridBagConstraints.LINE_START;
      textConstraints.weightx = 0.0;
      textConstraints.insets = new Insets(0, 0, 3, 5);
      // Check boxes fill columns 1 to 3: name, reason and location on row 0, distinguished name
      // and date on row 1, labels and frame on row 2.
      addToGrid(textPanel, textToShowLabel, 0, 0, 1, textConstraints);
      textConstraints.weightx = 1.0;
      addToGrid(textPanel, this.nameCheck, 1, 0, 1, textConstraints);
      addToGrid(textPanel, this.reasonCheck, 2, 0, 1, textConstraints);
      addToGrid(textPanel, this.locationCheck, 3, 0, 1, textConstraints);
      textConstraints.weightx = 1.0;
      addToGrid(textPanel, this.distinguishedNameCheck, 1, 1, 1, textConstraints);
      addToGrid(textPanel, this.dateCheck, 2, 1, 1, textConstraints);
      textConstraints.weightx = 1.0;
      addToGrid(textPanel, this.labelsCheck, 1, 2, 1, textConstraints);
      addToGrid(textPanel, this.frameCheck, 2, 2, 1, textConstraints);
      textConstraints.weightx = 1.0;
      JPanel logoPanel;
      addToGrid(logoPanel = new JPanel(new GridBagLayout()), this.logoCheck, 0, 0, 1, textConstraints);
      addToGrid(logoPanel, this.logoPathField, 1, 0, 1, textConstraints);
      addToGrid(logoPanel, this.chooseLogoButton, 2, 0, 1, textConstraints);
      textConstraints.insets = new Insets(0, 0, 3, 0);
      // Spanning 3 columns lets the nested logo row run under all three check box columns instead
      // of widening column 1 alone.
      addToGrid(textPanel, logoPanel, 1, 3, 3, textConstraints);
      Border textInnerBorder = BorderFactory.createEmptyBorder(5, 10, 10, 0);
      TitledBorder textTitledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Messages.getString("digiSigner.dialog.signPdf.appearance.configureText.label"));
      textPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 15, 15, 15), BorderFactory.createCompoundBorder(textTitledBorder, textInnerBorder)));
      appearancePanel.add(textPanel);
      // Glue takes the leftover height so both titled boxes stay at the top of the tab.
      appearancePanel.add(Box.createVerticalGlue());
      this.tabbedPane.addTab(appearanceTitle, appearancePanel);
      // Tab index 1 is the appearance tab, the second one added; it is disabled when the
      // controller reports INVISIBLE mode.
      if(controller.getAppearanceMode() == SignatureFieldDisplay.INVISIBLE) {
         this.tabbedPane.setEnabledAt(1, false);
      }

      this.tabbedPane.setBorder(BorderFactory.createEmptyBorder(15, 15, 0, 15));
      JPanel buttonPanel;
      (buttonPanel = new JPanel()).setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
      buttonPanel.setAlignmentX(LEFT_ALIGNMENT);
      JButton restoreDefaultsButton = new JButton(Messages.getString("digiSigner.dialog.signPdf.appearance.restoreDefaults.button"));
      // Like the add key store button, these three get no listener here and are handed to the
      // controller.
      controller.setRestoreDefaultsButton(restoreDefaultsButton);
      JButton signButton = new JButton(Messages.getString("digiSigner.button.sign.label"));
      controller.setSignButton(signButton);
      JButton cancelButton = new JButton(Messages.getString("digiSigner.button.cancel.label"));
      controller.setCancelButton(cancelButton);
      buttonPanel.add(restoreDefaultsButton);
      // Glue pushes Sign and Cancel to the right edge, leaving restore defaults alone on the left,
      // with a 5 px gap between Sign and Cancel.
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(signButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
      buttonPanel.add(cancelButton);
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
      contentPanel.add(buttonPanel);
      // Must run after every widget exists, since setSettings writes to them; settings must be
      // non-null and also supplies the TSA, proxy and hash values that getSettings carries over.
      this.setSettings(settings);
      this.setContentPane(contentPanel);
      // The user cannot resize the window; addSigner, updateSigner and removeSigner call pack
      // again so it fits its changed content.
      this.setResizable(false);
      this.pack();
      this.setLocationRelativeTo(owner);
      // Runs after packing and placing the window, giving focus to the first signer whose table is
      // enabled.
      this.focusFirstSigner();
      // The controller receives the dialog only once it is fully built and loaded.
      controller.attachDialog(this);
   }

   /**
    * Appends a panel for a new key store entry, focuses its table when enabled and repacks; calls
    * made before buildSignerList has created signerListPanel do nothing.
    */
   public final void addSigner(KeyStoreEntry entry, List certificates) {
      if(this.signerListPanel != null) {
         CertificateListPanel panel = new CertificateListPanel(this, entry, certificates);
         this.signers.put(entry, panel);
         this.signerListPanel.add(panel);
         KeyStoreSource table;
         // A disabled table is left unselected, and focus stays where it was.
         if((table = panel.getCertificateTable()).isEnabled()) {
            table.selectFirstEntry();
            table.requestFocusInWindow();
         }

         this.pack();
      }

   }

   /**
    * Replaces the certificates shown for an entry already in signers; an unknown entry gives a
    * null panel and a NullPointerException.
    */
   public final void updateSigner(KeyStoreEntry entry, List certificates) {
      CertificateListPanel panel = (CertificateListPanel)this.signers.get(entry);
      panel.setCertificates(entry, certificates);
      this.pack();
   }

   /**
    * Unregisters the panel before it leaves the map and the list, then moves focus to the first
    * remaining signer with an enabled table, if any; like updateSigner, it needs an entry already
    * in signers.
    */
   public final void removeSigner(KeyStoreEntry entry) {
      CertificateListPanel panel = (CertificateListPanel)this.signers.get(entry);
      panel.unregister();
      this.signers.remove(entry);
      this.signerListPanel.remove(panel);
      this.focusFirstSigner();
      this.pack();
   }

   /**
    * Builds one CertificateListPanel per element, in list order; every element must be a
    * SignerEntry or the cast throws.
    */
   private Component buildSignerList(List signerEntries) {
      // Assigned before the loop, so the guard in addSigner passes from this point on.
      this.signerListPanel = new JPanel();
      this.signerListPanel.setLayout(new BoxLayout(this.signerListPanel, BoxLayout.PAGE_AXIS));
      this.signerListPanel.setAlignmentX(LEFT_ALIGNMENT);
      Iterator iterator = signerEntries.iterator();

      while(iterator.hasNext()) {
         SignerEntry signerEntry = (SignerEntry)iterator.next();
         CertificateListPanel panel = new CertificateListPanel(this, signerEntry.keyStoreEntry, signerEntry.entries);
         // If the same key store entry appears twice, the map keeps only the later panel, while
         // both panels are added to the list.
         this.signers.put(signerEntry.keyStoreEntry, panel);
         this.signerListPanel.add(panel);
      }

      return this.signerListPanel;
   }

   /**
    * Builds a fresh SignOptions from the widgets and trims every text value; fields with no widget
    * come from the options last given to setSettings, so setSettings must have run first.
    */
   public final SignOptions getSettings() {
      SignOptions options;
      (options = new SignOptions()).reason = trimOrNull(this.reasonField.getText());
      options.location = trimOrNull(this.locationField.getText());
      options.contact = trimOrNull(this.contactField.getText());
      // Maps the combo position to the enum by ordinal; for example, position 2 yields
      // CertificationLevelEnum.values()[2].
      options.certificationLevel = CertificationLevelEnum.values()[this.certificationLevelCombo.getSelectedIndex()];
      options.tsaUrl = this.settings.tsaUrl;
      options.tsaUsername = this.settings.tsaUsername;
      options.tsaPassword = this.settings.tsaPassword;
      options.tsaSavePassword = this.settings.tsaSavePassword;
      options.tsaRequestPolicy = this.settings.tsaRequestPolicy;
      options.proxyHost = this.settings.proxyHost;
      options.proxyPort = this.settings.proxyPort;
      options.hashAlgorithm = this.settings.hashAlgorithm;
      // options.appearance must be non-null here, since every line below writes into it.
      SignatureAppearanceData appearance = options.appearance;
      // With no radio button selected, renderingMode keeps whatever value the appearance object
      // already had.
      if(this.nameAndTextButton.isSelected()) {
         appearance.renderingMode = SignatureAppearanceData.SignatureRenderingModeEnum.NAME_AND_TEXT;
      } else if(this.onlyTextButton.isSelected()) {
         appearance.renderingMode = SignatureAppearanceData.SignatureRenderingModeEnum.ONLY_TEXT;
      } else if(this.graphicAndTextButton.isSelected()) {
         appearance.renderingMode = SignatureAppearanceData.SignatureRenderingModeEnum.GRAPHIC_AND_TEXT;
      }

      // The path is read even while the graphic field is disabled, so a path typed under the
      // graphic mode is still returned after switching modes.
      appearance.graphicFilename = trimOrNull(this.graphicPathField.getText());
      appearance.showName = this.nameCheck.isSelected();
      appearance.showReason = this.reasonCheck.isSelected();
      appearance.showLocation = this.locationCheck.isSelected();
      appearance.showDate = this.dateCheck.isSelected();
      appearance.showDistinguishedName = this.distinguishedNameCheck.isSelected();
      appearance.showLabels = this.labelsCheck.isSelected();
      appearance.showFrame = this.frameCheck.isSelected();
      appearance.showLogo = this.logoCheck.isSelected();
      appearance.logoFilename = trimOrNull(this.logoPathField.getText());
      return options;
   }

   /**
    * Stores options for getSettings and loads their values into the widgets; options and its
    * certificationLevel must be non-null, and a null appearance leaves every appearance widget as
    * it was.
    */
   public final void setSettings(SignOptions options) {
      this.settings = options;
      this.reasonField.setText(options.reason);
      this.locationField.setText(options.location);
      this.contactField.setText(options.contact);
      this.certificationLevelCombo.setSelectedIndex(options.certificationLevel.ordinal());
      SignatureAppearanceData appearance;
      if((appearance = options.appearance) != null) {
         // A null renderingMode makes this switch throw NullPointerException. Selecting the
         // graphic button fires GraphicToggleListener, which enables the path field and button,
         // and selecting another button deselects it and disables them.
         switch(appearance.renderingMode) {
         case NAME_AND_TEXT:
            this.nameAndTextButton.setSelected(true);
            break;
         case ONLY_TEXT:
            this.onlyTextButton.setSelected(true);
            break;
         case GRAPHIC_AND_TEXT:
            this.graphicAndTextButton.setSelected(true);
         }

         this.graphicPathField.setText(appearance.graphicFilename);
         // Fields are only disabled here, never enabled; enabling is left to GraphicToggleListener
         // when the graphic mode becomes selected.
         if(appearance.renderingMode != SignatureAppearanceData.SignatureRenderingModeEnum.GRAPHIC_AND_TEXT) {
            this.graphicPathField.setEnabled(false);
            this.chooseGraphicButton.setEnabled(false);
         }

         this.nameCheck.setSelected(appearance.showName);
         this.reasonCheck.setSelected(appearance.showReason);
         this.locationCheck.setSelected(appearance.showLocation);
         this.dateCheck.setSelected(appearance.showDate);
         this.distinguishedNameCheck.setSelected(appearance.showDistinguishedName);
         this.labelsCheck.setSelected(appearance.showLabels);
         this.frameCheck.setSelected(appearance.showFrame);
         this.logoCheck.setSelected(appearance.showLogo);
         this.logoPathField.setText(appearance.logoFilename);
         // The logo row follows the same rule: an unchecked box disables the path field and
         // chooser button, and a checked one leaves their enabled state as it was.
         if(!this.logoCheck.isSelected()) {
            this.logoPathField.setEnabled(false);
            this.chooseLogoButton.setEnabled(false);
         }
      }

   }

   /**
    * Switches to the appearance tab, which sits at index 1 after the common tab.
    */
   public final void showAppearanceTab(int index) {
      this.tabbedPane.setSelectedIndex(1);
   }

   /**
    * Forces the first certification level and locks the combo, so getSettings returns
    * CertificationLevelEnum.values()[0] unless setSettings later changes the index.
    */
   public final void resetCertificationLevel() {
      this.certificationLevelCombo.setSelectedIndex(0);
      this.certificationLevelCombo.setEnabled(false);
   }

   /**
    * Sets position and width on the shared constraints before adding, and the caller's object
    * keeps these values until the next call overwrites them.
    */
   private static void addToGrid(JPanel panel, Component component, int gridx, int gridy, int gridwidth, GridBagConstraints constraints) {
      constraints.gridx = gridx;
      constraints.gridy = gridy;
      constraints.gridwidth = gridwidth;
      panel.add(component, constraints);
   }

   /**
    * Walks signers in insertion order and stops at the first panel whose table is enabled,
    * selecting its first entry and focusing it; if none is enabled, nothing changes.
    */
   private void focusFirstSigner() {
      Iterator iterator = this.signers.values().iterator();

      while(iterator.hasNext()) {
         CertificateListPanel panel = (CertificateListPanel)iterator.next();
         KeyStoreSource table;
         if((table = panel.getCertificateTable()).isEnabled()) {
            table.selectFirstEntry();
            table.requestFocusInWindow();
            return;
         }
      }

   }

   /**
    * Null stays null and "  Office  " becomes "Office"; a field holding only spaces yields an
    * empty string rather than null.
    */
   private static String trimOrNull(String text) {
      return text != null?text.trim():null;
   }

   // Lets the user pick an image file; returns null when cancelled or when the extension is not supported.
   static File chooseImageFile(SignatureDialog dialog) {
      JFileChooser chooser;
      (chooser = new JFileChooser()).setFileSelectionMode(JFileChooser.FILES_ONLY);
      String description = Messages.getString("digiSigner.dialog.chooseImageFile.imageFilesDescription.msg");
      // The filter lists supported images, but the chooser still offers its default all-files
      // filter, so the extension is checked again after selection.
      chooser.addChoosableFileFilter(new ExtensionFileFilter(description, new String[]{"jpeg", "jpg", "gif", "png"}));
      UserPreferences preferences;
      // Starts in the image directory stored in UserPreferences, and the same preferences object
      // records a new directory on success.
      chooser.setCurrentDirectory((preferences = UserPreferences.getInstance()).getDefaultImageDir());
      chooser.setDialogTitle(Messages.getString("digiSigner.dialog.chooseImageFile.title"));
      // Cancel or error falls through to return null.
      if(chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
         File selectedFile = chooser.getSelectedFile();
         String extension = FileExtensionUtils.getExtension(selectedFile);
         // Only these four extensions are accepted, compared exactly as getExtension returns them,
         // and a null extension is refused.
         if(extension != null && (extension.equals("jpeg") || extension.equals("jpg") || extension.equals("gif") || extension.equals("png"))) {
            // The directory is remembered only for an accepted file.
            preferences.setDefaultImageDir(selectedFile.getParentFile());
            return selectedFile;
         }

         // A rejected file gets an error dialog naming its path, and the method then returns null.
         Messages.showDialog(dialog, "digiSigner.dialog.error.title", "digiSigner.dialog.chooseImageFile.openError.msg", selectedFile.getPath());
      }

      chooser.setVisible(false);
      return null;
   }
}
