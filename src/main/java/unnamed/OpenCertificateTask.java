package unnamed;

import javax.swing.JFrame;

/**
 * Diese Klasse öffnet den Zertifikatsdialog für die Signatur im AWT-Thread.
 */
final class OpenCertificateTask implements Runnable
{

  /** Das Actionlistener-Objekt des "ShowCertificate"-Buttons. */
  private ShowCertificateListener listener;

  /**
   * Der Konstruktor erhält das {@link ShowCertificateListener}-Objekt, das am "Show Certificate"-Button registriert
   * ist.
   * 
   * @param listenerArg
   *          Das entsprechende {@code ActionListener}-Objekt
   */
  OpenCertificateTask(ShowCertificateListener listenerArg)
  {
    listener = listenerArg;
  }

  /**
   * Diese Methode öffnet den {@link CertificateDialog}, der das Zertifikat der aktuellen Signatur anzeigt. Dieses
   * Zertifikat wird als Parameter mitgegeben.
   */
  @Override
  public final void run()
  {
    // The cast holds because SignatureDataDialog only accepts a JFrame owner. The certificate
    // dialog therefore gets the main frame as its owner, not the signature dialog.
    new CertificateDialog((JFrame) listener.dialog.getOwner(), listener.certificate).setVisible(true);
  }

}
