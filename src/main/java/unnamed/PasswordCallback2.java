/*
 * Answers a document's password request with the fixed password given at construction, which may
 * be null; reloadDocument attaches it so the reopened file is read with the same password.
 */
package unnamed;

import org.icepdf.core.SecurityCallback;
import org.icepdf.core.pobjects.Document;

final class PasswordCallback2 implements SecurityCallback
{
	private String password;
	
	PasswordCallback2(SigningViewerController controller, String password)
	{
		this.password = password;
	}

	@Override
	public final String requestPassword(Document document)
	{
		return this.password;
	}
}
