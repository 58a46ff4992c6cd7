/*
 * Extends the ICEpdf Swing controller with signing. It keeps the sign buttons and menu items that
 * SigningViewBuilder hands over, switches tool modes when they are pressed, and blocks signing on
 * documents certified with no changes allowed. It caches signature validation results per field
 * name for the details dialog, reloads a file while keeping zoom, page and scroll position, and
 * saves by copying the file on disk to a PDF the user picks. Closing a window, a document or the
 * whole application goes through canCloseDocument, which asks about unsaved changes and can save
 * first.
 */
package unnamed;

import com.renrarix.core.service.CertificationLevelEnum;

import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.icepdf.core.pobjects.Document;
import org.icepdf.core.views.DocumentView;
import org.icepdf.core.views.DocumentViewModel;
import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.common.FileExtensionUtils;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.ViewModel;

public class SigningViewerController extends SwingController
{
	/**
	 * Validation results keyed by signature field name. They are filled by storeSignatureData and
	 * emptied by clearSignatureData, which closeDocument calls once a close goes through;
	 * reloadDocument closes through the base class and keeps them.
	 */
	private Map signatureDataMap = new HashMap();
	/**
	 * The sign controls are set by SigningViewBuilder and stay null until then; dispose sets the
	 * two buttons back to null.
	 */
	private JMenuItem standardSignMenuItem;
	private JMenuItem advancedSignMenuItem;
	private JToggleButton standardSignButton;
	private JToggleButton advancedSignButton;

	
	// CONSTRUCTOR
	public SigningViewerController()
	{
		this( null );
	}
	
	// CONSTRUCTOR
	public SigningViewerController( ResourceBundle messageBundle )
	{
		super( messageBundle );
	}
	
	
	/**
	 * Reload the specified document.	
	 * @param filePath Path and filename
	 * @param password Password for encrypted files or null for unencrypted files.
	 */
	public final void reloadDocument(String filePath, String password) throws FileNotFoundException
	{
		try
		{
			// wait cursor
			setDisplayTool( 9 );
			
			// Zoom, rotation, utility pane, view mode, page and scroll position are all read
			// before the old document closes and are reapplied after the new one opens.
			JScrollPane scrollPane = (JScrollPane)getDocumentViewController().getViewContainer();
			
			// Get the current zoom, page
			float zoom = getUserZoom();
			float rotation = getUserRotation();
			boolean showUtilityPane = isUtilityPaneVisible();
			
			int viewMode = getDocumentViewController().getViewMode();
			int currentPage = getCurrentPageNumber();
			
			// Get the scroll position of the view
			Point viewPosition = scrollPane.getViewport().getViewPosition();
			
			// and the title so we can reuse it.
			String oldTitle = getViewerFrame().getTitle();
			
			// And the display name of the current document.
			DigiDocument doc = (DigiDocument)document;
			// The display name is kept aside and set on the new document at the end, together with
			// the unsaved flag.
			String displayName = doc.getDisplayName();
			
			// Close the old document
			super.closeDocument();
			
			// The old document was closed through the base class, which skips the save prompt and
			// keeps the cached signature results. A fresh document then opens the file, with the
			// given password supplied through PasswordCallback2.
			document = (DigiDocument)ViewerObjectsFactory.getInstance().createDocument();
			document.setSecurityCallback( new PasswordCallback2( this, password ) );
			document.setFile( filePath );
			// commonNewDocumentHandling sets up the view for the new file before the saved
			// settings are reapplied in the order below.
			commonNewDocumentHandling( filePath );
			
			setZoom( zoom );
			getDocumentViewController().setRotation( rotation );
			setUtilityPaneVisible( showUtilityPane );
			setPageViewMode( viewMode, false );
			showPage( currentPage );
			
			// Recreate the old view position.
			scrollPane = (JScrollPane)getDocumentViewController().getViewContainer();
			// The viewport is validated before the old position is set, so the new layout is in
			// place when the scroll position is applied.
			scrollPane.getViewport().validate();
			scrollPane.getViewport().setViewPosition( viewPosition );
	
			// Mark the title as modified: strip the closing bracket, add "*" if missing.
			String newTitle = oldTitle.substring( 0, oldTitle.length() - 1 );
			if ( !newTitle.endsWith( "*" ) )
				newTitle += "*";
			newTitle += "]";
			getViewerFrame().setTitle( newTitle );
			
			((DigiDocument)document).setSaved( false );
			((DigiDocument)document).setDisplayName( displayName );
		}
		catch ( Exception exception )
		{
			// On any failure the controller's own closeDocument runs, which may ask the user about
			// unsaved changes, and the exception is then passed on; the finally block restores the
			// cursor in both cases.
			closeDocument();
			throw exception;
		}
		finally
		{
			// default cursor
			setDisplayTool( 1 );
		}
	}
	
