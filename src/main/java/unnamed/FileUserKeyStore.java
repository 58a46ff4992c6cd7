package unnamed;

import com.renrarix.core.service.KeyStoreTypeEnum;
import com.renrarix.gui.common.keystore.AbstractUserKeyStore;
import com.renrarix.gui.common.keystore.AbstractUserKeyStore.KeyStoreStatusEnum;

import java.io.File;
import java.util.List;

/**
 * Diese Klasse stellt eine Datei als keystore dar. Das ist eine Datei mit Benutzeridentitätsdaten (Schlüssel und
 * Zertifikate).
 */
public final class FileUserKeyStore extends AbstractUserKeyStore
{
  /** Der Typ dieses keystores. */
  private KeyStoreTypeEnum type;

  /** Die keystore-Datei. */
  private File file;

  /** Das zuletzt erfolgreich verwendete Passwort des keystores. */
  private String password;

  /**
   * Konstruktor, der Datei (keystore als {@link File}) und keystore-Dateityp (durch {@link KeyStoreTypeEnum})
   * erhält.
   * 
   * @param typeArg
   *          Der Dateityp des keystore.
   * @param fileArg
   *          Die keystore-Datei.
   */
  public FileUserKeyStore(KeyStoreTypeEnum typeArg, File fileArg)
  {
    super();
    file = fileArg;
    type = typeArg;
  }

  /**
   * Konstruktor, der Priorität, Datei (keystore als {@link File}) und keystore-Dateityp (mittels
   * {@link KeyStoreTypeEnum}) erhält.
   * 
   * @param priorityArg
   *          Die Priorität des keystore.
   * @param typeArg
   *          Der Dateityp des keystore.
   * @param fileArg
   *          Die keystore-Datei.
   */
  public FileUserKeyStore(int priorityArg, KeyStoreTypeEnum typeArg, File fileArg)
  {
    super();
    priority = priorityArg;
    file = fileArg;
    type = typeArg;
  }

  /**
   * Abgeleitet von {@link AbstractUserKeyStore#loadStore()}. Lädt diesen Key-store aus einer Datei.
   * 
   * @return Das Ergebnis des Ladens der keystore-Datei.
   * 
   * @see AbstractUserKeyStore#loadStore()
   */
  @Override
  protected final KeyStoreStatusResult loadStore()
  {
    String message = null;

    // A missing file reports its path in an error dialog and fails without asking for a password.
    if (!file.exists())
    {
      message = file.getPath();
      Messages.showDialog(null, "digiSigner.dialog.error.title", "digiSigner.dialog.openKeyStore.file.fileNotFoundError.msg", new String[] { message });

      return new KeyStoreStatusResult(KeyStoreStatusEnum.LOADING_FAILED);
    }

    List keyStoreEntries = null;

    // A password that worked before is tried first, without a prompt. If it is now wrong, it is
    // cleared so the prompt loop follows.
    if (password != null)
    {
      try
      {
        keyStoreEntries = keyStoreHelper.load(file, type, password);

        return new KeyStoreStatusResult(KeyStoreStatusEnum.LOADED, keyStoreEntries);
      }
      catch (WrongPasswordException e)
      {
        password = null;
      }
    }

    // Up to three password attempts
    for (int i = 0; i < 3; ++i)
    {
      String fileName = file.getName();
      String title = Messages.format("digiSigner.dialog.password.keyStore.title", "'" + fileName + "'");
      message = Messages.format("digiSigner.dialog.password.enterKeyStorePassword.msg", fileName);

      PasswordDialog dialog = new PasswordDialog(null, title, message);
      dialog.setVisible(true);

      // Cancelling ends loading at once, and no further attempts are made.
      if (dialog.isCancelled())
      {
        return new KeyStoreStatusResult(KeyStoreStatusEnum.LOADING_FAILED);
      }

      String enteredPassword = dialog.getPassword();

      try
      {
        keyStoreEntries = keyStoreHelper.load(file, type, enteredPassword);

        // The password is cached only after a successful load, so a wrong entry never replaces a
        // good one.
        password = enteredPassword;

        return new KeyStoreStatusResult(KeyStoreStatusEnum.LOADED, keyStoreEntries);
      }
      catch (WrongPasswordException e)
      {
        // The first two failures show the plain error. The third shows the "too often" message
        // with the count 3, which must match the loop bound.
        if (i < 2)
        {
          ErrorDialogs.showError(e, null, "digiSigner.dialog.openKeyStore.wrongPasswordError.msg");
        }
        else
        {
          ErrorDialogs.showError(e, null, "digiSigner.dialog.openKeyStore.wrongPasswordTooOftError.msg", new String[] { Integer.toString(3) });
        }
      }
    }

    // Reached only after three wrong passwords.
    return new KeyStoreStatusResult(KeyStoreStatusEnum.LOADING_FAILED);
  }

