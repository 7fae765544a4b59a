/*
 * Draws a grid of colored cells for two chosen sliders of a behavior space, where each cell's blue
 * intensity shows how well one run scores, and reports the hovered cell back to the evaluation
 * frame. updateDisplay and updateFitnesses each run computeSubspaceMeans and then
 * setFitnessValues; that order matters because getFitness standardizes slope and chi2 against the
 * means and variances the first method stores. Both passes find each run's DataSet through a key
 * made from the frozen sliders' values. setFitnessValues fills fitnessGrid, dataGrid and the
 * min/max range that drawGrid uses to scale colors. mouseMoved turns the pointer position into
 * cell indices and sends that run to the frame's graph.
 */
package nLogo.compare;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import nLogo.util.Exceptions;

class FitnessLandscape extends Canvas implements MouseListener, MouseMotionListener
{
	private final Color COLOR = Color.blue;
  private final int DEFAULT_GRID_WIDTH = 200;
  private final int DEFAULT_CELL_WIDTH = 40;

  private int cellWidth = DEFAULT_CELL_WIDTH;
  private int gridWidth = DEFAULT_GRID_WIDTH;
  private int gridHeight = DEFAULT_GRID_WIDTH;
  
	private BehaviorSpace behaviorSpace;
	private EvaluationFrame evalFrame;

  private SliderDescriptor slider1;
  private SliderDescriptor slider2;
  /**
   * Starts outside any real cell, so the first hover over a valid cell never matches and always
   * updates the frame.
   */
  private int[] currentCellCoords = new int[] {-1,-1};
  private boolean fitnessesCalculated = false;
  /**
   * Set by computeSubspaceMeans when an exponential fit failed; while the curve type is
   * exponential it stops mouseMoved from reporting cells.
   */
  private boolean badExponRunData = false;

  /**
   * Both grids are indexed [slider1 value index][slider2 value index], and setFitnessValues
   * reallocates them on each call.
   */
  private double[][] fitnessGrid;
  private DataSet[][] dataGrid;
  private double meanA;
  private double meanExponA;
  private double varianceA;
  private double varianceExponA;
  /**
   * Range of all cell fitnesses, used by drawGrid to scale each cell to a color between 0 and 1.
   */
  private double minFitness;
  private double maxFitness;
  private double meanChi2;
  private double meanExponChi2;
  private double varianceChi2;
  private double varianceExponChi2;


  void fitnessesCalculated(boolean c)
  {
    fitnessesCalculated = c;
  }
  
  void slider1(SliderDescriptor slider)
  {
    slider1 = slider;
  }
  
  void slider2(SliderDescriptor slider)
  {
    slider2 = slider;
  }
  
  public void paint(Graphics g)
  {
    // The sliders are compared by reference, so the grid is drawn only for two different
    // descriptor objects.
    if (fitnessesCalculated && slider1 != null && slider2 != null && slider1 != slider2)
    {
		  drawGrid(g);
    }
    else
    {
      g.setColor(Color.gray);
      g.fillRect(0, 0, getBounds().width, getBounds().height);
    }
  }
	
  private final void drawGrid(final Graphics g)
  {
    float colorValue;

      // "x" refers to position along slider1
      // "y" refers to position along slider2

    for (int x = 0; x < slider1.numValues(); x++)
    {
      for (int y = 0; y < slider2.numValues(); y++)
      {
      
          // flip vertically so that the first slider2 value is drawn in the bottom row

        colorValue = 0.0f;
        // When every cell has the same fitness the range is zero, so the division is skipped and
        // every cell is drawn black.
        if (( maxFitness - minFitness ) != 0.0)
            colorValue = (float)((float)(fitnessGrid[x][slider2.numValues() - 1 - y] - minFitness)
                                 / (float)(maxFitness - minFitness));
          
        // Only the blue channel varies; for example min -2, max 2 and fitness 1 give (1 - -2) / 4
        // = 0.75.
        g.setColor(new Color(0.0f, 0.0f, colorValue));

        // Screen row y shows slider2 index numValues - 1 - y, so with 3 values the top row (y = 0)
        // shows index 2 and the bottom row shows index 0.
        g.fillRect(x * cellWidth, y * cellWidth, cellWidth, cellWidth);
      }
    }
  }