	public final void showSignatureDetails(String signatureFieldName)
	{
		try
		{
			// On a cache hit the stored result is shown at once. On a miss, a ValidateTask runs
			// under a progress dialog and checks the document's source file, opened with its
			// password, against every key store that KeyStoreManager returns.
			SignatureValidationResult validationResult = (SignatureValidationResult)signatureDataMap.get( signatureFieldName );
			if ( validationResult == null )
			{
				// The validation result for this signature field was not found in the cache.
				// Validate the whole document now.
				DigiDocument doc = (DigiDocument)document;
				ValidateTask task = new ValidateTask( this, doc.getSourceFile(), doc.getPassword(), signatureFieldName, KeyStoreManager.getInstance().getAllKeyStores() );
				new ProgressDialog( getViewerFrame(), task ).start();
			}
			else
			{
				// The validation result was found in the cache. Simply let the user see 
				// the detailed signature data.
				new SignatureDataDialog( getViewerFrame(), validationResult ).setVisible( true );
			}
		}
		catch (Exception e)
		{
			// Any failure, including one raised while opening a dialog, is shown in an error
			// dialog instead of being thrown.
			ErrorDialogs.showError( e, getViewerFrame(), true, "digiSigner.dialog.signatureData.signatureValidationError.msg", new String[0] );
		}
		
	}
	
	public final void clearSignatureData()
	{
		this.signatureDataMap.clear();
	}
	
	public final void storeSignatureData(String signatureFieldName, SignatureValidationResult validationResult)
	{
		this.signatureDataMap.put( signatureFieldName, validationResult );
	}
	
	@Override
	public void saveFile()
	{
		try
		{	
			// A null file means the user cancelled, and the document's state is left as it was.
			File destFile = selectSaveFile();
			if ( destFile != null )
			{
				// The bytes come from the document's location on disk, not from the document in
				// memory, so the file is written exactly as it is on disk.
				File sourceFile = new File( ((DigiDocument)document).getDocumentLocation() );
				// A new target is simply copied to, and an existing different file is deleted
				// first. When the target is the source itself nothing is copied, but the document
				// is still marked saved.
				if ( !destFile.exists() )
				{
					copyFile( sourceFile, destFile );
				}
				else if ( !sourceFile.equals( destFile ) )
				{
					destFile.delete();
					copyFile( sourceFile, destFile );
				}

				// The title, saved flag and display name follow the new file, so later close
				// prompts use its name.
				getViewerFrame().setTitle( Messages.format( "viewer.window.title.open.default", destFile.getAbsolutePath() ) );
				((DigiDocument)document).setSaved( true );
				((DigiDocument)document).setDisplayName( destFile.getName() );
			}
		}
		catch (Exception e)
		{
			// On failure the document stays unsaved, so choosing Yes in canCloseDocument then
			// keeps the window open.
			ErrorDialogs.showError( e, getViewerFrame(), true, "digiSigner.dialog.saveSignedFile.saveFileError.msg", new String[0] );
		}
	}
	
