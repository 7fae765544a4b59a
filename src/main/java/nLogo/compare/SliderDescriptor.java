package nLogo.compare;

import java.util.StringTokenizer;

import nLogo.util.ArrayList;
import nLogo.util.Exceptions;
import nLogo.util.Utils;

//##############################
//##########
//##########  SliderDescriptor
//##########
//##########  (BehaviorSpace slider
//##########  "backbone" objects)
//##########

class SliderDescriptor {

	String name ;
	boolean inListForm ;
	ArrayList values ;
	ArrayList orderedValues ;
	double firstValue ;
	double lastValue ;
	double increment ;
	double min ;
	double max ;
	int currentValIndex = 0 ;
	Double currentValue ;
	double modelSpaceValue ;
	boolean empty ;

	boolean isEmpty() { return empty ; }  // return whether this SliderDescriptor is "empty"
	/**
	 * In list form an empty values list yields "".
	 */
	String getValuesString( boolean listForm ) {
		String valString = "" ;
		if( listForm ) {
			if( values.size() > 0 ) {
				valString += ( (Double) values.firstElement() ).toString() ;
				for( int i = 1 ; i < values.size() ; i++ )
					valString += ", " + ( (Double) values.elementAt(i) ).toString() ;
				return valString ;
			}
		}
		else
			return "From " + firstValue + " to " + lastValue + " by increments of " + 
				increment ;
		return valString ;
	}  // create a pretty-print string of this SliderDescriptor's values
	/**
	 * Tokens may be split by spaces, commas, semicolons, tabs or line breaks, and "" yields an
	 * empty list. One unparseable token makes the whole result null.
	 */
	static ArrayList parseString( String valuesString ) {
		try {  // turn values-string into ArrayList
			ArrayList values = new ArrayList() ;
			StringTokenizer tokenizer = new StringTokenizer(valuesString, " ,;\t\n\r") ;
			while( tokenizer.hasMoreTokens() )
				values.addElement( Double.valueOf(tokenizer.nextToken()) ) ;
			return values ;
		} catch( Exception e ) { Exceptions.handle( e ) ; return null ; }
	}
	/**
	 * Counts the values a run steps through, as hasMoreValues steps: on while firstValue +
	 * increment * i is below lastValue. For example, 0 to 10 by 3 gives 5 values (0, 3, 6, 9, 10),
	 * 10 to 11 by 0.1 gives 11, and the empty placeholder (0 to 0 by 0) gives 1.
	 */
	int numValues() {  // indicate how many values this SliderDescriptor has (including 
					// low & high endpoints)
		if( inListForm )
			return values.size() ;
		int i = 0 ;
		while( firstValue + ( increment * i ) < lastValue )
			i++ ;
		return 1 + i ;
	}
	/**
	 * Range-form values never repeat, so the answer there is always 1.
	 */
	int numInstances( double value ) {  // if this value occurs more than once in our 
					// values ArrayList, then indicate so, so BehaviorSpace can label
					// same-value runs, so user can tell them b/w in output table
		if( inListForm ) {
			int instances = 0 ;
			for( int i = 0 ; i < values.size() ; i++ )
				if( ( (Double) values.elementAt(i) ).doubleValue() == value )
					instances++ ;
			return instances ;
		}
		else
			return 1 ;
	}
	/**
	 * Counts equal entries before index, so a value's first occurrence is 0. The empty check
	 * matters because the placeholder entry is not a Double.
	 */
	int instanceOfValue( int index ) {  // if this value occurs before in our values 
					// ArrayList, then indicate how many times so, so BehaviorSpace can
					// label same-value runs, so user can tell them b/w in output table
		if( empty || !inListForm ) return 0 ;  // range-form values never repeat
		int instances = 0 ;
		// index is into the ordered values, as ithValue( index, true ) takes it
		double value = (Double) orderedValues.elementAt( index ) ;
		for( int i = 0 ; i < index ; i++ )
			if( ( (Double) orderedValues.elementAt(i) ).doubleValue() == value )
				instances++ ;
		return instances ;
	}
	/**
	 * The final partial step is clamped. For 0 to 10 by 3, i=4 gives 10, and i=5 and beyond give
	 * 0.
	 */
	double ithValue( int i, boolean ordered ) {  // calculate the i^th value this 
					// SliderDescriptor's ArrayList or range conceptually contains
		if( inListForm )
			if( ordered )
				return ( (Double) orderedValues.elementAt(i) ).doubleValue() ;
			else
				return ( (Double) values.elementAt(i) ).doubleValue() ;
		else {
			double ithValue = firstValue + ( increment * i ) ;
			if( ithValue <= lastValue )
				return ithValue ;
			else if( ( ithValue - increment ) < lastValue )
				return lastValue ;
			else
				return 0 ;
		}
	}
	boolean hasMoreValues() {
		if( inListForm )
			return ( currentValIndex + 1 < values.size() ) ;
		else  // range form value list
			return ( firstValue + ( increment * currentValIndex ) < lastValue ) ;
	}
	/**
	 * Wraps to the first value after the last. For example, 0 to 10 by 3 runs 0, 3, 6, 9, 10, then
	 * 0.
	 */
	void incrementCurrentValue() {
		currentValIndex++ ;
		if( inListForm ) {
			if( currentValIndex == values.size() )
				resetCurrentValue() ;
			else
				currentValue = (Double) values.elementAt( currentValIndex ) ;
		}
		else {  // range form value list
			double newValue = firstValue + ( increment * currentValIndex ) ;
			if( currentValue.doubleValue() == lastValue )
				resetCurrentValue() ;
			else
			if( newValue > lastValue )
				currentValue = new Double( lastValue ) ;
			else
				currentValue = new Double( newValue ) ;
		}
	}
	void resetCurrentValue() {
		currentValIndex = 0 ;
		if( inListForm )
			currentValue = (Double) values.firstElement() ;
		else
			currentValue = new Double( firstValue ) ;
	}
	public String toString() { return name + " descriptor" ; }

			// List-form constructor
	SliderDescriptor( String name, double initialValue, double min, double max, double increment ) {
		this.name = name ;
		this.min = min ;
		this.max = max ;
		this.increment = increment ;
		firstValue = min ;
		lastValue = max ;
		inListForm = true ;  // default value
		empty = false ;
		values = new ArrayList() ;
		// Only the stored list entry goes through Utils.approximate; currentValue and
		// modelSpaceValue keep initialValue as given.
		values.addElement( new Double( Utils.approximate( initialValue, 2 ) ) ) ;
		orderedValues = Utils.sortNumbers( values ) ;
		currentValue = new Double( initialValue ) ;
		modelSpaceValue = initialValue ;
	}
			// Initially-"empty" constructor
	SliderDescriptor() {
		// Placeholder so values has one element. It is a String, so any Double cast on it fails.
		empty = true ;
		values = new ArrayList() ;
		values.addElement( "meaningless value" ) ;
	}
			// Duplicating clone constructor
	SliderDescriptor( SliderDescriptor orig ) {
		// values and orderedValues are the same list objects as orig's, so changes show in both.
		// empty is not copied and stays false.
		name = orig.name ; inListForm = orig.inListForm ;
		values = orig.values ; orderedValues = orig.orderedValues ;
		firstValue = orig.firstValue ; lastValue = orig.lastValue ;
		increment = orig.increment ; currentValIndex = orig.currentValIndex ;
		currentValue = orig.currentValue ; modelSpaceValue = orig.modelSpaceValue ;
		min = orig.min ; max = orig.max ;
	}

}
