/*
 * Closes every viewer window on exit, one after another, starting with the window whose controller
 * began the exit, and stops at the first one whose document the user chooses to keep open.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

final class ExitTask implements Runnable
{
	private SigningViewerController controller;
	
	ExitTask(SigningViewerController controller)
	{
		this.controller = controller;
	}
	
	@Override
	public final void run()
	{
		SigningWindowManager windowManager = ((SigningWindowManager)this.controller.getWindowManagementCallback());
		// Without a window manager callback there is no list of windows, so nothing is closed.
		if ( windowManager == null )
			return;
	
		// getControllers returns a copy, so moving this controller to the front only sets the
		// order of prompts here and leaves the manager's own list alone.
		List controllers = windowManager.getControllers();
		controllers.remove( this.controller );
		controllers.add( 0, this.controller );
		for ( Iterator iterator = controllers.iterator(); iterator.hasNext(); )
		{
			SigningViewerController ctrl = (SigningViewerController)iterator.next();
			if ( !ctrl.canCloseDocument() )
				break;
			else
				ctrl.windowClosing( null );
		}
	}
}
