package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Die Klasse enthält den {@link ActionListener} für das Ereignis, das durch das Anklicken des "Show
 * Certificate"-Buttons im Signature-Data-Dialog generiert wird. Er zeigt das Zertifikat der Signatur an.
 */
final class ShowCertificateListener implements ActionListener
{

  /** Das Zertifikat der Signatur */
  final LicenseInfo certificate;

  /** Der entsprechende Signaturdaten-Dialog */
  final SignatureDataDialog dialog;

  /**
   * Konstruktor, der den Signaturdaten-Dialog und das Signaturzertifikat als Parameter erhält.
   * 
   * @param dialogArg
   *          Der Signature-Data-Dialog.
   * @param certificateArg
   *          Das Zertifikat der Signatur
   */
  ShowCertificateListener(SignatureDataDialog dialogArg, LicenseInfo certificateArg)
  {
    // Both fields are package-visible and final so that OpenCertificateTask can read them when it
    // runs later.
    dialog = dialogArg;
    certificate = certificateArg;
  }

  /**
   * Diese Methode wird als Antwort auf das Anklicken des {@code Show Certificate}-Buttons des
   * Signature-Data-Dialogs aufgerufen. Der Zertifikatsdialog wird über {@link OpenCertificateTask} im AWT-Thread
   * geöffnet.
   * 
   * @param eventArg
   *          Das generierte Ereignis.
   */
  @Override
  public final void actionPerformed(ActionEvent eventArg)
  {
    // invokeLater defers opening until the current event has been handled, so the certificate
    // dialog opens after this listener returns.
    SwingUtilities.invokeLater(new OpenCertificateTask(this));
  }

}