	private File selectSaveFile()
	{
		File saveAsFile;
		// Loops until the user picks a PDF name that is new or confirmed for overwrite, or
		// cancels, which returns null. For example, "report.txt" shows the extension error and the
		// chooser opens again.
		while ( true )
		{	
		    // Because a new chooser is made on each round, the default directory and the suggested
		    // name are applied again every time.
		    final JFileChooser saveAsChooser = new JFileChooser();
		    saveAsChooser.setDialogTitle( Messages.getString( "digiSigner.dialog.saveSignedFile.title" ) );
		    saveAsChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
			saveAsChooser.addChoosableFileFilter( FileExtensionUtils.getPDFFileFilter() );
			if ( ViewModel.getDefaultFilePath() != null )
				saveAsChooser.setCurrentDirectory( new File( ViewModel.getDefaultFilePath() ) );
			
			// Use the current document.. and or propose a new filename if available.
		    DigiDocument doc = (DigiDocument)document;
			String suggestedFileName = doc.getSuggestedFileName();
			if ( suggestedFileName != null && suggestedFileName.length() > 0 )
				saveAsChooser.setSelectedFile( new File( suggestedFileName ) );
		    
		    int selection = saveAsChooser.showSaveDialog( getViewerFrame() );
		    if ( selection != JFileChooser.APPROVE_OPTION )
		    	return null;
		    
		    saveAsFile = saveAsChooser.getSelectedFile();
	        String ext = FileExtensionUtils.getExtension( saveAsFile );
	        if ( ext == null )
	        {
	        	Messages.showDialog( getViewerFrame(), "digiSigner.dialog.saveSignedFile.noExtensionError.title", "digiSigner.dialog.saveSignedFile.noExtensionError.msg" );
	            continue;
	        }
	        // Only the exact extension "pdf", as getExtension returns it, gets past this check.
	        if ( !ext.equals( "pdf" ) )
	        {
	        	Messages.showDialog( getViewerFrame(), "digiSigner.dialog.saveSignedFile.extensionError.title", "digiSigner.dialog.saveSignedFile.extensionError.msg", saveAsFile.getName() );
	        	continue;
	        }

	        if ( saveAsFile.exists() )
	        {
			    String title = Messages.getString( "digiSigner.dialog.saveSignedFile.fileExists.title" );
			    String message = Messages.getString( "digiSigner.dialog.saveSignedFile.fileExists.confirmation.msg" );
	            // Any answer except No accepts the overwrite, including closing the dialog; No
	            // opens the chooser again.
	            int answer = JOptionPane.showConfirmDialog( getViewerFrame(), message, title, JOptionPane.YES_NO_OPTION );
	            if (answer != JOptionPane.NO_OPTION)
	            	break;
	        }
	        else
	        	break;
		}
		// The chosen path becomes the default for the next file chooser.
		ViewModel.setDefaultFilePath( saveAsFile.getAbsolutePath() );
	    return saveAsFile;
	}
	
	private static void copyFile(File source, File dest) throws IOException
	{
        // Copies with transferTo in chunks of 64 MiB minus 32 KiB (67,076,096 bytes), looping
        // because one call may move fewer bytes than asked. A 100,000,000-byte file needs at least
        // two calls, and an empty source gives an empty target without entering the loop.
        FileChannel input = new FileInputStream( source).getChannel();
        FileChannel output = null;

        // Both channels are closed in finally; output is checked for null because opening it can
        // fail after input is already open.
        try
        {
			output = new FileOutputStream( dest).getChannel();
			long size = input.size();
			long position = 0;
			while ( position < size )
			{
				position += input.transferTo( position, (64 * 1024 * 1024) - (32 * 1024), output );
			}
        }
        finally
        {
			input.close();
			if ( output != null )
				output.close();
        }
	}
	
	public final void setStandardSignButton(JToggleButton standardSignButton)
	{
		// Keep a reference to the toggle button so its selection state
		// can be synced with the tool mode.
		this.standardSignButton = standardSignButton;
		// With the controller as item listener, presses and deselections of the button reach
		// itemStateChanged.
		standardSignButton.addItemListener( this );
	}
	
	public final JToggleButton getStandardSignButton()
	{
		return this.standardSignButton;
	}
	
	public final void setAdvancedSignButton(JToggleButton advancedSignButton)
	{
		this.advancedSignButton = advancedSignButton;
		advancedSignButton.addItemListener( this );
	}
	
	public final JToggleButton getAdvancedSignButton()
	{
		return this.advancedSignButton;
	}
	
	@Override
	public void dispose()
	{
		// Base cleanup runs first, then the two sign button references are dropped; the sign menu
		// items are kept.
		super.dispose();
		
		standardSignButton = null;
		advancedSignButton = null;
	}
	
