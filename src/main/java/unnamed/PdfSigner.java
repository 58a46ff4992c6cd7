/*
 * Signs a PDF into a target file as an incremental update, optionally stamping a watermark and
 * building a visible signature box, with a detached PKCS#7 signature. sign opens the source, sets
 * up the appearance from the SignRequest and its SignOptions, reserves a hex Contents hole with
 * preClose, and asks buildSignatureBytes for the signature over the byte range. If that signature
 * does not fit the hole, the whole process is repeated with the larger size, and only then is the
 * padded signature written by close. The BouncyCastle JCA provider is deregistered for the
 * duration of sign and reinserted in its finally block. buildSignatureBytes hashes the range
 * stream, signs the authenticated attributes and adds an RFC 3161 timestamp when a TSA URL is set.
 */
package unnamed;

import com.renrarix.core.service.SignatureAppearanceData;
import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Allows PDF signing based on given sign request and private key.
 */
public final class PdfSigner {
    // our signature will use Acrobat compatible format
    private static final PdfName filterName    = PdfName.ADOBE_PPKMS;
    /**
     * The detached subfilter means Contents holds a PKCS#7 blob whose signed attributes carry the
     * digest of the byte range, not the document bytes themselves; the same constant also drives
     * the last PdfPKCS7 argument in buildSignatureBytes.
     */
    private static final PdfName subFilterName = PdfName.ADBE_PKCS7_DETACHED;

    private SignatureTextLayout appearanceHelper = new SignatureTextLayout();

    /**
     * Signs PDF document using {@link SignRequest request}.
     *
     * @param source original pdf document file
     * @param target signed pdf document file, used to store the signed content
     * @param password password for pdf access (if any, can be null)
     * @param request signature request object, used to specify various options
     * @see SignRequest
     * @see SignOptions
     */
    public final void sign(File source, File target, String password, SignRequest request) {
        // The provider object is kept so the finally block can put the same instance back after
        // signing, even if signing fails.
        Provider bcProvider = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);

        if (bcProvider != null) {
            // deregister bouncy castle provider while signing, it is registered again afterwards
            Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
        }