	void updateDisplay()
  {
    if (slider1 == null || slider2 == null || slider1 == slider2)
    {
      repaint();
      return;
    }
    
    // Cells shrink only when the default 40-pixel cells would pass 200 pixels: 8 values need 320,
    // so cellWidth = rint(200 / 8) = 25; 3 values need 120, so cells stay 40 wide.
    if (Math.max(slider1.numValues(), slider2.numValues()) * DEFAULT_CELL_WIDTH > DEFAULT_GRID_WIDTH)
    {
      cellWidth = (int)Math.rint((double)(DEFAULT_GRID_WIDTH) / (double)(Math.max(slider1.numValues(), slider2.numValues())));
    }
    else
    {
      cellWidth = DEFAULT_CELL_WIDTH;
    }

    gridWidth = cellWidth * slider1.numValues();
    gridHeight = cellWidth * slider2.numValues();
    
    // Rounding can make the grid slightly larger than 200 pixels, for example 7 values give
    // rint(28.57) = 29 and 203 pixels.
    setSize(gridWidth, gridHeight);

    computeSubspaceMeans();
    setFitnessValues();

    // Draws straight away on the component's graphics instead of waiting for a repaint.
    Graphics g = getGraphics();
    drawGrid(g);
    g.dispose();
  }

  void updateFitnesses()
  {
    // Keeps the current cell size and only rescores, so it is meant for changes to the scoring
    // options rather than to the slider choice.
    if (slider1 == null || slider2 == null || slider1 == slider2 ||
        !(behaviorSpace.comparisonEvaluationMode))
      return;
    
    computeSubspaceMeans();
    setFitnessValues();

    Graphics g = getGraphics();
    drawGrid(g);
    g.dispose();

    // Forces the next mouseMoved to refresh the graph even if the pointer stays in the same cell.
    evalFrame.viewOptionChanged = true;
  }
	
  private final int[] getMouseCellCoords(Point point)
  {
    int[] cellCoords = new int[2];
    
    // A cell index is the pixel position divided by cellWidth.
    cellCoords[0] = point.x / cellWidth;
    // Rows are counted from the bottom edge to match drawGrid's flip; with height 120 and
    // cellWidth 40, y = 10 gives (120 - 10) / 40 = 2, the top row.
    cellCoords[1] = (getSize().height - point.y) / cellWidth;

    return cellCoords;
  }
  
  public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

	public void mouseMoved(MouseEvent e)
  {
		if (!(behaviorSpace.comparisonEvaluationMode) || slider1 == null ||
       slider2 == null || (evalFrame.curveType == EvaluationFrame.EXPONENTIAL &&
                           badExponRunData == true))
      return;
    
    int[] mouseCellCoords = getMouseCellCoords(e.getPoint());
    
    // Only the upper bounds are checked here; a null dataGrid entry marks a cell that
    // setFitnessValues never filled.
    if (mouseCellCoords[0] < slider1.numValues() &&
        mouseCellCoords[1] < slider2.numValues() &&
        dataGrid[mouseCellCoords[0]][mouseCellCoords[1]] != null)
    {
      // only update if we're inside a new cell (or we never initialized yet)

      if (!((mouseCellCoords[0] == currentCellCoords[0]) &&
            (mouseCellCoords[1] == currentCellCoords[1])) ||
          (evalFrame.viewOptionChanged == true))
      {
        evalFrame.viewOptionChanged = false;
        
        // Keeps the new coordinate array itself, which each hover creates anew.
        currentCellCoords = mouseCellCoords;
        
        evalFrame.addRunToGraph(slider1, currentCellCoords[0], slider2,
                                currentCellCoords[1]);
        evalFrame.setCurrentSpaceValues(slider1.name, currentCellCoords[0],
                                        slider2.name, currentCellCoords[1],
                                        fitnessGrid[currentCellCoords[0]][currentCellCoords[1]],
                                        minFitness,
                                        dataGrid[currentCellCoords[0]][currentCellCoords[1]]);
      }
    }
	}
	
  public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {}

  /**
   * Preferred, minimum and maximum sizes all equal the grid size set in updateDisplay, so a layout
   * cannot stretch the canvas past the drawn cells.
   */
  public Dimension getPreferredSize() {
		return new Dimension(gridWidth, gridHeight);
	}
	public Dimension getMinimumSize() {
		return new Dimension(gridWidth, gridHeight);
	}
	public Dimension getMaximumSize() {
		return new Dimension(gridWidth, gridHeight);
	}

