/*
 * Holds an experiment's shared state, which the setup and evaluation classes of this package read
 * and write: the engine, a copy of the model's slider blocks and one SliderDescriptor per slider,
 * in matching order. Only the first showSetupFrame call builds this state and its window; later
 * calls reuse both.
 */
package nLogo.compare;

import java.util.Vector;

import nLogo.event.CompileAllEventRaiser;
import nLogo.window.CompilerWindow;
import nLogo.window.Engine;

/**
 * BehaviorSpace runs the model once for every combination of values of its sliders, measuring a
 * behavior reporter each time click, and then lets the user compare the runs. It holds the
 * experiment's setup; showSetupFrame opens its window.
 */
public class BehaviorSpace implements CompileAllEventRaiser {

	public Engine nle ;
	SetupFrame setupFrame ;
	SetupPanel setupPanel ;
	Vector sliders ;  // the model's SLIDER blocks
	Vector sliderDescriptors ;  // one per slider, in the same order
	boolean comparisonEvaluationMode = false ;  // true once runs are being evaluated
	String behaviorCode = "" ;
	private CompilerWindow compiler ;

	public BehaviorSpace( Engine nle, CompilerWindow compiler ) {
		this.nle = nle ;
		this.compiler = compiler ;
	}

	/**
	 * Opens the setup window for the sliders of the loaded model, or brings the open one to the
	 * front. Each slider starts with its current value as the one value to try.
	 */
	public void showSetupFrame() {
		if( setupFrame == null ) {
			// A shallow clone: the list is new, but each slider's field vector is shared with the
			// engine.
			sliders = (Vector) nle.sliders.clone() ;
			sliderDescriptors = new Vector() ;
			for( int i = 0 ; i < sliders.size() ; i++ ) {
				Vector fields = (Vector) sliders.elementAt(i) ;
				// Field 6 is the name, which SetupPanel also passes to setGlobal; fields 9, 7, 8
				// and 10 are parsed as numbers in that order.
				sliderDescriptors.addElement( new SliderDescriptor( (String) fields.elementAt(6),
					number( fields, 9 ), number( fields, 7 ), number( fields, 8 ), number( fields, 10 ) ) ) ;
			}
			setupFrame = new SetupFrame( this, compiler ) ;
			setupPanel = setupFrame.getPanel() ;
		}
		setupFrame.setVisible( true ) ;
		setupFrame.toFront() ;
	}

	private static double number( Vector fields, int index ) {
		// Trims before parsing; a non-numeric field throws NumberFormatException out of
		// showSetupFrame.
		return Double.parseDouble( ( (String) fields.elementAt( index ) ).trim() ) ;
	}

}
