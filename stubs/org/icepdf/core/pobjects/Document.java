/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.pobjects;

import java.io.*;
import java.util.*;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.icepdf.core.SecurityCallback;
import org.icepdf.core.pobjects.fonts.Font;
import org.icepdf.core.util.Library;

/** A PDF document, opened with PDFBox. */
public class Document {
	PDDocument pdDocument;
	PDFRenderer renderer;
	final Library library = new Library();
	/** Fonts made so far, by dictionary, so that a font shared by pages is made once. */
	final Map<Object, Font> fonts = new IdentityHashMap<>();
	private SecurityCallback securityCallback;
	private String location;
	private PageTree pageTree;

	public void setSecurityCallback(SecurityCallback securityCallback) { this.securityCallback = securityCallback; }

	/**
	 * Opens the file. If it is encrypted and the empty password fails, the security callback is
	 * asked for the password, up to three times; no or a wrong password, like any other read
	 * failure, throws UncheckedIOException.
	 */
	public void setFile(String path) throws FileNotFoundException {
		File file = new File(path);
		if (!file.isFile())
			throw new FileNotFoundException(path);
		String password = "";
		for (int attempt = 0; pdDocument == null; attempt++) {
			try {
				pdDocument = PDDocument.load(file, password);
			} catch (InvalidPasswordException e) {
				password = attempt < 3 && securityCallback != null ? securityCallback.requestPassword(this) : null;
				if (password == null)
					throw new UncheckedIOException(e);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		location = file.getAbsolutePath();
		renderer = new PDFRenderer(pdDocument);
		pageTree = new PageTree(this);
	}

	/** The path of the open file. */
	public String getDocumentLocation() { return location; }
	public PageTree getPageTree() { return pageTree; }
	public int getNumberOfPages() { return pdDocument == null ? 0 : pdDocument.getNumberOfPages(); }
	/** The PDFBox document behind this one. */
	public PDDocument getPDDocument() { return pdDocument; }

	/** Closes the file. */
	public void dispose() {
		try {
			if (pdDocument != null)
				pdDocument.close();
		} catch (IOException e) {
			// nothing more to release
		}
		pdDocument = null;
		pageTree = null;
		fonts.clear();
	}
}