  private final void computeSubspaceMeans()
  {
    try {
      // Cleared first so that a past failure does not keep blocking hovers once the data fits.
      badExponRunData = false;
      Vector sliders = evalFrame.getFrozenSliderDescriptors();
      String key = "";
      
      double sumA = 0.0;
      double sumMinValue = 0.0;
      double sumMaxValue = 0.0;
      double sumAvgValue = 0.0;
      double sumLastValue = 0.0;
      double sumExponA = 0.0;

      double sumVarianceA = 0.0;
      double sumVarianceExponA = 0.0;

      double sumTimeClicks = 0.0;
      
      double sumChi2 = 0.0;
      double sumExponChi2 = 0.0;
      double sumVarianceChi2 = 0.0;
      double sumVarianceExponChi2 = 0.0;
      
      DataSet dataSet;
    
      // Called before each pass over the grid, in this method and in setFitnessValues.
      evalFrame.resetDataAccess();

      for(int i = 0; i < slider1.numValues(); i++)
      {
        for(int j = 0; j < slider2.numValues(); j++)
        {
          // The key takes one value per frozen slider in that vector's order, each followed by a
          // space: the varying index for slider1 or slider2, otherwise that slider's fixed
          // modelSpaceValue.
          for(int s = 0; s < sliders.size(); s++)
          {
            if (sliders.elementAt(s) == slider1)
              key += slider1.ithValue(i, true) + " ";
            else if (sliders.elementAt(s) == slider2)
              key += slider2.ithValue(j, true) + " ";
            else
              key += ((SliderDescriptor)sliders.elementAt(s)).modelSpaceValue
                + " ";
          }

          dataSet = evalFrame.getRunData(key);

          // A run with no data ends the method before the means and variances are assigned, so
          // they keep their earlier values.
          if (dataSet == null)
          {
            System.out.println("Key didn't work: \"" + key + "\"");
            return;
          }

          // skip if the statistics were already calculated
          
          if (evalFrame.curveType == EvaluationFrame.LINEAR &&
              !dataSet.alreadyCalculatedLinear)
            dataSet.calculateLinearStatistics();
          else if (evalFrame.curveType == EvaluationFrame.EXPONENTIAL &&
              !dataSet.alreadyCalculatedExpon)
            dataSet.calculateExponStatistics();
          
          // Only the statistics of the current curve type are summed, so the means of the other
          // type come out as zero.
          if (evalFrame.curveType == EvaluationFrame.LINEAR)
          {
            sumA += dataSet.a;
            sumChi2 += dataSet.chi2;
          }
          else if (!(dataSet.badExponData))
          {
            sumExponA += dataSet.exponA;
            sumExponChi2 += dataSet.exponChi2;
          }
          else if (dataSet.badExponData)
          {
            // These values don't matter if we've had bad data

            badExponRunData = true;
            // The pass stops here, so the exponential means and variances keep their earlier
            // values until a later call succeeds.
            evalFrame.handleBadExponData();
            return;
          }

          sumMinValue += dataSet.minValue;
          sumMaxValue += dataSet.maxValue;
          sumAvgValue += dataSet.avgValue;
          sumLastValue += dataSet.lastValue;
          sumTimeClicks += dataSet.timeClicks;
          // The key is cleared after each cell so the next cell builds its own.
          key = "";
        }
      }

      // Means are taken over every cell of the two-slider grid, one run per cell.
      int numRuns = slider1.numValues() * slider2.numValues();
      meanA = sumA / (numRuns);
      meanChi2 = sumChi2 / (numRuns);

      meanExponA = sumExponA / numRuns;
      meanExponChi2 = sumExponChi2 / numRuns;


      evalFrame.resetDataAccess();
      
      for(int i = 0; i < slider1.numValues(); i++)
      {
        for(int j = 0; j < slider2.numValues(); j++)

        {
          for(int s = 0; s < sliders.size(); s++)
          {
            if (sliders.elementAt(s) == slider1)
              key += slider1.ithValue(i, true) + " ";
            else if (sliders.elementAt(s) == slider2)
              key += slider2.ithValue(j, true) + " ";
            else
              key += ((SliderDescriptor)sliders.elementAt(s)).modelSpaceValue
                + " ";
          }
      
          dataSet = evalFrame.getRunData(key);

          if (dataSet == null)
          {
            System.out.println("Key didn't work: \"" + key + "\"");
            return;
          }

          // The second pass sums squared deviations from the means just found, for the current
          // curve type only.
          if (evalFrame.curveType == EvaluationFrame.LINEAR)
          {
            sumVarianceA += Math.pow(dataSet.a - meanA, 2);
            sumVarianceChi2 += Math.pow(dataSet.chi2 - meanChi2, 2);
          }
          else
          {
            sumVarianceExponA += Math.pow(dataSet.exponA - meanExponA, 2);
            sumVarianceExponChi2 += Math.pow(dataSet.exponChi2 - meanExponChi2, 2);
          }
          
          key = "";
        }
      }

      // Sample variance divides by n - 1: slopes 1 and 3 have mean 2, squared deviations 1 + 1 =
      // 2, so variance 2 / 1 = 2. With one run the divisor is forced to 1 and the sum is 0.
      int numRunsMinus1 = numRuns - 1;
      if (numRunsMinus1 == 0)			// if only one data point, just leave out dividing by (# data points - 1).
        numRunsMinus1 = 1;
      
      varianceA = sumVarianceA / numRunsMinus1;
      
      varianceChi2 = sumVarianceChi2 / numRunsMinus1;

      varianceExponA = sumVarianceExponA / numRunsMinus1;
      varianceExponChi2 = sumVarianceExponChi2 / numRunsMinus1;

    } catch (Exception e) { Exceptions.handle(e); }
  }

