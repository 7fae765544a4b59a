/*
 * Validates the form, then runs every combination on a background thread while the modal
 * ProgressDialog holds the event thread's caller. The thread drives the engine through setGlobal,
 * command and report, plots each measurement and stores each run's DataSet, then hands closing the
 * dialog and opening the evaluation back to the event thread with invokeLater. The volatile
 * aborted flag is the only signal between the threads: userAbort sets it, and the run loops check
 * it between clicks and between runs.
 */
package nLogo.compare;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import nLogo.awt.OptionDialog;
import nLogo.event.GraphicsModeEvent;
import nLogo.event.GraphicsModeEventRaiser;
import nLogo.util.Exceptions;
import nLogo.window.CompilerWindow;
import nLogo.window.graphing.GraphManager;

/**
 * The experiment setup: the sliders with the values to try, the behavior reporter and the time
 * limit. Running the experiment runs the model once for every combination of the sliders' values
 * (set the sliders, setup, then go each time click up to the time limit, measuring the behavior
 * after setup and after each click), with a ProgressDialog showing the runs, and then opens an
 * EvaluationFrame on the results.
 */
class SetupPanel extends Panel implements ActionListener, GraphicsModeEventRaiser {

	BehaviorSpace behaviorSpace ;
	private Frame frame ;
	private List slidersList = new List( 6 ) ;
	private Label runsLabel = new Label( "" ) ;
	private Button editButton = new Button( "Edit Slider Values..." ) ;
	private Button runButton = new Button( "Run Experiment" ) ;
	private TextField behaviorText = new TextField( "", 30 ) ;
	private TextField timeLimitText = new TextField( "100", 6 ) ;
	private ProgressDialog progressDialog ;
	private volatile boolean aborted ;

	/**
	 * Accepts whatever Double.valueOf parses, which includes leading and trailing spaces, "NaN"
	 * and "Infinity".
	 */
	static boolean stringIsValidDouble( String s ) {
		try { Double.valueOf( s ) ; return true ; }
		catch( NumberFormatException e ) { return false ; }
	}

	/**
	 * Lists each slider with its values to try, and the number of runs they make.
	 */
	void sliderValuesChanged() {
		slidersList.removeAll() ;
		int runs = 1 ;
		for( int i = 0 ; i < behaviorSpace.sliderDescriptors.size() ; i++ ) {
			SliderDescriptor d = (SliderDescriptor) behaviorSpace.sliderDescriptors.elementAt(i) ;
			slidersList.add( d.name + ":   " + d.getValuesString( d.inListForm ) ) ;
			// Runs are the product of the sliders' value counts: sliders with 2, 5 and 4 values
			// give 40, and with no sliders the count stays 1.
			runs *= d.numValues() ;
		}
		runsLabel.setText( "Total runs: " + runs ) ;
	}

	void userAbort() { aborted = true ; }

	public void actionPerformed( ActionEvent e ) {
		if( e.getSource() == editButton ) {
			// The pulldown gets the slider names in descriptor order before it is shown, so an
			// item's index matches its descriptor's index.
			SliderDialog dialog = new SliderDialog( this, frame ) ;
			for( int i = 0 ; i < behaviorSpace.sliderDescriptors.size() ; i++ )
				dialog.slidersPulldown.add( ( (SliderDescriptor) behaviorSpace.sliderDescriptors.elementAt(i) ).name ) ;
			dialog.display() ;
		}
		else if( e.getSource() == runButton )
			runExperiment() ;
	}

	private void runExperiment() {
		String[] options = { " OK " } ;
		// Both checks come before anything starts; a failure shows a one-button message and
		// returns without running.
		if( behaviorText.getText().trim().equals( "" ) ) {
			OptionDialog.show( frame, "Experiment Error", "Please enter a behavior reporter.", options ) ;
			return ;
		}
		if( !stringIsValidDouble( timeLimitText.getText() ) ) {
			OptionDialog.show( frame, "Experiment Error", "The time limit must be a number.", options ) ;
			return ;
		}
		behaviorSpace.behaviorCode = behaviorText.getText().trim() ;
		// The loop floors a fractional limit: 2.5 still measures at clicks 0, 1 and 2.
		final double timeLimit = Double.valueOf( timeLimitText.getText() ).doubleValue() ;
		// Cleared before the thread starts, so an earlier abort cannot stop this experiment.
		aborted = false ;
		progressDialog = new ProgressDialog( behaviorSpace ) ;
		progressDialog.initialize() ;
		// The runs get their own thread because showing the modal dialog below holds this call
		// until the experiment ends.
		new Thread( "BehaviorSpace" ) {
			public void run() { runAll( timeLimit ) ; }
		}.start() ;
		progressDialog.setVisible( true ) ;  // modal: runAll closes it
	}

