/*
 * Builds the viewer window with signing controls. It drops some default toolbar entries, a menu
 * and a utility tab by position, adds standard and advanced sign buttons and menu items, gives the
 * save commands their own labels and Ctrl+S, and replaces the help menu. Each control it creates
 * is handed to the viewer controller through a setter, which attaches the listener that makes the
 * control work, so a non-null controller must be a SigningViewerController for the casts to hold.
 * The frame is also set so it no longer closes by itself.
 */
package unnamed;

import com.renrarix.gui.common.digi.images.DigiImages;

import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;

/**
 * View builder that adds the signing tool bar, the signature menu and
 * a custom help menu to the standard viewer.
 */
public class SigningViewBuilder extends SwingViewBuilder
{
	/**
	 * Create a new instance of a <code>SigningViewBuilder</code>
	 *
	 * @param controller controller of the current viewer
	 * @param documentViewType document view type of the viewer
	 * @param zoomPercent initial zoom of the viewer, in percent
	 */
	public SigningViewBuilder( SwingController controller, int documentViewType, int zoomPercent )
	{
		super( controller, documentViewType, zoomPercent );
	}
	
	@Override
	public JFrame buildViewerFrame()
	{
		// The base frame is kept and only given the pen icon and a different close behaviour.
		JFrame f = super.buildViewerFrame();
		ImageIcon icon = new ImageIcon( DigiImages.get( "pen.png" ) );
		f.setIconImage( icon.getImage() );
		// The frame does not close by itself, so closing has to go through a window listener such
		// as the controller's windowClosing, which runs canCloseDocument first and can keep an
		// unsaved document open.
		f.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
		return f;
	}
	