	@Override
	public void itemStateChanged( ItemEvent e )
	{
		// The base handler runs first for its own buttons; the code below only acts on the two
		// sign buttons.
		super.itemStateChanged(e);
		
    	Object source = e.getSource();
		if (source == null) return;
		
		// cursorToUse starts as the current tool mode and is what the finally block applies, so an
		// early return or a deselection brings back the previous tool.
		int cursorToUse = getDocumentViewToolMode();
		// wait cursor
		setDisplayTool( 9 );
	
		try
		{
			if (source == standardSignButton)
			{
				// Only a press is checked: the deselection after signing, or after a refused press,
				// on a document certified with no changes allowed must not warn again.
				if ( e.getStateChange() == ItemEvent.SELECTED && !isSigningAllowed() )
					return;
				
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					cursorToUse = 1;
					setDocumentToolMode( cursorToUse );
					
					// The standard button selects tool mode 1, marks itself selected and queues
					// the signing dialog to open after this event has been handled.
					reflectSelectionInButton( standardSignButton, true );
					
					SwingUtilities.invokeLater( new OpenSignDialogTask( this ) );
				}
			}
			else if (source == advancedSignButton)
			{
				// Only a press is checked, as for the standard button.
				if ( e.getStateChange() == ItemEvent.SELECTED && !isSigningAllowed() )
					return;
				
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// signature field tool
					cursorToUse = 1001;
					// Only the tool mode changes here. The button's selection follows when the
					// finally block calls setDisplayTool with 1001, which refreshes the tool
					// buttons.
					setDocumentToolMode( cursorToUse );
				}
			}
			