  /**
   * Diese Methode gibt das Label dieser keystore-Datei zurück, d. h. den Pfad der Datei, der bei Bedarf gekürzt
   * wird.
   * 
   * @return Das Label mit dem Pfad des keystore.
   * 
   * @see AbstractUserKeyStore#getLabel()
   */
  @Override
  public final String getLabel()
  {
    File absFile = file.getAbsoluteFile();
    String path = absFile.getAbsolutePath();
    String label = null;

    // Paths shorter than 65 characters are shown whole. Longer ones are cut to exactly 65
    // characters. For a 100-character path with a 10-character file name: first 51 characters +
    // "..." + last 11 (separator and name) = 65.
    if (path.length() < 65)
    {
      label = path;
    }
    else
    {
      String fileName = absFile.getName();
      int fileNameLen = fileName.length();

      // From 61 characters on, the kept prefix would be 65 - 61 - 4 = 0 characters or fewer, so
      // only the name is shown.
      if (fileNameLen >= 61)
      {
        label = fileName;
      }
      else
      {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(path.substring(0, 65 - fileNameLen - 4));
        stringBuffer.append("...");
        stringBuffer.append(path.substring(path.length() - fileNameLen - 1));
        label = stringBuffer.toString();
      }
    }

    return Messages.format("digiSigner.dialog.signPdf.common.fileKeyStore.label", label);
  }

  /**
   * Abgeleitet von {@link AbstractUserKeyStore#getFileName()}. Diese Methode gibt einen aus dem absoluten
   * Dateipfad berechneten Namen zurück.
   * 
   * @return Der aus dem Dateipfad berechnete Name.
   * 
   * @see AbstractUserKeyStore#getFileName()
   */
  @Override
  protected final String getFileName()
  {
    return Integer.toString(Math.abs(computeHash(file.getAbsolutePath())));
  }

  /**
   * Diese Methode legt für diesen keystore eine neue Id an und speichert Id, Typ und Dateipfad in den
   * Einstellungen.
   * 
   * @see AbstractUserKeyStore#enable()
   */
  @Override
  public final void enable()
  {
    // Each call takes a new id and writes three keys under it, for example id 7 gives
    // "keyStore.id.7", "keyStore.type.7" and "keyStore.file.7". disable removes exactly these
    // keys, so priority must not change in between.
    priority = appSettings.nextKeyStoreId();
    appSettings.setProperty("keyStore.id." + priority, Integer.toString(priority)); //$NON-NLS-1$
    appSettings.setProperty("keyStore.type." + priority, type.name()); //$NON-NLS-1$
    appSettings.setProperty("keyStore.file." + priority, file.getAbsolutePath()); //$NON-NLS-1$
  }

  /**
   * Diese Methode entfernt Id, Typ und Dateipfad dieses keystores aus den Einstellungen.
   * 
   * @see AbstractUserKeyStore#disable()
   */
  @Override
  public final void disable()
  {
    appSettings.removeProperty("keyStore." + "id." + priority); //$NON-NLS-1$
    appSettings.removeProperty("keyStore." + "type." + priority); //$NON-NLS-1$
    appSettings.removeProperty("keyStore." + "file." + priority); //$NON-NLS-1$
  }

  /**
   * Diese Methode gibt den Hashcode dieses keystore zurück. Die Datei, die den keystore darstellt, wird dabei
   * verwendet.
   * 
   * @return Der Hashcode dieses keystore.
   */
  @Override
  public final int hashCode()
  {
    // Uses only the file, matching equals. Stores with the same file but different type, priority
    // or password are equal and hash alike.
    int prime = 31;
    int result = 1;
    result = prime * result + (file == null ? 0 : file.hashCode());

    return result;
  }

  /**
   * Diese Methode überprüft, ob ein Objekt <code>obj</code> mit diesem keystore gleich ist. Das ist genau dann der
   * Fall, wenn <code>obj</code> ein keystore derselben Klasse ist und dieselbe Datei darstellt.
   * 
   * @param obj
   *          Das Objekt, mit dem der vorliegende keystore zu vergleichen ist
   * 
   * @return <code>true</code>, wenn beide Objekte dieselbe Datei repräsentieren, sonst <code>false</code>.
   */
  @Override
  public final boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }

    if (obj == null)
    {
      return false;
    }

    // The class is final, so this accepts only FileUserKeyStore instances.
    if (getClass() != obj.getClass())
    {
      return false;
    }

    FileUserKeyStore other = (FileUserKeyStore) obj;

    if (file == null)
    {
      if (other.file != null)
      {
        return false;
      }
    }
    else if (!file.equals(other.file))
    {
      return false;
    }

    return true; // true, if obj and this keystore have the same keystore-file
  }
}
