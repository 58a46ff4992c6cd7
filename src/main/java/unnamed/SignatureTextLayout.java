/*
 * Static helpers for laying out a signature's visible text and for preparing its inputs. The
 * drawing helper measures the text in one simulated pass and then draws it for real, and the
 * sizing helper shrinks the font until every word fits on a line. The other helpers pick a font
 * encoding, read the signer's common name, and map a rectangle into the coordinates of a rotated
 * page.
 */
package unnamed;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfSignatureAppearance;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.security.cert.X509Certificate;

public final class SignatureTextLayout {

  /**
   * The first ColumnText only simulates layout, through go(true), to measure the height the text
   * uses; a second one draws it. For example, with an area 100 high and text using 40, spare is 60
   * and the text starts 27 below the top; with spare under 15 it starts at the top.
   */
  static void drawCenteredText(String text, Font font, Rectangle area, int runDirection, PdfContentByte pcb) throws DocumentException {

    ColumnText measureColumn;

    (measureColumn = new ColumnText(pcb)).setRunDirection(runDirection);
    measureColumn.setSimpleColumn(new Phrase(text, font), area.getLeft(), area.getBottom(), area.getRight(), area.getTop(), font.getSize(), Element.ALIGN_LEFT);
    float startYLine = measureColumn.getYLine();
    measureColumn.go(true);
    float endYLine = measureColumn.getYLine();
    float spare;

    if ((spare = area.getHeight() - (startYLine - endYLine)) < 15f) {
      spare = 0f;
    }
    float offset = (spare / 2f) * 0.9f;
    ColumnText drawColumn;
    (drawColumn = new ColumnText(pcb)).setRunDirection(runDirection);
    drawColumn.setSimpleColumn(new Phrase(text, font), area.getLeft(), area.getBottom(), area.getRight(), area.getTop(), font.getSize(), Element.ALIGN_LEFT);
    drawColumn.setYLine(startYLine - offset);
    drawColumn.go();
  }

  static float fitFontSize(String text, Font font, Rectangle area, int runDirection) {
    // The 2-point margin is removed from both dimensions, so words must fit in a width 2 smaller
    // than the area.
    Rectangle textArea = new Rectangle(area.getWidth() - 2f, area.getHeight() - 2f);
    Font workingFont = new Font(font);
    int crCount = 0, lfCount = 0;
    for (char c : text.toCharArray()) {
      if (c == '\n') {
        lfCount++;
      } else if (c == '\r') {
        crCount++;
      }
    }
    // Taking the larger count makes each CRLF pair count as one break: "a\r\nb" has one CR and one
    // LF, which gives 2 lines.
    int lines = Math.max(crCount, lfCount) + 1;
    float fontSize = PdfSignatureAppearance.fitText(workingFont, text, textArea, Math.abs(textArea.getHeight()) / lines * 0.8f, runDirection);
    boolean fitsInArea = false;
    // The lookbehind keeps each separator (whitespace, '+', '|' or '-') attached to the end of the
    // piece before it, so no characters are lost in the split.
    final String[] words = text.split("(?<=[\\s+|-])");
    do {
      boolean doesntFit = false;
      for (String word : words) {
        Chunk chunk = new Chunk(word.trim(), workingFont);
        if (chunk.getWidthPoint() > textArea.getWidth()) {
          doesntFit = true;
          break;
        }
      }
      // The size drops in 0.1 steps until no single word, trimmed of its separator, is wider than
      // the text area.
      if (doesntFit) {
        fontSize -= 0.1f;
        workingFont.setSize(fontSize);
      } else {
        fitsInArea = true;
      }
    } while (!fitsInArea);
    return (float) (fontSize * 0.9);
  }

  static String getSignerCommonName(SignRequest signRequest) {
    // Index 0 of the chain is read as the signing certificate, so the chain must hold at least one
    // X509 certificate.
    return PdfPKCS7.getSubjectFields((X509Certificate) signRequest.certificateChain[0]).getField("CN");
  }

  /**
   * Null entries are skipped and an empty array yields "Cp1252"; a single character outside
   * ISO-8859-1 in any string switches the result to "Identity-H".
   */
  static String chooseTextEncoding(String[] strings) {
    final CharsetEncoder encoder = Charset.forName("ISO-8859-1").newEncoder();
    for (final String string : strings) {
      if ((string != null) && !encoder.canEncode(string)) {
        return "Identity-H";
      }
    }
    return "Cp1252";
  }

  static Rectangle rotateRectangle(Rectangle rectangle, int rotation, Rectangle pageSize) {
    // Integer division means 90 gives one rotate() call, 180 gives two and 270 gives three, while
    // values below 90 give none.
    for (int i = 0; i < rotation / 90; ++i) {
      rectangle = rectangle.rotate();
    }
    // For 90 the y values are mirrored on the page height: with page bottom 0, height 842 and a
    // rectangle from 100 to 200, the new y values are 742 and 642.
    if (rotation == 90) {
      rectangle = new Rectangle(rectangle.getLeft(),
              pageSize.getHeight() + pageSize.getBottom() - rectangle.getBottom(),
              rectangle.getRight(),
              pageSize.getHeight() + pageSize.getBottom() - rectangle.getTop());
    } else if (rotation == 180) {
      // For 180 the rectangle is mirrored vertically and then horizontally; for 270 only
      // horizontally. Any other rotation value leaves the rectangle as rotate() produced it.
      Rectangle flippedRectangle = new Rectangle(rectangle.getLeft(),
              pageSize.getHeight() + pageSize.getBottom() - rectangle.getBottom(),
              rectangle.getRight(),
              pageSize.getHeight() + pageSize.getBottom() - rectangle.getTop());
      rectangle = new Rectangle(pageSize.getWidth() + pageSize.getLeft() - flippedRectangle.getLeft(),
              flippedRectangle.getBottom(),
              pageSize.getWidth() + pageSize.getLeft() - flippedRectangle.getRight(),
              flippedRectangle.getTop());
    } else if (rotation == 270) {
      rectangle = new Rectangle(pageSize.getWidth() + pageSize.getLeft() - rectangle.getLeft(),
              rectangle.getBottom(),
              pageSize.getWidth() + pageSize.getLeft() - rectangle.getRight(),
              rectangle.getTop());
    }
    return rectangle;
  }
}