  private final double getFitness(DataSet dataSet)
  {
    // Scores runs by their fitted slope and chi2 in one mode, and by a single point statistic in
    // the other.
    if (evalFrame.investigatingLinearStats )
    {
      // slopeOverError is a percentage that weighs slope against fit error; 75 gives a slope
      // weight of 0.75 and a chi2 weight of 0.25.
      double slopeWeight = evalFrame.slopeOverError / 100.0;

      if (evalFrame.curveType == EvaluationFrame.LINEAR)
      {
        double scaledA;
        double scaledChi2;

        // Standardizes against the grid-wide spread; zero variance means all slopes are equal, so
        // the raw deviation is used to avoid dividing by zero.
        if ( varianceA == 0 )
          scaledA = dataSet.a - meanA;
        else
          scaledA = (dataSet.a - meanA) / Math.sqrt(varianceA);

        if ( varianceChi2 == 0 )
          scaledChi2 = dataSet.chi2 - meanChi2;
        else
          scaledChi2 = (dataSet.chi2 - meanChi2) / Math.sqrt(varianceChi2);


        // Higher is better and a larger chi2 always lowers the score; with weight 0.75, scaledA 1
        // and scaledChi2 -0.5, INCREASING gives 0.75 + 0.125 = 0.875, and CONSTANT rewards slopes
        // near the grid mean.
        switch ( evalFrame.slopeSteepness )
        {
        case EvaluationFrame.INCREASING:
          return ( slopeWeight * scaledA - (1 - slopeWeight) * scaledChi2 ); // we're maximizing!
        case EvaluationFrame.DECREASING:
          return ( -1 * slopeWeight * scaledA - (1 - slopeWeight) * scaledChi2 );
        case EvaluationFrame.CONSTANT:
          return ( - slopeWeight * Math.abs( scaledA ) - (1 - slopeWeight) * scaledChi2 );
        }

        // Any other slopeSteepness gets this fixed score.
        return -999;	// no slope specification.
      }
      else
      {
        double scaledExponA;
        double scaledExponChi2;

        // Same standardization as the linear branch, applied to the exponential fit's parameter
        // and chi2.
        if ( varianceExponA == 0 )
          scaledExponA = dataSet.exponA - meanExponA;
        else
          scaledExponA = (dataSet.exponA - meanExponA) / Math.sqrt(varianceExponA);

        if ( varianceExponChi2 == 0 )
          scaledExponChi2 = dataSet.exponChi2 - meanExponChi2;
        else
          scaledExponChi2 = (dataSet.exponChi2 - meanExponChi2) / Math.sqrt(varianceExponChi2);

        switch ( evalFrame.slopeSteepness )
        {
        case EvaluationFrame.INCREASING:
          return ( slopeWeight * scaledExponA - (1 - slopeWeight) * scaledExponChi2 ); 	// we're maximizing!
        case EvaluationFrame.DECREASING:
          return ( -1 * slopeWeight * scaledExponA - (1 - slopeWeight) * scaledExponChi2 );
        case EvaluationFrame.CONSTANT:
          return (  - slopeWeight * Math.abs( scaledExponA ) - (1 - slopeWeight) * scaledExponChi2 );
        }

        return -999;	// no slope specification.
      }
    }

    else
    {
      // For each statistic, HIGH scores the raw value, LOW its negation and NEAR_0 minus its
      // absolute value, so the largest score is always the preferred run.
      switch (evalFrame.pointStatType)
      {
      case EvaluationFrame.MAX_VALUE:
        switch (evalFrame.statValue)
        {
        case EvaluationFrame.HIGH:
          return dataSet.maxValue;
        case EvaluationFrame.LOW:
          return (-1 * dataSet.maxValue);
        case EvaluationFrame.NEAR_0:
          return (-1 * Math.abs(dataSet.maxValue));
        }
        
      case EvaluationFrame.MIN_VALUE:
        switch (evalFrame.statValue)
        {
        case EvaluationFrame.HIGH:
          return dataSet.minValue;
        case EvaluationFrame.LOW:
          return (-1 * dataSet.minValue);
        case EvaluationFrame.NEAR_0:
          return (-1 * Math.abs(dataSet.minValue));
        }
        
      case EvaluationFrame.AVG_VALUE:
        switch (evalFrame.statValue)
        {
        case EvaluationFrame.HIGH:
          return dataSet.avgValue;
        case EvaluationFrame.LOW:
          return (-1 * dataSet.avgValue);
        case EvaluationFrame.NEAR_0:
          return (-1 * Math.abs(dataSet.avgValue));
        }
        
      case EvaluationFrame.FINAL_VALUE:
        switch (evalFrame.statValue)
        {
        case EvaluationFrame.HIGH:
          return dataSet.lastValue;
        case EvaluationFrame.LOW:
          return (-1 * dataSet.lastValue);
        case EvaluationFrame.NEAR_0:
          return (-1 * Math.abs(dataSet.lastValue));
        }
        
      case EvaluationFrame.TIME_CLICKS:
        switch (evalFrame.statValue)
        {
        case EvaluationFrame.HIGH:
          return dataSet.timeClicks;
        case EvaluationFrame.LOW:
          return (-1 * dataSet.timeClicks);
        case EvaluationFrame.NEAR_0:
          return (-1 * Math.abs(dataSet.timeClicks));
        }
      }
    }
    
    // Score used when none of the cases above returns a value.
    return -1.0F;
  }
  
