/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.pobjects;

/** The pages of a document; a Page is made on first request and kept until the document closes. */
public class PageTree {
	private final Document document;
	private final Page[] pages;

	PageTree(Document document) {
		this.document = document;
		pages = new Page[document.getNumberOfPages()];
	}

	public int getNumberOfPages() { return pages.length; }

	/** The page at the 0-based index, null if there is none; lock names the user, as in releasePage. */
	public synchronized Page getPage(int pageIndex, Object lock) {
		if (pageIndex < 0 || pageIndex >= pages.length)
			return null;
		if (pages[pageIndex] == null)
			pages[pageIndex] = new Page(document, pageIndex);
		return pages[pageIndex];
	}

	/** Ends a use begun with getPage; pages stay cached, so nothing is freed. */
	public void releasePage(Page page, Object lock) {
	}
}
