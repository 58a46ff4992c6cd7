/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.pobjects;

import java.io.*;
import java.util.Hashtable;
import java.util.logging.*;

import org.apache.pdfbox.cos.COSStream;

/** A PDF stream: its dictionary entries and its data, decoded by PDFBox on request. */
public class Stream {
	private final Hashtable entries;
	private final COSStream stream;

	public Stream(Hashtable entries, COSStream stream) {
		this.entries = entries;
		this.stream = stream;
	}

	public Hashtable getEntries() { return entries; }

	/** The data with all filters applied; empty if it cannot be decoded. */
	public byte[] getDecodedStreamBytes() {
		try (InputStream in = stream.createInputStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			Logger.getLogger(Stream.class.getName()).log(Level.WARNING, "Cannot decode stream", e);
			return new byte[0];
		}
	}

	public InputStream getInputStreamForDecodedStreamBytes() { return new ByteArrayInputStream(getDecodedStreamBytes()); }
}