  private final void setFitnessValues()
  {
    fitnessGrid = new double[slider1.numValues()][slider2.numValues()];
    dataGrid = new DataSet[slider1.numValues()][slider2.numValues()];

    Vector sliders = evalFrame.getFrozenSliderDescriptors();
    String key = "";

    DataSet dataSet;
    double fitness;
    // Both are seeded from the first cell so the range covers only real fitness values.
    double min = 0;
    double max = 0;
   
    evalFrame.resetDataAccess();

    for(int i = 0; i < slider1.numValues(); i++)
    {
      for(int j = 0; j < slider2.numValues(); j++)
      {
        for(int s = 0; s < sliders.size(); s++)
        {
          if (sliders.elementAt(s) == slider1)
            key += slider1.ithValue(i, true) + " ";
          else if (sliders.elementAt(s) == slider2)
            key += slider2.ithValue(j, true) + " ";
          else
            key += ((SliderDescriptor)sliders.elementAt(s)).modelSpaceValue
              + " ";
        }

        dataSet = evalFrame.getRunData(key);

        // Stopping here leaves the remaining grid cells empty (null in dataGrid, zero in
        // fitnessGrid) and minFitness and maxFitness from the last full pass.
        if (dataSet == null)
        {
          System.out.println("Key didn't work: \"" + key + "\"");
          return;
        }

        dataGrid[i][j] = dataSet;
        fitness = getFitness(dataSet);
        
        fitnessGrid[i][j] = fitness;

        if (i == 0 && j == 0)
          min = max = fitness;
        if (fitness < min)
          min = fitness;
        if (fitness > max)
          max = fitness;
        
        key = "";
      }
    }

    minFitness = min;
    maxFitness = max;

    // Lets paint draw the grid from now on instead of the gray background.
    fitnessesCalculated = true;

  }

  FitnessLandscape(BehaviorSpace behaviorSpace, EvaluationFrame evalFrame)
  {
    super();
		this.behaviorSpace = behaviorSpace;
    this.evalFrame = evalFrame;
    // The canvas listens to its own mouse events; only pointer movement is acted on.
    addMouseListener(this);
    addMouseMotionListener(this);
  }
}
