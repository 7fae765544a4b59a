/*
 * Computes the point statistics in the constructor and each fit only on request, with a flag
 * recording that it has run. Both fits go through fitLine; the exponential one feeds it
 * logarithms, so the slope becomes exponA and e to the intercept gives exponC.
 */
package nLogo.compare;

import java.util.Vector;

/**
 * One run's behavior data: the value measured after setup and after each time click (point i is
 * at time i), its point statistics, and least-squares fits of a line y = a x + b and of an
 * exponential curve y = c e^(exponA x). chi2 and exponChi2 are the sums of the squared
 * differences between the data and the fit.
 */
class DataSet {

	Vector dataPoints ;
	double minValue, maxValue, avgValue, lastValue ;
	int timeClicks ;

	double a, b, chi2, bestFitLineY1, bestFitLineY2 ;
	boolean alreadyCalculatedLinear = false ;

	double exponA, exponC, exponChi2 ;
	Vector bestFitCurvePoints ;
	boolean badExponData = false ;
	boolean alreadyCalculatedExpon = false ;

	DataSet( Vector dataPoints ) {
		this.dataPoints = dataPoints ;
		// Point 0 is taken after setup, so n points span n - 1 clicks.
		timeClicks = dataPoints.size() - 1 ;
		minValue = Double.MAX_VALUE ; maxValue = -Double.MAX_VALUE ;
		double sum = 0 ;
		for( int i = 0 ; i < dataPoints.size() ; i++ ) {
			double y = y( i ) ;
			minValue = Math.min( minValue, y ) ;
			maxValue = Math.max( maxValue, y ) ;
			sum += y ;
		}
		avgValue = sum / dataPoints.size() ;
		lastValue = y( timeClicks ) ;
	}

	private double y( int i ) { return ( (Double) dataPoints.elementAt(i) ).doubleValue() ; }

	/**
	 * Least-squares line through the points (i, ys[i]); returns { slope, intercept }. Points
	 * with a NaN y are left out; with none left the intercept is -Infinity (e^intercept is 0).
	 */
	private static double[] fitLine( double[] ys ) {
		double n = 0, sx = 0, sy = 0, sxx = 0, sxy = 0 ;
		for( int i = 0 ; i < ys.length ; i++ )
			if( !Double.isNaN( ys[i] ) ) {
				n++ ; sx += i ; sy += ys[i] ; sxx += i * i ; sxy += i * ys[i] ;
			}
		double d = n * sxx - sx * sx ;
		// d is zero when fewer than two points are kept (one point at i gives 1·i² - i² = 0); the
		// slope is then 0 and the intercept is the mean y.
		double slope = ( d == 0 ) ? 0 : ( n * sxy - sx * sy ) / d ;
		return new double[] { slope, ( n == 0 ) ? Double.NEGATIVE_INFINITY : ( sy - slope * sx ) / n } ;
	}

	void calculateLinearStatistics() {
		double[] ys = new double[ dataPoints.size() ] ;
		for( int i = 0 ; i < ys.length ; i++ ) ys[i] = y( i ) ;
		double[] fit = fitLine( ys ) ;
		a = fit[0] ; b = fit[1] ;
		chi2 = 0 ;
		// For ys 1, 3, 5: n = 3, sx = 3, sy = 9, sxx = 5, sxy = 13, d = 6, so a = 2, b = 1 and
		// chi2 = 0.
		for( int i = 0 ; i < ys.length ; i++ ) chi2 += Math.pow( ys[i] - ( a * i + b ), 2 ) ;
		bestFitLineY1 = b ;
		bestFitLineY2 = a * timeClicks + b ;
		alreadyCalculatedLinear = true ;
	}

	/**
	 * Fits ln|y| with a line, so the data must keep one sign: data with both positive and
	 * negative values is marked bad and not fitted. Zeros are left out of the fit.
	 */
	void calculateExponStatistics() {
		// Set before the early return, so bad data also counts as calculated.
		alreadyCalculatedExpon = true ;
		badExponData = ( minValue < 0 && maxValue > 0 ) ;
		if( badExponData ) return ;
		// Data with no positive values is mirrored to positive with sign -1 before the log and
		// mirrored back in exponC.
		double sign = ( minValue < 0 ) ? -1 : 1 ;
		double[] logs = new double[ dataPoints.size() ] ;
		for( int i = 0 ; i < logs.length ; i++ )
			logs[i] = ( y( i ) == 0 ) ? Double.NaN : Math.log( sign * y( i ) ) ;
		double[] fit = fitLine( logs ) ;
		exponA = fit[0] ;
		exponC = sign * Math.exp( fit[1] ) ;
		exponChi2 = 0 ;
		bestFitCurvePoints = new Vector() ;
		for( int i = 0 ; i < logs.length ; i++ ) {
			double fitted = exponC * Math.exp( exponA * i ) ;
			bestFitCurvePoints.addElement( Double.valueOf( fitted ) ) ;
			exponChi2 += Math.pow( y( i ) - fitted, 2 ) ;
		}
	}

}