	/**
	 * Steps the sliders through their values like an odometer, the last slider fastest. A run
	 * is stored under its key, each slider's value followed by a space; a key that comes again
	 * is stored as key + " " + n for its n-th repeat, and listed in multiKeys.
	 */
	private void runAll( double timeLimit ) {
		// Final, so the invokeLater task at the end can pass the results on to evaluate.
		final Hashtable dataHash = new Hashtable() ;
		// multiKeys lists each repeated key, multiKeysSizes holds the next repeat number for that
		// key (starting at 1), and multiKeysRefs holds a 0 per key that is only handed on to
		// EvaluationFrame.
		final Vector multiKeys = new Vector(), multiKeysSizes = new Vector(), multiKeysRefs = new Vector() ;
		Vector descriptors = behaviorSpace.sliderDescriptors ;
		GraphManager graphManager = progressDialog.graphManager ;
		try {
			for( int s = 0 ; s < descriptors.size() ; s++ )
				( (SliderDescriptor) descriptors.elementAt(s) ).resetCurrentValue() ;
			boolean more = true ;
			while( more && !aborted ) {
				String key = "" ;
				// Each slider's global is set in the model before setup runs, so setup starts from
				// this combination.
				for( int s = 0 ; s < descriptors.size() ; s++ ) {
					SliderDescriptor d = (SliderDescriptor) descriptors.elementAt(s) ;
					key += d.currentValue + " " ;
					behaviorSpace.nle.setGlobal( (String) ( (Vector) behaviorSpace.sliders.elementAt(s) ).elementAt(6), d.currentValue ) ;
				}
				progressDialog.updateCurrentValuesPanel() ;
				progressDialog.resetTimeClicksCounter() ;
				progressDialog.resetGraph() ;
				// The measurement taken right after setup becomes point 0 of the run.
				behaviorSpace.nle.command( "setup()", nLogo.agent.Observer.class ) ;
				// Clicks 0 to timeLimit give timeLimit + 1 points; an abort stops the run between
				// clicks.
				for( int t = 0 ; t <= timeLimit && !aborted ; t++ ) {
					if( t > 0 ) {
						behaviorSpace.nle.command( "go()", nLogo.agent.Observer.class ) ;
						progressDialog.incrementTimeClicksCounter() ;
					}
					// The result is cast to Double, so a reporter that gives anything else throws
					// ClassCastException, which the catch below turns into an ended experiment.
					Double behavior = (Double) behaviorSpace.nle.report( behaviorSpace.behaviorCode ) ;
					graphManager.selectGraphNoCreate( "Behavior Plot" ) ;
					graphManager.selectOrCreatePen( "Behavior Pen" ) ;
					graphManager.plot( behavior.doubleValue() ) ;
					progressDialog.updateGraphics() ;
				}
				if( aborted ) break ;
				DataSet dataSet = new DataSet( progressDialog.getCurrentRunData() ) ;
				// For a repeated key K: the second run with K adds K to multiKeys with size 1, is
				// stored as K + " 1" and raises the size to 2; the third is stored as K + " 2".
				// K's size thus ends at its total number of runs.
				if( dataHash.containsKey( key ) ) {
					int index = multiKeys.indexOf( key ) ;
					if( index == -1 ) {
						multiKeys.addElement( key ) ;
						multiKeysSizes.addElement( Integer.valueOf( 1 ) ) ;
						multiKeysRefs.addElement( Integer.valueOf( 0 ) ) ;
						index = multiKeys.size() - 1 ;
					}
					int n = ( (Integer) multiKeysSizes.elementAt( index ) ).intValue() ;
					dataHash.put( key + " " + n, dataSet ) ;
					multiKeysSizes.setElementAt( Integer.valueOf( n + 1 ), index ) ;
				}
				else
					dataHash.put( key, dataSet ) ;
				// Odometer step: from the last slider back, each slider advances, and the first
				// one that still had more values stops the carry. With two sliders of two values
				// each the runs go (a1 b1), (a1 b2), (a2 b1), (a2 b2); after the last one every
				// slider has wrapped and more stays false.
				more = false ;
				for( int s = descriptors.size() - 1 ; s >= 0 && !more ; s-- ) {
					SliderDescriptor d = (SliderDescriptor) descriptors.elementAt(s) ;
					more = d.hasMoreValues() ;
					d.incrementCurrentValue() ;  // wraps to its first value after the last
				}
				if( more ) progressDialog.incrementRunCounter() ;
			}
		} catch( Exception e ) {
			// Any exception ends all the runs, is reported through the engine's runtimeError and
			// counts as an abort, so no evaluation opens.
			aborted = true ;
			behaviorSpace.nle.runtimeError( this, null, null, e ) ;
		}
		// Raised on every exit from the runs, whether they finished or were aborted.
		new GraphicsModeEvent( this, true ).raise() ;
		// Copied into a final local for the event-thread task, which hides and disposes the dialog
		// there and so releases the blocked setVisible in runExperiment.
		final boolean done = !aborted ;
		EventQueue.invokeLater( new Runnable() {
			public void run() {
				progressDialog.setVisible( false ) ;
				progressDialog.dispose() ;
				if( done ) evaluate( dataHash, multiKeys, multiKeysSizes, multiKeysRefs ) ;
			}
		} ) ;
	}

