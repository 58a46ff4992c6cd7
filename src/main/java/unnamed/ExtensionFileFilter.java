/*
 * A Swing file-chooser filter that lists every directory and any file whose extension, as returned
 * by FileExtensionUtils, matches one of the strings passed to the constructor.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.icepdf.ri.common.FileExtensionUtils;

public final class ExtensionFileFilter extends FileFilter
{
	private String description;
	private String[] extensions;


	public ExtensionFileFilter(String description, String... extensions)
	{
		this.description = description;
		this.extensions = extensions;
	}


	@Override
	public final boolean accept(File file)
	{
		if (file.isDirectory()) return true;

		String extension = FileExtensionUtils.getExtension(file);
		if (extension == null)
			return false;

		// The match uses equals, so it is case-sensitive against the form getExtension returns;
		// with no extensions given, only directories pass.
		for (int i = 0; i < extensions.length; i++)
			if (extension.equals(extensions[i]))
				return true;

		return false;
	}


	@Override
	public final String getDescription()
	{
		return description;
	}
}