        try {
            // Stays null on the first pass, which is how the loop knows to use the 15000-byte
            // default reservation; afterwards it holds the last built signature.
            byte[] bytes = null;

            // Declared outside the loop because close after the loop must be called on the
            // appearance of the last attempt, whose Contents hole matches estimatedSize.
            PdfSignatureAppearance appearance = null;
            int estimatedSize = 0;

            // signature must be done multiple times, as we do not know the exact size to be reserved
            // in case the reserved size is not enough to store the PDF signature blob, attempt is repeated
            // with the size of the previously built signature
            do {
                // A fresh reader is opened on each attempt, so every retry starts from the
                // unchanged source file.
                RandomAccessFileOrArray raf = new RandomAccessFileOrArray(source.getAbsolutePath(), false, false);

                // A null password opens the document without one; otherwise the string is turned
                // into bytes with the platform default charset.
                PdfReader reader = new PdfReader(raf, (password != null ? password.getBytes() : null));
                // Append mode with '\0' keeps the existing PDF version and adds the signature as
                // an incremental update, and the output goes to the target file.
                PdfStamper stamper = PdfStamper.createSignature(reader, null, '\0', target, true);

                // PAGE NUMBER
                int pageNumber     = request.pageIndex + 1;

                // WATERMARK
                if (request.watermark == true) {
                    // The watermark text, size and rotation are fixed and are not taken from the
                    // request.
                    String  watermarkText  = "Signed using DigiSigner";
                    int     fontSize       = 50;
                    float   degreeRotation = 35;
                    int     opacity        = 50;

                    // Helvetica with WinAnsi encoding covers only Latin text, which is all the
                    // fixed watermark needs.
                    BaseFont font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.EMBEDDED);
                    // Over-content draws above the page's existing content, so the watermark
                    // cannot be hidden by page graphics.
                    PdfContentByte pdfContentByte = stamper.getOverContent(pageNumber);

                    // The page size is read from the stamper's reader, and the text is centred on
                    // half its width and height; for a 612 x 792 page that is (306, 396).
                    final Rectangle rect    = stamper.getReader().getPageSize(pageNumber);
                    final float centerX    = rect.getWidth() / 2;
                    final float centerY    = rect.getHeight() / 2;
                    // Saving and restoring the graphics state keeps the light grey fill from
                    // leaking into anything drawn later on the same over-content.
                    pdfContentByte.saveState();

                    pdfContentByte.setColorFill(Color.LIGHT_GRAY);
                    pdfContentByte.beginText();
                    pdfContentByte.setFontAndSize(font, fontSize);
                    // The text is centred on the page centre and turned 35 degrees
                    // counter-clockwise around it.
                    pdfContentByte.showTextAligned(Element.ALIGN_CENTER, watermarkText, centerX, centerY, degreeRotation);
                    pdfContentByte.endText();
                    pdfContentByte.restoreState();
                }

                // Taken from the stamper of this attempt; an appearance from an earlier attempt
                // belongs to a stamper whose output is being rewritten.
                appearance = stamper.getSignatureAppearance();

                // SETUP CRYPTOGRAPHY
                if (request.provider != null) {
                    // Only the provider name is stored here; buildSignatureBytes reads it back
                    // with getProvider to build the PdfPKCS7.
                    appearance.setProvider(request.provider.getName());
                }

                // No CRLs are passed. The filter set here is overridden later by the hand-built
                // signature dictionary, which makes the signing external.
                appearance.setCrypto(request.privateKey, request.certificateChain, null, filterName);

                // SIGNATURE OPTIONS
                SignOptions options = request.options;

                // Reason, location and contact are set only when non-empty; the signature
                // dictionary later copies whatever the appearance holds.
                if (StringUtil.isEmpty(options.reason) == false) {
                    appearance.setReason(options.reason);
                }
                if (StringUtil.isEmpty(options.location) == false) {
                    appearance.setLocation(options.location);
                }
                if (StringUtil.isEmpty(options.contact) == false) {
                    appearance.setContact(options.contact);
                }

                // CERTIFICATION LEVEL USED FOR DOCUMENT MODIFICATION
                switch (options.certificationLevel) {
                    // Each certification enum value maps to the library constant of the same name;
                    // NOT_CERTIFIED and any other value hit the default branch and leave the
                    // appearance uncertified.
                    case CERTIFIED_FORM_FILLING_AND_ANNOTATIONS:
                        appearance.setCertificationLevel(PdfSignatureAppearance.CERTIFIED_FORM_FILLING_AND_ANNOTATIONS);
                        break;
                    case CERTIFIED_FORM_FILLING:
                        appearance.setCertificationLevel(PdfSignatureAppearance.CERTIFIED_FORM_FILLING);
                        break;
                    case CERTIFIED_NO_CHANGES_ALLOWED:
                        appearance.setCertificationLevel(PdfSignatureAppearance.CERTIFIED_NO_CHANGES_ALLOWED);
                        break;
                    default:
                        // not certified by default
                }

                // APPEARANCE OF SIGNATURE

                if (request.visibility != SignatureFieldDisplay.INVISIBLE) {
                    // make sure either field name or field rectangle is present
                    if ((request.fieldName == null) && (request.fieldRectangle == null)) {
                        // A visible signature needs exactly one way of placement: either an
                        // existing field name or a rectangle on a page.
                        throw new ApplicationRuntimeException("You have to specify signature field name or field rectangle");
                    }

                    if ((request.fieldName != null) && (request.fieldRectangle != null)) {
                        throw new ApplicationRuntimeException("You can not specify both signature field name and field rectangle");
                    }

                    SignatureAppearanceData appearanceData = request.options.appearance;
                    // Acrobat 6 layers leave out the validity-status layers and keep the layers
                    // that hold the drawn content.
                    appearance.setAcro6Layers(true);
                    // The signature rendering mode specifies what is the content of the signature "box"
                    final String signerCommonName = SignatureTextLayout.getSignerCommonName(request);
                    switch (appearanceData.renderingMode) {
                        case NAME_AND_TEXT:
                            // Name-and-description needs a common name for the left half; without
                            // one the box falls back to text only.
                            appearance.setRender(signerCommonName != null ? PdfSignatureAppearance.SignatureRenderNameAndDescription : PdfSignatureAppearance.SignatureRenderDescription);
                            break;
                        case ONLY_TEXT:
                            appearance.setRender(PdfSignatureAppearance.SignatureRenderDescription);
                            break;
                        case GRAPHIC_AND_TEXT:
                            // A graphic is used only when a file name is given; otherwise the box
                            // degrades to text only instead of failing.
                            if (!StringUtil.isEmpty(appearanceData.graphicFilename) == true) {
                                appearance.setRender(PdfSignatureAppearance.SignatureRenderGraphicAndDescription);
                                // The graphic is loaded from disk here, so an unreadable file
                                // surfaces as an IOException or DocumentException.
                                appearance.setSignatureGraphic(Image.getInstance(appearanceData.graphicFilename));
                            } else {
                                appearance.setRender(PdfSignatureAppearance.SignatureRenderDescription);
                            }
                            break;
                        default:
                            // shouldn't really occur
                            break;
                    }

                    // LAYER 2 SIGNATURE

                    {
                        // Labels and the date pattern come from the message bundle, so the box
                        // text follows the bundle's locale.
                        final String digitallySignedByLabel = Messages.getString("digiSigner.service.signPdf.signatureField.digitallySignedBy.msg");

                        final String distinguishedNameLabel = Messages.getString("digiSigner.service.signPdf.signatureField.distinguishedName.msg");
                        final String dateLabel              = Messages.getString("digiSigner.service.signPdf.signatureField.date.msg");
                        final String dateFormat             = Messages.getString("digiSigner.service.signPdf.signatureField.date.format");

                        final String reasonLabel = Messages.getString("digiSigner.service.signPdf.signatureField.reason.msg");
                        final String locationLabel = Messages.getString("digiSigner.service.signPdf.signatureField.location.msg");

                        String displayedSignerName = SignatureTextLayout.getSignerCommonName(request);
                        if (displayedSignerName == null) {
                            // When the certificate gives no common name, a localized placeholder
                            // is shown instead.
                            displayedSignerName = Messages.getString("digiSigner.service.signPdf.signatureField.unknown.msg");
                        }

                        // The first chain element is taken as the signer's certificate and must be
                        // an X.509 certificate for the cast.
                        X509Certificate signingCertificate = (X509Certificate) request.certificateChain[0];

                        // build distinguished name from the subject fields of the signing certificate
                        StringBuffer dnBuffer = new StringBuffer();
                        // Fields are appended in a fixed order, E, CN, OU, O, L, ST, C, each with
                        // a lowercase key and a trailing comma, and empty fields are skipped.
                        PdfPKCS7.X509Name subjectFields = PdfPKCS7.getSubjectFields(signingCertificate);
                        if (!StringUtil.isEmpty(subjectFields.getField("E"))) {
                            dnBuffer.append("email=").append(subjectFields.getField("E")).append(",");
                        }
                        if (!StringUtil.isEmpty(subjectFields.getField("CN"))) {
                            dnBuffer.append("cn=").append(subjectFields.getField("CN")).append(",");
                        }
                        if (!StringUtil.isEmpty(subjectFields.getField("OU"))) {
                            dnBuffer.append("ou=").append(subjectFields.getField("OU")).append(",");
                        }
                        if (!StringUtil.isEmpty(subjectFields.getField("O"))) {
                            dnBuffer.append("o=").append(subjectFields.getField("O")).append(",");
                        }
                        if (!StringUtil.isEmpty(subjectFields.getField("L"))) {
                            dnBuffer.append("l=").append(subjectFields.getField("L")).append(",");
                        }
                        if (!StringUtil.isEmpty(subjectFields.getField("ST"))) {
                            dnBuffer.append("st=").append(subjectFields.getField("ST")).append(",");
                        }
                        if (!StringUtil.isEmpty(subjectFields.getField("C"))) {
                            dnBuffer.append("c=").append(subjectFields.getField("C")).append(",");
                        }
                        if (dnBuffer.length() > 0) {
                            // Drops the last trailing comma; a subject with only CN "Test" and C
                            // "DE" builds "cn=Test,c=DE," and ends as "cn=Test,c=DE". An empty
                            // subject leaves dn empty.
                            dnBuffer.deleteCharAt(dnBuffer.length() - 1);
                        }

                        String dn = dnBuffer.toString();

                        // The appearance's sign date is used so the shown date matches the one
                        // later written into the signature dictionary and the signed attributes.
                        Calendar cal = appearance.getSignDate();
                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                        String sd = sdf.format(cal.getTime());

                        String reason = options.reason;
                        String location = options.location;

                        // build signature field text
                        StringBuffer layerText = new StringBuffer();

                        // Each enabled line is optionally prefixed by its label and a space and
                        // ends with a newline, except the date, which is last. Name and DN are
                        // added even when empty, while reason and location need a value.
                        boolean showLabels = appearanceData.showLabels;

                        if (appearanceData.showName == true) {
                            if (showLabels == true) {
                                layerText.append(digitallySignedByLabel).append(" ");
                            }
                            layerText.append(displayedSignerName).append("\n");
                        }

                        if (appearanceData.showDistinguishedName == true) {
                            if (showLabels == true) {
                                layerText.append(distinguishedNameLabel).append(" ");
                            }
                            layerText.append(dn).append("\n");
                        }

                        if ((appearanceData.showReason == true && (!StringUtil.isEmpty(reason)))) {
                            if (showLabels == true) {
                                layerText.append(reasonLabel).append(" ");
                            }
                            layerText.append(reason).append("\n");
                        }

                        if ((appearanceData.showLocation == true) && (!StringUtil.isEmpty(location))) {
                            if (showLabels == true) {
                                layerText.append(locationLabel).append(" ");
                            }
                            layerText.append(location).append("\n");
                        }

                        if (appearanceData.showDate == true) {
                            if (showLabels == true) {
                                layerText.append(dateLabel).append(" ");
                            }
                            layerText.append(sd);
                        }

                        String layer2Text = layerText.toString();

                        // set the content of layer 2
                        appearance.setLayer2Text(layer2Text);

                        // set font that is used with signature field text
                        Font font = FontSelector.selectFont(SignatureTextLayout.chooseTextEncoding(new String[] { signerCommonName, layer2Text }), stamper.getReader().getPdfVersion());
                        // When no suitable font is selected, the appearance keeps its default
                        // layer 2 font.
                        if (font != null) {
                            appearance.setLayer2Font(font);
                        }

                        // put a custom image into the SignatureRectangle (scale it down to rectangle coordinates)
                        if (appearanceData.showLogo == true) {
                            if (!StringUtil.isEmpty(appearanceData.logoFilename) == true) {
                                Image img = Image.getInstance(appearanceData.logoFilename);
                                appearance.setImage(img);
                                // A negative scale makes the logo fit the field with its aspect
                                // ratio kept; the drawing code further down reads this back and
                                // computes the factor.
                                appearance.setImageScale(-1);
                            }
                        }

                        // finally, set field name / rectangle
                        if (request.visibility == SignatureFieldDisplay.FIELD_NAME) {
                            // Reuses an existing signature field by name; its widget then supplies
                            // the rectangle and page.
                            appearance.setVisibleSignature(request.fieldName);
                        } else {
                            Rectangle2D.Float rect2D = request.fieldRectangle;
                            // Converts x, y, width, height into corner coordinates; x 100, y 50,
                            // width 200, height 80 becomes (100, 50, 300, 130).
                            Rectangle rect     = new Rectangle(rect2D.x, rect2D.y, rect2D.x + rect2D.width, rect2D.y + rect2D.height);

                            // pageIndex is zero-based, while PdfReader pages are numbered from 1.
                            int page        = request.pageIndex + 1;
                            // On rotated pages, the rectangle given in the rotated view is mapped
                            // into the unrotated page space using the rotated page size.
                            int rotation    = stamper.getReader().getPageRotation(page);

                            if (rotation != 0) {
                                // adjust coordinates to the new rotated view
                                final Rectangle realRect = stamper.getReader().getPageSizeWithRotation(page);
                                rect = SignatureTextLayout.rotateRectangle(rect, rotation, realRect);
                            }

                            // A null field name lets the library generate a name for the new
                            // field.
                            appearance.setVisibleSignature(rect, page, null);
                        }

                        {
                            // Drawing into layer 2 here replaces the text layout the library would
                            // otherwise build from the layer 2 text. getRect is read below, so
                            // this block must stay after setVisibleSignature.
                            PdfTemplate layer = appearance.getLayer(2);
                            String text = appearance.getLayer2Text();

                            Image image = appearance.getImage();
                            float imageScale     = appearance.getImageScale();
                            final Rectangle rect  = appearance.getRect();
                            if (image != null) {
                                if (appearance.getImageScale() == 0) {
                                    // A scale of exactly 0 stretches the image to fill the whole
                                    // field, ignoring its aspect ratio.
                                    layer.addImage(image, rect.getWidth(), 0, 0, rect.getHeight(), 0, 0);
                                } else {
                                    if (imageScale < 0) {
                                        // For a 200 x 80 field and a 400 x 100 image the factor is
                                        // min(0.5, 0.8) = 0.5, giving 200 x 50 drawn at x 0, y 15,
                                        // centred.
                                        imageScale = Math.min((rect.getWidth() / image.getWidth()), (rect.getHeight() / image.getHeight()));
                                    }
                                    float width = image.getWidth() * imageScale;
                                    float height = image.getHeight() * imageScale;
                                    float x = (rect.getWidth() - width) / 2;
                                    float y = (rect.getHeight() - height) / 2;
                                    layer.addImage(image, width, 0, 0, height, x, y);
                                }
                            }
                            Image signatureGraphic = appearance.getSignatureGraphic();
                            // A copy, so resizing it for the name does not change the font stored
                            // on the appearance.
                            Font layer2Font = new Font(appearance.getLayer2Font());
                            // The size is captured before any fitting; zero or below means the
                            // size is meant to be computed from the box.
                            float fontSize = layer2Font.getSize();

                            Rectangle sigClip = null;
                            float marginLeft = 2;
                            float marginTop = 2;
                            float marginRight = 2;
                            float marginBottom = 2;
                            // By default the text uses the whole field inset by 2 points per side;
                            // a 200 x 80 field gives (2, 2, 198, 78).
                            Rectangle sigRect = new Rectangle(
                                    marginLeft,
                                    marginTop,
                                    (rect.getWidth() - marginRight),
                                    (rect.getHeight() - marginBottom));
                            int runDirection = appearance.getRunDirection();
                            // Only the two split modes set sigClip; text-only rendering keeps the
                            // full-field sigRect and no clip.
                            switch(appearance.getRender()){
                                case  PdfSignatureAppearance.SignatureRenderNameAndDescription:
                                case  PdfSignatureAppearance.SignatureRenderGraphicAndDescription:
                                    // without a signature graphic the text uses the whole field
                                    if (appearance.getRender() == PdfSignatureAppearance.SignatureRenderGraphicAndDescription
                                            && signatureGraphic == null) {
                                        break;
                                    }

                                    // Wide fields are split side by side: for 200 x 80, the name
                                    // or graphic goes in (2, 2, 98, 78) and the text in (101, 2,
                                    // 199, 78).
                                    sigClip = new Rectangle(
                                            marginLeft,
                                            marginTop,
                                            (rect.getWidth() / 2 - marginRight),
                                            (rect.getHeight() - marginBottom));

                                    sigRect = new Rectangle(
                                            (rect.getWidth() / 2 + marginLeft / 2),
                                            marginTop,
                                            (rect.getWidth() - marginRight / 2),
                                            (rect.getHeight() - marginBottom)
                                    );
                                    // tall fields are split vertically instead of horizontally
                                    if(rect.getHeight() > rect.getWidth()) {
                                        // Tall fields are split top and bottom: for 80 x 200, the
                                        // upper half (2, 100, 78, 200) gets the name or graphic
                                        // and the lower (2, 2, 78, 98) the text.
                                        sigClip = new Rectangle(
                                                marginLeft,
                                                (rect.getHeight() / 2),
                                                (rect.getWidth() - marginRight),
                                                (rect.getHeight())
                                        );
                                        sigRect = new Rectangle(
                                                marginLeft,
                                                marginTop,
                                                (rect.getWidth() - marginRight),
                                                (rect.getHeight() / 2 - marginBottom)
                                        );
                                    }
                                    break;
                            }

                            if (appearance.getRender() == PdfSignatureAppearance.SignatureRenderNameAndDescription) {
                                // The common name is sized to fit the left or top part. Because
                                // layer2Font is changed in place, the description drawn below uses
                                // the same adjusted size.
                                float adjustedSize = SignatureTextLayout.fitFontSize(
                                        PdfPKCS7.getSubjectFields((X509Certificate)appearance.getCertChain()[0]).getField("CN"),
                                        layer2Font,
                                        sigClip,
                                        runDirection);
                                layer2Font.setSize(adjustedSize);
                                SignatureTextLayout.drawCenteredText(
                                        PdfPKCS7.getSubjectFields((X509Certificate)appearance.getCertChain()[0]).getField("CN"),
                                        layer2Font,
                                        sigClip,
                                        runDirection,
                                        layer);
                            } else if (appearance.getRender() == PdfSignatureAppearance.SignatureRenderGraphicAndDescription) {
                                ColumnText ct = new ColumnText(layer);
                                ct.setRunDirection(runDirection);
                                ct.setSimpleColumn(sigClip.getLeft(), sigClip.getBottom(), sigClip.getRight(),
                                        sigClip.getTop(), 0, Element.ALIGN_LEFT);
                                // Works on a copy so scaling does not alter the graphic held by
                                // the appearance.
                                signatureGraphic = Image.getInstance(signatureGraphic);
                                signatureGraphic.scaleToFit(sigClip.getWidth(), sigClip.getHeight());
                                Paragraph paragraph = new Paragraph();

                                float halignOffset = 0;
                                float valignOffset = 15; // Leave some padding
                                // The vertical offset starts at 15 points of padding, drops by the
                                // scaled height and by half the spare height. A 96 x 76 clip with
                                // a 96 x 48 graphic gives halign 0 and valign 15 - 48 - 14 = -47.
                                valignOffset -= signatureGraphic.getScaledHeight();
                                halignOffset += (sigClip.getWidth() - signatureGraphic.getScaledWidth()) / 2;
                                valignOffset -= (sigClip.getHeight() - signatureGraphic.getScaledHeight()) / 2;
                                paragraph.add(new Chunk(signatureGraphic, halignOffset, valignOffset, false));

                                ct.addElement(paragraph);
                                ct.go();
                            }

                            if (fontSize <= 0) {
                                // adjust the fontSize to fit Rect size
                                float size = PdfSignatureAppearance.fitText(layer2Font, text, new Rectangle(sigRect.getWidth(), sigRect.getHeight()), 12, runDirection);
                            }
                            // The description always goes into sigRect, which is the whole field
                            // or the text half chosen above.
                            SignatureTextLayout.drawCenteredText(text, layer2Font, sigRect, runDirection, layer);

                            if( options.appearance.showFrame ) {
                                PdfTemplate t   = appearance.getLayer(2);
                                // The frame is taken from the layer's bounding box, pulled in by
                                // one unit on the bottom and right, and stroked 1 point wide in
                                // black on all four sides.
                                Rectangle clone = t.getBoundingBox();
                                Rectangle boundingBox     = new Rectangle(clone.getLeft(), clone.getBottom()+1, clone.getRight()-1, clone.getTop());
                                boundingBox.setBorder(Rectangle.LEFT  |
                                        Rectangle.RIGHT |
                                        Rectangle.TOP   |
                                        Rectangle.BOTTOM);
                                boundingBox.setBorderWidth(1f);
                                boundingBox.setBorderColor(Color.BLACK);
                                t.rectangle(boundingBox);
                            }
                        }
                    }
                }

                // PDF SIGNATURE
                PdfSignature signatureDictionary = new PdfSignature(filterName, subFilterName);

                // The dictionary is built by hand with the detached subfilter, so the library
                // leaves the Contents value for this code to supply at close.
                signatureDictionary.setName(PdfPKCS7.getSubjectFields((X509Certificate)request.certificateChain[0]).getField("CN"));
                signatureDictionary.setReason(appearance.getReason());
                signatureDictionary.setLocation(appearance.getLocation());
                signatureDictionary.setContact(appearance.getContact());
                // Uses the same sign date as the box text and the signed attributes, so all three
                // agree.
                signatureDictionary.setDate(new PdfDate(appearance.getSignDate()));
                appearance.setCryptoDictionary(signatureDictionary);

                // PREVIOUS BUILD ATTEMPT
                // in case previous build of pdf signature was not big enough, reserve space for its size (may loop)
                if (bytes != null) {
                    // A retry reserves exactly the size of the previous signature; the loop ends
                    // once a build fits into the reserved size.
                    estimatedSize = bytes.length;
                } else {
                    estimatedSize = 15000;
                }

                // BUILD SIGNATURE
                HashMap<PdfName, Integer> exc = new HashMap<PdfName, Integer>();
                // Contents is written as hex, two characters per byte plus the angle brackets, so
                // 15000 bytes reserve 30002 characters.
                exc.put(PdfName.CONTENTS, new Integer(estimatedSize * 2 + 2));

                // preClose fixes the file layout and leaves a hole for Contents; the range stream
                // read by buildSignatureBytes is everything outside that hole.
                appearance.preClose(exc);
                bytes = buildSignatureBytes(appearance, request);
            } while (estimatedSize < bytes.length); // in case there is not enough space for the signature, retry whole signing process