			// Focus goes back to the page view; the early returns above skip this.
			getDocumentViewController().requestViewFocusInWindow();
		}
		finally
		{
			setDisplayTool( cursorToUse );
		}
	}
	
	@Override
	protected void reflectToolInToolButtons()
	{
		super.reflectToolInToolButtons();
	
		// Only the advanced button is synced with the tool mode here. The standard button is
		// selected and cleared by its own code paths, such as itemStateChanged and
		// resetSignButtons.
		reflectSelectionInButton( advancedSignButton, this.getDocumentViewController().isToolModeSelected( 1001 ) );
	}
	
	@Override
	public void setDisplayTool( int displayTool )
	{
		// For tool 1001, the view's tool mode and cursor are also set here, and the tool buttons
		// are refreshed only when setToolMode reports success.
		super.setDisplayTool( displayTool );
		
		boolean cursorSet = false;
		// signature field tool
		if ( displayTool==1001 )
		{
			cursorSet = getDocumentViewController().setToolMode( 1001 );
			getDocumentViewController().setViewCursor( 1001 );
			setCursorOnComponents( 8 );
		}
		
		if ( cursorSet )
			reflectToolInToolButtons();
	}
	
	@Override
	protected void reflectStateInComponents()
	{
		// Each sign control is enabled exactly when a document is open, and each is checked for
		// null because the builder may not have created it.
		super.reflectStateInComponents();
		
		DigiDocument doc = (DigiDocument)document;
		boolean isDocumentOpen = doc != null;
		if (standardSignMenuItem != null)
			standardSignMenuItem.setEnabled( isDocumentOpen );
		if (advancedSignMenuItem != null)
			advancedSignMenuItem.setEnabled( isDocumentOpen );
		if (standardSignButton != null)
			standardSignButton.setEnabled( isDocumentOpen );
		if (advancedSignButton != null)
			advancedSignButton.setEnabled( isDocumentOpen );
	}
	
	@Override
	protected void reflectSelectionInButton( AbstractButton button, boolean selected )
	{
		// The sign buttons are set directly. When both fields are null, a null button also matches
		// here and is skipped by the null check.
		if ( button == standardSignButton || button == advancedSignButton )
		{
			if ( button != null )
				button.setSelected( selected );
		}
		else
			super.reflectSelectionInButton( button, selected );
	}
	
	public final void setStandardSignMenuItem(JMenuItem standardSignMenuItem)
	{
		this.standardSignMenuItem = standardSignMenuItem;
		// The menu items get action listeners, while the buttons go through item listeners and
		// itemStateChanged.
		standardSignMenuItem.addActionListener( new SignActionListener( this ) );
	}
	
	public final void setAdvancedSignMenuItem(JMenuItem advancedSignMenuItem)
	{
		this.advancedSignMenuItem = advancedSignMenuItem;
		advancedSignMenuItem.addActionListener( new ToolModeActionListener( this ) );
	}
	
	public final void setTutorialMenuItem(JMenuItem tutorialMenuItem)
	{
		tutorialMenuItem.addActionListener( new TutorialActionListener( this ) );
	}
	
	public final void setFeedbackMenuItem(JMenuItem feedbackMenuItem)
	{
		feedbackMenuItem.addActionListener( new FeedbackActionListener( this ) );
	}
	
	public final void setDownloadsMenuItem(JMenuItem downloadsMenuItem)
	{
		downloadsMenuItem.addActionListener( new DownloadsActionListener( this ) );
	}
	
	@Override
	public void windowClosing( WindowEvent e )
	{
		// The window closes only after canCloseDocument agrees.
		if ( canCloseDocument() )
			super.windowClosing( e );
	}
	
	@Override
	public void closeDocument()
	{
		// The signature cache is cleared only when the close goes through.
		if ( canCloseDocument() )
		{
			super.closeDocument();
			// The cached results belong to the closed document's fields.
			clearSignatureData();
		}
	}
	
	@Override
	public void exit()
	{
		// Exit is put on the event queue, where ExitTask then closes the windows one by one
		// through canCloseDocument.
		SwingUtilities.invokeLater(new ExitTask(this));
	}
	
	boolean canCloseDocument()
	{
		// A missing, unmodified or already saved document closes without a question. Otherwise,
		// Yes saves and allows closing only if the save worked, so cancelling the file chooser
		// keeps the window; No discards the changes; Cancel or closing the dialog keeps it open.
		if ( this.document == null )
			return true;
		
		DigiDocument doc = (DigiDocument)this.document;
		if ( doc.isUnmodified() )
			return true;
		
		if ( doc.isSaved() )
			return true;
		
		String title = Messages.getString( "digiSigner.dialog.closeDocument.title" );
		String message = Messages.format( "digiSigner.dialog.closeDocument.confirmation.msg", doc.getDisplayName() );
		int answer = JOptionPane.showConfirmDialog( getViewerFrame(), message, title, JOptionPane.YES_NO_CANCEL_OPTION );
		
        boolean allowClose;
        if ( answer == JOptionPane.YES_OPTION )
        {
        	saveFile();
        	allowClose = doc.isSaved();
        }
		else if ( answer == JOptionPane.NO_OPTION )
			allowClose = true;
		else
			allowClose = false;
        
		// Mark the document so the user is not asked about it again.
		if ( allowClose )
			doc.setClosed( true );

		return allowClose;
	}
	
	public final DigiDocument getSignableDocument()
	{
		return (DigiDocument)this.document;
	}

	public final void resetSignButtons()
	{
		// Both buttons must already exist. Only the standard button is deselected, because the
		// advanced one follows the tool mode.
		standardSignButton.setEnabled( true );
		advancedSignButton.setEnabled( true );
		reflectSelectionInButton( standardSignButton, false );
	}
	
	public final void clearPageSelection(int pageIndex)
	{
		// pageIndex is a zero-based position in the view's page component list, and an index
		// outside it throws IndexOutOfBoundsException. The casts require the view controller and
		// its pages to be the signing types.
		SignFieldViewController signFieldViewController = (SignFieldViewController)this.getDocumentViewController();
		DocumentView docView = signFieldViewController.getDocumentView();
		DocumentViewModel docViewModel = docView.getViewModel();
		List pageViewComponents = docViewModel.getPageComponents();
		RectangleSelectPageView pageView = ((RectangleSelectPageView)pageViewComponents.get( pageIndex ));
		pageView.clearSelection();
	}
	
	/**
	 * Shows the page of a signature again and clears the rectangle drawn on it.
	 */
	public final void showSignaturePage(int pageIndex)
	{
		showPage( pageIndex );
		clearPageSelection( pageIndex );
	}
	
	@Override
	public void showAboutDialog()
	{
		new AboutDialog( getViewerFrame() ).setVisible( true );
	}
	
	public final boolean isSigningAllowed()
	{
		// Returns false only for CERTIFIED_NO_CHANGES_ALLOWED, and in that case also queues the
		// warning dialog, so callers just stop; any other level, null included, allows signing.
		CertificationLevelEnum certificationLevel = ((DigiDocument)document).getCertificationLevel();
		if ( certificationLevel == CertificationLevelEnum.CERTIFIED_NO_CHANGES_ALLOWED )
		{
			SwingUtilities.invokeLater( new CertifiedWarningTask( this ) );
			return false;
		}
		else
			return true;
	}
	
	@Override
	public Document getDocument()
	{
		// The cast throws ClassCastException if a document of another type has been set.
		return (DigiDocument)document;
	}
}