	@Override
	public JLabel buildNumberOfPagesLabel()
	{
		JLabel label = super.buildNumberOfPagesLabel();
		
		// Adds 5 pixels of empty space on the left of the page count label only.
		label.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) );
		
		return label;
	}

	@Override
	public JMenuItem buildSearchMenuItem()
	{
		// The item is built here instead of by the base method, with Ctrl+F as its shortcut, and
		// is registered with the controller as its search item.
		KeyStroke key = KeyStroke.getKeyStroke( KeyEvent.VK_F, KeyEvent.CTRL_MASK );
		JMenuItem searchMenuItem = makeMenuItem( messageBundle.getString("viewer.menu.document.search.label"), key);
        if ( this.viewerController != null && searchMenuItem != null )
        	this.viewerController.setSearchMenuItem( searchMenuItem );
        
        return searchMenuItem;
	}
	
	@Override
	public JButton buildSaveAsFileButton()
	{
		// Uses the signer's own label and tooltip keys with the "save" icon and the button font,
		// and is registered with the controller as its save-as button.
		JButton saveAsButton = makeToolbarButton( 
				messageBundle.getString( "digiSigner.toolbar.saveAs.label" ),
				messageBundle.getString( "digiSigner.toolbar.saveAs.tooltip" ), 
				"save", 
				buttonFont );

        if ( this.viewerController != null && saveAsButton != null )
        	this.viewerController.setSaveAsFileButton( saveAsButton );
        
        return saveAsButton;
	}
	
	@Override
	public JMenuItem buildSaveAsFileMenuItem()
	{
		// Use the "save copy" label and Ctrl+S as shortcut.
		String fileMenuItemLabel = messageBundle.getString("digiSigner.menu.saveCopy.label");
		// The final false makes the shortcut fire when the key is pressed rather than released.
		KeyStroke fileMenuKey = KeyStroke.getKeyStroke( KeyEvent.VK_S, KeyEvent.CTRL_MASK, false );
		JMenuItem saveAsFileMenuItem = makeMenuItem( fileMenuItemLabel, "save", fileMenuKey);

        if ( this.viewerController != null && saveAsFileMenuItem != null )
        	this.viewerController.setSaveAsFileMenuItem( saveAsFileMenuItem );
        
        return saveAsFileMenuItem;
	}
	
	@Override
	public JToolBar buildCompleteToolBar( boolean showViewToolBar )
	{
		// The entry is removed by position, so it depends on the order in which the base builder
		// adds its entries.
		JToolBar completeToolBar = super.buildCompleteToolBar( showViewToolBar );
		
		// Remove one of the default toolbar entries.
		completeToolBar.remove( 6 );
		
		// The sign buttons sit in their own toolbar, which is appended as the last group of the
		// complete toolbar.
		JToolBar signToolBar = new JToolBar();  
		commonToolBarSetup( signToolBar, false );

		JToggleButton standardSignButton = createToolbarToggleButton( Messages.getString( "digiSigner.toolbar.tool.sign.standard.label" ), Messages.getString( "digiSigner.toolbar.tool.sign.standard.tooltip" ), "signature" );
		// Handing the button to the controller registers the controller as its item listener, and
		// that is how pressing the button changes the tool mode.
		if ( this.viewerController != null && standardSignButton != null )
			((SigningViewerController)this.viewerController).setStandardSignButton( standardSignButton );
		addToToolBar( signToolBar, standardSignButton );
		
		JToggleButton advancedSignButton = createToolbarToggleButton( Messages.getString( "digiSigner.toolbar.tool.sign.advanced.label" ), Messages.getString( "digiSigner.toolbar.tool.sign.advanced.tooltip" ), "visible_signature" );
		if ( this.viewerController != null && advancedSignButton != null )
			((SigningViewerController)this.viewerController).setAdvancedSignButton( advancedSignButton );
		addToToolBar( signToolBar, advancedSignButton );
		
		addToToolBar( completeToolBar, signToolBar );

		return completeToolBar;
	}
	
	@Override
	public JToolBar buildToolToolBar()
	{
		JToolBar toolToolBar = super.buildToolToolBar();

		// Remove the third entry of the tool toolbar.
		toolToolBar.remove( 2 );
		
		return toolToolBar;
	}
	
	private static JToggleButton createToolbarToggleButton( String label, String tooltip, String imageName )
	{
		// BorderedToggleButton carries the caption; the icon file is the image name plus ".png",
		// looked up through DigiImages.
		JToggleButton toggleButton = new BorderedToggleButton( label );
        toggleButton.setToolTipText( tooltip );
        
        toggleButton.setIcon(new ImageIcon( DigiImages.get( imageName + ".png" ) ) );

        // Keep the caption separated slightly from the icon..
        toggleButton.setIconTextGap(1);

        return toggleButton;
	}
	
	@Override
	public JMenuBar buildCompleteMenuBar()
	{
		JMenuBar completeMenuBar = super.buildCompleteMenuBar();
		
		// Remove the 'Edit' menu
		completeMenuBar.remove( 1 );

		// The signature menu is inserted at index 3, counted after the removal above, so these two
		// steps must stay in this order.
		JMenu signatureMenu = new JMenu( messageBundle.getString( "digiSigner.menu.signature.label" ) );
    	// The mnemonic is the first character of the message text.
    	signatureMenu.setMnemonic( messageBundle.getString( "digiSigner.menu.signature.mnemonic" ).charAt( 0 ) );
    	addToMenu( signatureMenu, createStandardSignMenuItem() );
    	addToMenu( signatureMenu, createAdvancedSignMenuItem() );
        completeMenuBar.add( signatureMenu, 3 );
        
        return completeMenuBar;
	}
	
    public JMenuItem createStandardSignMenuItem()
    {
    	JMenuItem standardSignMenuItem = makeMenuItem( messageBundle.getString( "digiSigner.menu.signature.standardSignature.label" ), KeyStroke.getKeyStroke( KeyEvent.VK_I, KeyEvent.CTRL_MASK ) );
        standardSignMenuItem.setIcon(new ImageIcon( DigiImages.get( "signature.png" ) ) );

        if ( this.viewerController != null && standardSignMenuItem != null )
        	((SigningViewerController)this.viewerController).setStandardSignMenuItem( standardSignMenuItem );
        
        return standardSignMenuItem;
    }
	
    public JMenuItem createAdvancedSignMenuItem()
    {
    	// Ctrl+V shortcut. Registering the item with the controller attaches a
    	// ToolModeActionListener, which switches to the signature field tool.
    	JMenuItem advancedSignMenuItem = makeMenuItem( messageBundle.getString( "digiSigner.menu.signature.advancedSignature.label" ), KeyStroke.getKeyStroke( KeyEvent.VK_V, KeyEvent.CTRL_MASK ) );

        advancedSignMenuItem.setIcon(new ImageIcon( DigiImages.get( "visible_signature.png" ) ) );

        if ( this.viewerController != null && advancedSignMenuItem != null )
        	((SigningViewerController)this.viewerController).setAdvancedSignMenuItem( advancedSignMenuItem );
        
        return advancedSignMenuItem;
    }
    
    @Override
    public JMenu buildHelpMenu()
    {
    	// The help menu is built from scratch instead of from the base menu. It holds the
    	// tutorial, downloads and feedback items, none with a shortcut, each handed to the
    	// controller so it gets its browser or mail listener, followed by the base About item.
    	JMenu helpMenu = new JMenu( messageBundle.getString( "viewer.menu.help.label" ) );
    	helpMenu.setMnemonic( messageBundle.getString( "viewer.menu.help.mnemonic" ).charAt( 0 ) );
		
    	JMenuItem tutorialMenuItem = makeMenuItem( this.messageBundle.getString( "digiSigner.menu.help.tutorial.label" ), null );
        if ( this.viewerController != null && tutorialMenuItem != null )
        	((SigningViewerController)this.viewerController).setTutorialMenuItem( tutorialMenuItem );
        addToMenu( helpMenu, tutorialMenuItem );
        
        JMenuItem downloadsMenuItem = makeMenuItem( this.messageBundle.getString( "digiSigner.menu.help.downloads.label" ), null );
        if ( this.viewerController != null && downloadsMenuItem != null )
        	((SigningViewerController)this.viewerController).setDownloadsMenuItem( downloadsMenuItem );
        addToMenu( helpMenu, downloadsMenuItem );
        
        JMenuItem feedbackMenuItem = makeMenuItem( this.messageBundle.getString( "digiSigner.menu.help.feedback.label" ), null );
        if ( this.viewerController != null && feedbackMenuItem != null )
        	((SigningViewerController)this.viewerController).setFeedbackMenuItem( feedbackMenuItem );
        addToMenu( helpMenu, feedbackMenuItem );
        
        addToMenu( helpMenu, buildAboutMenuItem() );

        return helpMenu;
    }
    
    @Override
    public JTabbedPane buildUtilityTabbedPane()
    {
    	// Like the toolbar and menu removals, the tab is removed by position.
    	JTabbedPane utilityTabbedPane = super.buildUtilityTabbedPane();
    	
    	// Remove the third tab of the utility pane.
    	utilityTabbedPane.remove( 2 );
    	
    	return utilityTabbedPane;
    }
}
