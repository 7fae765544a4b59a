package nLogo.compare;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import nLogo.event.CompileAllEvent;
import nLogo.event.LoadBeginEvent;
import nLogo.event.LoadBeginEventHandler;
import nLogo.window.CompilerWindow;

//##############################
//##########
//##########  SetupFrame simply holds the setup
//##########  panel.  (Why "frame" instead of
//##########  "window"?  In Java, "frame" means
//##########  a pop-up window.)
//##########


public class SetupFrame extends Frame implements LoadBeginEventHandler {



	private SetupPanel setupPanel ;



	SetupPanel getPanel() { return setupPanel ; }  // get setup panel

	public void handleLoadBeginEvent( LoadBeginEvent e ) {  // a model loads: close as the close box does
		dispatchEvent( new WindowEvent( this, WindowEvent.WINDOW_CLOSING ) ) ;
	}



	SetupFrame( final BehaviorSpace beh, final CompilerWindow compiler ) {
			// name the window, set the coordinates, etc...
		addWindowListener( new WindowAdapter() {
			// Clears BehaviorSpace's references first, so code that checks setupFrame or
			// setupPanel for null sees the frame as gone, then hides and disposes it.
			public final void windowClosing( WindowEvent e ) {
				beh.setupFrame = null ;
				beh.setupPanel = null ;
				setVisible( false ) ;
				dispose() ;
			}
			public final void windowActivated( WindowEvent e ) {
				// Runs every time the frame gains focus, not just once.
				new CompileAllEvent( beh ).raise() ;  // (recompile everything!)
			}
		} ) ;
		    // add the "standard" window listener.
		setTitle( "BehaviorSpace: Experiment Setup" ) ;
		setLayout( new BorderLayout() ) ;
		// The panel receives this frame, so it is built inside the constructor after the listener
		// is attached.
		setupPanel = new SetupPanel( beh, this, compiler ) ;
		add( setupPanel, "Center" ) ;
		Dimension wndSize = getToolkit().getScreenSize() ;  // create coordinates
		setLocation( wndSize.width / 8, wndSize.height / 8 ) ;
		pack() ;  // (make everything snap neat together)
	}




}
