/*
 * Maps the scrollbar position to an index into the descriptor's values: the constructor starts the
 * thumb at the value equal to modelSpaceValue, and each move writes the chosen value back into the
 * shared descriptor, relabels it and has the evaluation frame's fitness landscape recompute.
 */
package nLogo.compare;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * A slider over the values a varied slider took in the experiment; the value chosen is the one
 * it is held at (its modelSpaceValue) in the fitness landscape, which is then updated.
 */
class ComparisonSlider extends Panel implements AdjustmentListener {

	private EvaluationFrame evalFrame ;
	private SliderDescriptor descriptor ;
	private Scrollbar scrollbar ;
	private Label valueLabel ;

	ComparisonSlider( EvaluationFrame evalFrame, SliderDescriptor descriptor ) {
		this.evalFrame = evalFrame ;
		this.descriptor = descriptor ;
		int index = 0 ;
		// Uses exact equality: when no value equals modelSpaceValue the thumb starts at index 0,
		// and among duplicates the last match wins.
		for( int i = 0 ; i < descriptor.numValues() ; i++ )
			if( descriptor.ithValue( i, true ) == descriptor.modelSpaceValue )
				index = i ;
		// A visible amount of 1 and a maximum of numValues let the value run from 0 to numValues -
		// 1.
		scrollbar = new Scrollbar( Scrollbar.HORIZONTAL, index, 1, 0, descriptor.numValues() ) ;
		scrollbar.addAdjustmentListener( this ) ;
		valueLabel = new Label( descriptor.name + ":   " + descriptor.ithValue( index, true ) ) ;
		setLayout( new BorderLayout() ) ;
		add( valueLabel, "North" ) ;
		add( scrollbar, "Center" ) ;
	}

	public void adjustmentValueChanged( AdjustmentEvent e ) {
		descriptor.modelSpaceValue = descriptor.ithValue( scrollbar.getValue(), true ) ;
		valueLabel.setText( descriptor.name + ":   " + descriptor.modelSpaceValue ) ;
		evalFrame.fitnessLandscape.updateFitnesses() ;
	}

}
