package nLogo.compare;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import nLogo.event.GraphicsModeEvent;
import nLogo.window.graphing.GraphManager;
import nLogo.window.graphing.GraphWidget;

//##############################
//##########
//##########  ProgressDialog is the jobs
//##########  window: it shows how far 
//##########  along the job is, and
//##########  includes a graph plotting
//##########  the model result data over
//##########  time.
//##########


public class ProgressDialog extends Dialog
	implements WindowListener, ItemListener, ActionListener {


/**
 * Shared by every ProgressDialog instance. It keeps a patch repaint in updateGraphics from
 * interleaving with a change to graphicsOn from the checkbox.
 */
private static final Object lock = new Object() ;  // for synchronization

BehaviorSpace behaviorSpace ;  // BehaviorSpace object
protected boolean graphicsOn = true ;  // viewing view in window?
private int timeClicksCounter = 0 ;  // denotes current number of timeclicks elapsed
private int runCounter = 0 ;  // denotes which run is in progress
private int runTotal = 0 ;  // denotes how many runs total
private Checkbox graphicsCheckbox ;  // checkbox: "view graphics"
private Button abortButton ;  // button: "abort"
private Panel valuesPanel ;
private GridBagLayout valuesPanelGridbag ;
private GridBagConstraints valuesPanelConstraints ;
private Label runCounterLabel ;  // label: "Performing run n out of n ..."
private Label timeClicksCounterLabel ;  // label: "Time clicks elapsed: n"
GraphManager graphManager ;
public GraphWidget graph ;  // graph: "progress through time ..."

/**
 * Fixed at 300 x 300 by all three size methods, so the grid bag never stretches or shrinks it. The
 * gray fill covers that same area.
 */
private Panel graphicsPanel  // panel: view window
	= new Panel()
	{
		public Dimension getPreferredSize() 
			{ return new Dimension( 300, 300 ) ; }
		public Dimension getMinimumSize() 
			{ return new Dimension( 300, 300 ) ; }
		public Dimension getMaximumSize() 
			{ return new Dimension( 300, 300 ) ; }
		public void paint( Graphics g ) {
			if( !graphicsOn ) {  // if graphics are turned off, then...
				g.setColor( Color.gray ) ;  // fill in with gray
				g.fillRect( 0, 0, 300, 300 ) ;
			}
			else  // if graphics are being shown, then...
				behaviorSpace.nle.graphicsWindow.graphicsPainter.paintAllPatches( g ) ;
		}
	} ;



	//##############################
	//##########
	//########## other NetLogo methods
	//##########

GraphWidget getBehaviorGraph() { return graph ; }  // return model result graph
/**
 * Once runCounter passes runTotal the label is no longer touched, so it keeps showing "run total
 * out of total".
 */
void incrementRunCounter() {  // increment Progress Dialog's counter for current run #
	if( ++runCounter <= runTotal ) {  // and print to progress window
		runCounterLabel.setText( "Performing run " + runCounter + " out of " +
			runTotal ) ;
		repaint() ;
	}
}
void resetTimeClicksCounter() {  // set timeclicks counter to zero
	timeClicksCounter = 0 ;
	timeClicksCounterLabel.setText( "Time clicks elapsed: 0" ) ;
}
/**
 * Pre-increment, so the first call after a reset shows 1.
 */
void incrementTimeClicksCounter() {
	timeClicksCounterLabel.setText( "Time clicks elapsed: " + 
		( ++timeClicksCounter ) ) ;
	repaint() ;
}
/**
 * Only dirty patches are drawn here; a full repaint goes through paint(). The context comes from
 * getGraphics, so it is disposed after each use.
 */
void updateGraphics() {  // update the display of patches
	synchronized( lock ) {  // grab lock
		if( graphicsPanel != null && graphicsOn ) {
			Graphics g = graphicsPanel.getGraphics() ;
			behaviorSpace.nle.graphicsWindow.graphicsPainter.paintDirtyPatches( g ) ;
			g.dispose() ;
		}
	}
}
/**
 * Moves the dialog to sit flush against the right edge of the setup frame, replacing the
 * constructor's 1/8-screen position. The graph must be selected before clear and autoPlotOn, since
 * graphManager acts on the current graph.
 */
void initialize() {  // initialize progress window display
	Rectangle setupBounds = behaviorSpace.setupFrame.getBounds() ;
	setLocation( setupBounds.x + setupBounds.width, setupBounds.y ) ;
	runTotal = getRunTotal() ;
	runCounter = 1 ;
	runCounterLabel.setText(  // reset runs counter to 1/total
			"Performing run 1 out of " + runTotal + "    " ) ;
	graphManager.selectGraphNoCreate( "Behavior Plot" ) ;  // reset graph begin
	graph.xMin( 0 ) ; graph.yMin( 0 ) ; graph.xMax( 1 ) ; graph.yMax( 1 ) ;
	graphManager.clear() ;  // reset graph end
	graphManager.autoPlotOn( true ) ;
	graphManager.currentGraph().xLabel( "Time" ) ;
	graphManager.currentGraph().yLabel( "Behavior" ) ;
}
/**
 * Product of every slider's value count. For example, sliders with 3 and 4 values give 12 runs, no
 * sliders give 1, and any slider with 0 values gives 0. The loop counts sliders but reads
 * sliderDescriptors, so that list needs at least as many entries.
 */
private final int getRunTotal() {  // figure out the total # of runs from all sliders
	int i = 1 ;
	for( int x = 0 ; x < behaviorSpace.sliders.size() ; x++ ) {
		i = i * ( ((SliderDescriptor) behaviorSpace.sliderDescriptors.elementAt(x) )
			.numValues() ) ;
	}
	return i ;
}
/**
 * Selects the graph first because resetPen acts on the current graph.
 */
void resetGraph() {  // erase all variable values from graph
	graphManager.selectGraphNoCreate( "Behavior Plot" ) ;
	graphManager.resetPen( true ) ;
}


	//##############################
	//##########
	//########## listener methods
	//##########

public void actionPerformed( ActionEvent e ) {
	if( e.getSource() == abortButton )  // now notify SetupPanel that user aborted
		behaviorSpace.setupPanel.userAbort() ;
}
/**
 * The event is raised while the lock is still held, so no dirty-patch paint runs between the flag
 * change and the notice. The repaint is queued after the lock is released.
 */
public void itemStateChanged( ItemEvent e ) {
	if( e.getSource() == graphicsCheckbox ) {
		synchronized( lock ) {  // grab lock
				// toggle graphicsOn
			graphicsOn = graphicsCheckbox.getState() ;
			new GraphicsModeEvent( behaviorSpace.setupPanel, graphicsOn ).raise() ;
		}
		graphicsPanel.repaint() ;
	}
}


	//##############################
	//##########
	//########## values panel methods
	//##########

void updateCurrentValuesPanel() {
	// Rebuilt from scratch so no stale labels remain. pack() then resizes the dialog to the new
	// label count.
	valuesPanel.removeAll() ;
	for( int i=0; i < behaviorSpace.sliders.size(); i++ )
		addValuesLabel( (SliderDescriptor) behaviorSpace.sliderDescriptors.elementAt(i) ) ;
	pack() ;
}
private final void addValuesLabel( SliderDescriptor descriptor ) {
	Label label = new Label( descriptor.name + ":   " + descriptor.currentValue ) ;
	// REMAINDER width puts each label on its own row, left-aligned.
	valuesPanelConstraints = 
		new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			GridBagConstraints.REMAINDER, 1, 1.0, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) ;
	valuesPanelGridbag.setConstraints( label, valuesPanelConstraints ) ;
	valuesPanel.add( label ) ;
}


	//##############################
	//##########
	//########## NetLogo accessor methods
	//##########