	/**
	 * Opens the evaluation on copies of the sliders, each held at first at its first value.
	 */
	private void evaluate( Hashtable dataHash, Vector multiKeys, Vector multiKeysSizes, Vector multiKeysRefs ) {
		try {
			Vector frozen = new Vector() ;
			for( int s = 0 ; s < behaviorSpace.sliderDescriptors.size() ; s++ ) {
				SliderDescriptor d = new SliderDescriptor( (SliderDescriptor) behaviorSpace.sliderDescriptors.elementAt(s) ) ;
				// ComparisonSlider matches modelSpaceValue against the value list, so each thumb
				// starts at index 0.
				d.modelSpaceValue = d.ithValue( 0, true ) ;
				frozen.addElement( d ) ;
			}
			behaviorSpace.comparisonEvaluationMode = true ;
			new EvaluationFrame( behaviorSpace, dataHash, multiKeys, multiKeysSizes, multiKeysRefs, frozen ).display() ;
		} catch( Exception e ) { Exceptions.handle( e ) ; }
	}

	SetupPanel( BehaviorSpace behaviorSpace, Frame frame, CompilerWindow compiler ) {
		this.behaviorSpace = behaviorSpace ;
		this.frame = frame ;
		editButton.addActionListener( this ) ;
		runButton.addActionListener( this ) ;
		Font labelFont = new Font( "", Font.BOLD, 12 ) ;
		Label slidersLabel = new Label( "Sliders and the values to try:" ) ;
		slidersLabel.setFont( labelFont ) ;
		GridBagLayout gridbag = new GridBagLayout() ;
		GridBagConstraints c = new GridBagConstraints() ;
		setLayout( gridbag ) ;
		c.insets = new Insets( 5, 10, 5, 10 ) ;
		c.anchor = GridBagConstraints.WEST ;
		c.fill = GridBagConstraints.HORIZONTAL ;
		c.gridwidth = GridBagConstraints.REMAINDER ;
		Object[] rows = { slidersLabel, slidersList, runsLabel, editButton,
			new Label( "Behavior reporter:" ), behaviorText,
			new Label( "Time limit (clicks):" ), timeLimitText, runButton } ;
		// The i > 2 test keeps the sliders heading and the runs count, both Labels, on rows of
		// their own.
		for( int i = 0 ; i < rows.length ; i++ ) {
			// labels and their fields share a row; everything else has a row of its own
			c.gridwidth = ( rows[i] instanceof Label && i > 2 ) ? 1 : GridBagConstraints.REMAINDER ;
			gridbag.setConstraints( (java.awt.Component) rows[i], c ) ;
			add( (java.awt.Component) rows[i] ) ;
		}
		// Fills the list and the run count before the panel is first shown.
		sliderValuesChanged() ;
	}

}