            // The signature is copied into an array of the reserved size, and the unused tail
            // stays zero, so the hex string fills the hole exactly.
            byte[] paddedSig = new byte[estimatedSize];
            System.arraycopy(bytes, 0, paddedSig, 0, bytes.length);

            PdfDictionary contentsDictionary = new PdfDictionary();
            contentsDictionary.put(PdfName.CONTENTS, new PdfString(paddedSig).setHexWriting(true));

            // Writes the hex Contents into the reserved hole and completes the output file.
            appearance.close(contentsDictionary);
        } catch (IOException e) {
            // Checked failures from reading, layout or cryptography are wrapped in one unchecked
            // exception with a common message.
            throw new ApplicationRuntimeException("Failed to sign pdf document", e);
        } catch (DocumentException e) {
            throw new ApplicationRuntimeException("Failed to sign pdf document", e);
        } catch (GeneralSecurityException e) {
            throw new ApplicationRuntimeException("Failed to sign pdf document", e);
        } catch (ExceptionConverter e) {
            // The library wraps checked exceptions in ExceptionConverter; an application exception
            // inside it is unwrapped and rethrown as is.
            if (e.getException() instanceof ApplicationRuntimeException) {
                throw (ApplicationRuntimeException) e.getException();
            }

            if (e.getException() instanceof SignatureException) {
                // A SignatureException from the library is reported as an unsupported signature
                // algorithm; any other wrapped cause is rethrown unchanged.
                throw new SignatureAlgorithmException("Signature algorithm is not supported exception", e.getException());
            } else {
                throw e;
            }
        } finally {
            if (bcProvider != null) {
                // Reinserts the provider at preference position 2, on both success and failure.
                Security.insertProviderAt(bcProvider, 2);
            }
        }
    }

    /**
     * Builds the detached PKCS#7 for the current byte range by hashing the document outside the
     * Contents hole, signing the authenticated attributes and embedding a timestamp when a TSA is
     * set. Any Throwable is rethrown unchanged, so checked exceptions still reach sign's catch
     * blocks.
     */
    @SuppressWarnings({"deprecation", "unchecked"})
    private byte[] buildSignatureBytes(PdfSignatureAppearance appearance, SignRequest request) throws GeneralSecurityException {
        try {
            PdfPKCS7 sgn;
            MessageDigest messageDigest;

            Proxy proxy = null;

            // The same hash algorithm string is used here and for the MessageDigest below, so the
            // digest matches the algorithm declared in the PKCS#7. The last argument is false
            // because the subfilter is detached.
            sgn = new PdfPKCS7(
                    request.privateKey,
                    request.certificateChain,
                    null,
                    request.options.hashAlgorithm.toString(),
                    appearance.getProvider(),
                    PdfName.ADBE_X509_RSA_SHA1.equals(subFilterName));

            // Valid only after preClose: it yields the bytes before and after the Contents hole.
            InputStream docInputStream = appearance.getRangeStream();

            messageDigest = MessageDigest.getInstance(request.options.hashAlgorithm.toString());
            byte[] buffer = new byte[8192];
            int    bytesRead;

            // read returns -1 at end of stream, which stops the loop; each chunk is hashed as it
            // arrives.
            while ((bytesRead = docInputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, bytesRead);
            }

            byte[] pkcs7Bytes;

            byte[] sh = messageDigest.digest();

            SignOptions options = request.options;

            if (StringUtil.isEmpty(options.proxyHost) == false) {
                String proxyHost = options.proxyHost;
                if (proxyHost.startsWith("http://")) {
                    proxyHost = proxyHost.substring("http://".length());
                }
                InetSocketAddress proxyAddr = new InetSocketAddress(proxyHost, options.proxyPort);
                proxy = new Proxy(Proxy.Type.HTTP, proxyAddr);
            }

            Calendar signDate = appearance.getSignDate();
            byte[] ocspEnc    = null;

            // The authenticated attributes embed the document digest and sign date, without OCSP
            // data; these attribute bytes, not the document, are what the private key signs.
            pkcs7Bytes  = sgn.getAuthenticatedAttributeBytes(sh, signDate, ocspEnc);
            sgn.update(pkcs7Bytes, 0, pkcs7Bytes.length);

            TimestampClient tsc = null;

            if (StringUtil.isEmpty(options.tsaUrl) == false) {
                String tsaUrl = options.tsaUrl;

                if (!tsaUrl.startsWith("http://") && !tsaUrl.startsWith("https://")) {
                    tsaUrl = "http://" + tsaUrl;
                }
                tsc = new TimestampClient(tsaUrl, options.tsaUsername, options.tsaPassword);
                if (proxy != null) {
                    // The HTTP proxy is used only for the timestamp request.
                    tsc.setProxy(proxy);
                }

                if (StringUtil.isEmpty(options.tsaRequestPolicy) == false) {
                    tsc.setRequestPolicy(options.tsaRequestPolicy);
                }
            }

            // With a null client no timestamp token is added. A token makes the blob larger, which
            // is one reason a build can exceed the reserved size and force a retry.
            pkcs7Bytes = sgn.getEncodedPKCS7(sh, signDate, tsc, ocspEnc);
            return pkcs7Bytes;
        } catch (Throwable e) {
            // The declared return is only there so the call can stand after throw; the helper
            // never returns.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * T is erased at runtime, so the cast does nothing and the original Throwable, checked or not,
     * is thrown without being wrapped or declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