Vector getCurrentRunData() {  // return data buffer for model results graph
	// Graph and pen are selected first because getYcorsAsVector reads the current pen.
	graphManager.selectGraphNoCreate( "Behavior Plot" ) ;
	graphManager.selectOrCreatePen( "Behavior Pen" ) ;
	return graphManager.getYcorsAsVector() ;
}


	//##############################
	//##########
	//########## Window listener methods
	//##########

public void windowClosing( WindowEvent e ) { }
/**
 * All are empty, windowClosing included, so the title-bar close does nothing; only Abort ends a
 * job.
 */
public void windowActivated( WindowEvent e ) { }
public void windowClosed( WindowEvent e ) { }
public void windowDeactivated( WindowEvent e ) { }
public void windowDeiconified( WindowEvent e ) { }
public void windowIconified( WindowEvent e ) { }
public void windowOpened( WindowEvent e ) { }




//##############################
//##########
//##########  Progress Window Constructor
//##########

public ProgressDialog( BehaviorSpace behaviorSpace ) {
	// Modal and owned by the setup frame.
	super( behaviorSpace.setupFrame, true ) ;  // super constructor
	this.behaviorSpace = behaviorSpace ;
	graphManager = new GraphManager() ;
	addWindowListener( this ) ;  // our listener is this object
	setTitle( "Running Experiment" ) ;
	Dimension wndSize = getToolkit().getScreenSize() ;  // create coordinates
	setLocation( wndSize.width / 8, wndSize.height / 8 ) ;  // start at (1/8, 1/8)
	setBackground( Color.lightGray ) ;
	Font labelFont = new Font( "", Font.BOLD, 12 ) ;
	valuesPanel = new Panel() ;
	valuesPanelGridbag = new GridBagLayout() ;
	valuesPanel.setLayout( valuesPanelGridbag ) ;
	runCounterLabel = new Label( "" ) ;
	runCounterLabel.setFont( labelFont ) ;
	timeClicksCounterLabel = new Label( "" ) ;
	timeClicksCounterLabel.setFont( labelFont ) ;
	graphicsCheckbox = new Checkbox( "view graphics?", true ) ; 
	graphicsCheckbox.addItemListener( this ) ;
	abortButton = new Button( " Abort " ) ;
	abortButton.addActionListener( this ) ;
	// Must exist before the layout below adds it.
	graph = graphManager.createGraph( "Behavior Plot", false ) ;  // create the graph
	GridBagLayout gridbag = new GridBagLayout() ;  // grid bag to hold components
	GridBagConstraints c = new GridBagConstraints() ;  // constraints for each component
	setLayout( gridbag ) ;  // initialize windows gridbag
	c.anchor = GridBagConstraints.NORTH ;
	c.insets = new Insets( 10, 10, 10, 10 ) ;
	// The view panel spans four rows at the left. The run label, time label, values panel and
	// graph each take REMAINDER width, stacking in the column to its right.
	c.gridheight = 4 ;
	gridbag.setConstraints( graphicsPanel, c ) ;
	add( graphicsPanel ) ;
	c.anchor = GridBagConstraints.CENTER ;
	c.gridheight = 1 ;
	c.fill = GridBagConstraints.HORIZONTAL ;
	c.weightx = 1.0 ;
	c.insets = new Insets( 5, 10, 0, 10 ) ;
	c.gridwidth = GridBagConstraints.REMAINDER ;
	gridbag.setConstraints( runCounterLabel, c ) ;
	add( runCounterLabel ) ;
	c.insets = new Insets( 0, 10, 0, 10 ) ;
	gridbag.setConstraints( timeClicksCounterLabel, c ) ;
	add( timeClicksCounterLabel ) ;
	gridbag.setConstraints( valuesPanel, c ) ;
	add( valuesPanel ) ;
	c.insets = new Insets( 10, 10, 0, 10 ) ;
	c.fill = GridBagConstraints.NONE ;
	c.weightx = 0 ;
	gridbag.setConstraints( graph, c ) ;
	add( graph ) ;
	// Width 1 lets the checkbox and Abort button share the bottom row; weightx 1 and EAST push the
	// button to the right.
	c.gridwidth = 1 ;
	c.insets = new Insets( 0, 10, 10, 10 ) ;
	gridbag.setConstraints( graphicsCheckbox, c ) ;
	add( graphicsCheckbox ) ;
	c.weightx = 1 ;
	c.anchor = GridBagConstraints.EAST ;
	c.insets = new Insets( 10, 10, 10, 10 ) ;
	gridbag.setConstraints( abortButton, c ) ;
	add( abortButton ) ;
	pack() ;
	// Size stays whatever pack() computed.
	setResizable( false ) ;
}

}
