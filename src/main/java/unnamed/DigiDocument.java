package unnamed;

import com.renrarix.core.service.CertificationLevelEnum;

import java.io.File;
import java.io.FileNotFoundException;

import org.icepdf.core.SecurityCallback;
import org.icepdf.core.pobjects.Document;

/**
 * The viewer's document with the state signing needs: a display name that survives the reload of
 * the signed temporary file, whether that file was saved, and the password the file was opened
 * with.
 */
public class DigiDocument extends Document
{
	private String displayName;
	/** The answer of the security callback; null for an unencrypted file. */
	private String password;
	private boolean saved;
	/** True until setSaved is first called, which happens only once a signed file is shown. */
	private boolean unmodified = true;
	private boolean closed;

	@Override
	public void setSecurityCallback( final SecurityCallback callback )
	{
		// Keeps the password the callback answers.
		super.setSecurityCallback( document -> password = callback.requestPassword( document ) );
	}

	@Override
	public void setFile( String path ) throws FileNotFoundException
	{
		super.setFile( path );
		displayName = new File( path ).getName();
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName( String displayName )
	{
		this.displayName = displayName;
	}

	/** True if saved, or if closing already settled the unsaved changes. */
	public boolean isSaved()
	{
		return saved || closed;
	}

	public void setSaved( boolean saved )
	{
		this.saved = saved;
		unmodified = false;
	}

	public boolean isUnmodified()
	{
		return unmodified;
	}

	public void setClosed( boolean closed )
	{
		this.closed = closed;
	}

	/** The file now shown: after signing, the signed temporary file. */
	public File getFile()
	{
		return new File( getDocumentLocation() );
	}

	public File getSourceFile()
	{
		return getFile();
	}

	public String getSuggestedFileName()
	{
		return displayName;
	}

	public CertificationLevelEnum getCertificationLevel()
	{
		return new SignatureValidator().getDocumentCertificationLevel( getFile(), password );
	}

	/** The password the document was opened with, handed to signing and to validation. */
	public String getPassword()
	{
		return password;
	}
}
