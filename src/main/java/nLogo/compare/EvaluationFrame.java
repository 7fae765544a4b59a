/*
 * Shows the results of a BehaviorSpace experiment in one AWT window: a graph of the selected run's
 * data, a grid that ranks runs by a chosen criterion, controls for that criterion, the sliders
 * held constant, and buttons that export the plot or every run's statistics. The constructor
 * builds and lays out the widgets and registers the frame as their listener. display() must run
 * afterwards: it splits the frozen slider descriptors into varied and unvaried ones, fills the row
 * and column menus, sizes the graph to the data and shows the window. Run data lives in dataHash
 * under keys made of slider values joined by spaces, and repeated runs of the same values get a
 * numeric suffix that getRunNumber and getRunData both follow. itemStateChanged keeps the criteria
 * fields in step with the menus and asks fitnessLandscape to recompute.
 */
package nLogo.compare;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import nLogo.awt.OptionDialog;
import nLogo.event.SaveBehaviorsEvent;
import nLogo.event.SavePlotEvent;
import nLogo.util.UserCancelException;
import nLogo.util.Utils;
import nLogo.window.FileMenu;
import nLogo.window.graphing.GraphManager;
import nLogo.window.graphing.GraphWidget;

public class EvaluationFrame extends Frame
        implements WindowListener, ItemListener, ActionListener {

    /**
     * Codes for the ranking criteria. itemStateChanged maps each menu index to one of these, and
     * handleBadExponData passes LINEAR straight to Choice.select, so that call works only while
     * LINEAR equals the menu index of "Linear" (0).
     */
    static final int LINEAR=0;
    static final int EXPONENTIAL=1;
    static final int MAX_VALUE=2;
    static final int MIN_VALUE=3;
    static final int AVG_VALUE=4;
    static final int FINAL_VALUE=5;
    static final int TIME_CLICKS=6;
    static final int INCREASING=7;
    static final int DECREASING=8;
    static final int CONSTANT=9;
    static final int HIGH=10;
    static final int LOW=11;
    static final int NEAR_0=12;

    private BehaviorSpace behaviorSpace;

    private Hashtable dataHash;
    private GraphManager graphManager;
    /**
     * The three multi-key vectors are parallel: the same index refers to the same repeated key in
     * each.
     */
    Vector multiKeys;
    Vector multiKeysSizes;
    Vector multiKeysRefs;
    private Vector frozenSliderDescriptors;
    private Vector variedSliderDescriptors;
    private Vector unvariedSliderDescriptors;
    private int sliderIndex;
    private int newestCheckedIndex;
    private int oldestCheckedIndex;
    /**
     * Set to true by every item event, whichever widget raised it.
     */
    protected boolean viewOptionChanged = false;
    /**
     * Placeholder axis given to fitnessLandscape when only one menu names a slider and no other
     * varied sliders remain to hold constant.
     */
    SliderDescriptor emptySlider = new SliderDescriptor();

    private boolean addBestFit = false;
    private boolean addAllData = false;
    /**
     * Keys already drawn as superimposed pens; a key's position plus one is its pen number, so
     * clearing this restarts numbering at "run 1".
     */
    private Vector keysInGraph;

    private GraphWidget graph;

    /**
     * These defaults match the widgets' starting state: point-statistic ranking is selected, every
     * menu starts at index 0 (FINAL_VALUE, HIGH, LINEAR, INCREASING), and slopeOverErrorMenu
     * starts at index 5, which gives 5*10 = 50.
     */
    boolean investigatingLinearStats = false;
    double slopeOverError = 50;
    int slopeSteepness = INCREASING;
    int statValue = HIGH;
    int curveType = LINEAR;
    int pointStatType = FINAL_VALUE;

    private Button exportPlotButton;
    private Button exportBehaviorsButton;

    private Checkbox slopeCheckbox;
    private Checkbox pointStatCheckbox;
    private Checkbox addBestFitCheckbox;
    private Checkbox addAllDataCheckbox;

    private CheckboxGroup slopeOrPointStat;

    private Choice curveTypeMenu;
    private Choice slopeSteepnessMenu;
    private Choice valTypeMenu;
    private Choice statValueMenu;
    private Choice slopeOverErrorMenu;
    private Choice columnMenu;
    private Choice rowMenu;

    protected FitnessLandscape fitnessLandscape;
    private Panel fitnessPanel, comparisonSlidersPanel, fullComparisonSlidersPanel,
            fitnessLandscapePanel, graphPanel, currentValuesPanel, unvariedSlidersPanel;
    private Label currentValuesLabel, currentValuesList, fitnessPanelLabel,
            comparisonSlidersLabel, mouseOverLabel, unvariedSlidersLabel;
    private GridBagConstraints slidersPanelConstraints;
    private GridBagLayout comparisonSlidersPanelGridbag;

    void display(){
        // Called before the panels are filled, so the grid starts with no fitnesses computed.
        fitnessLandscape.fitnessesCalculated(false);
        variedSliderDescriptors = new Vector<>();
        unvariedSliderDescriptors = new Vector<>();
        rowMenu.add("<none>");
        columnMenu.add("<none>");
        for(int i=0; i<frozenSliderDescriptors.size(); i++){
            SliderDescriptor descriptor = ((SliderDescriptor) frozenSliderDescriptors.elementAt(i));
            // Only a slider with more than one value can be an axis or be held constant; one with
            // a single value is just listed with that value.
            if(descriptor.numValues() > 1) {
                createComparisonSlider(descriptor);
                rowMenu.add(descriptor.name);
                columnMenu.add(descriptor.name);
                variedSliderDescriptors.addElement(descriptor);
            }
            else {
                unvariedSliderDescriptors.addElement(descriptor);
            }
        }
        if(variedSliderDescriptors.isEmpty())
            comparisonSlidersLabel.setText("No sliders held constant");
        if(unvariedSliderDescriptors.isEmpty())
            unvariedSlidersLabel.setText("No unvaried sliders");
        // The unvaried panel is filled here and not in the constructor because the split into
        // varied and unvaried needs the descriptors.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        unvariedSlidersPanel.setLayout(gridbag);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(unvariedSlidersLabel,c);
        unvariedSlidersPanel.add(unvariedSlidersLabel);
        for(int i=0; i<unvariedSliderDescriptors.size(); i++){
            SliderDescriptor descriptor = ((SliderDescriptor) unvariedSliderDescriptors.elementAt(i));
            Label label = new Label(descriptor.name + ":   " + descriptor.modelSpaceValue);
            gridbag.setConstraints(label,c);
            unvariedSlidersPanel.add(label);
        }
        // The window is packed and shown before the axes are set; the later calls change only the
        // graph's bounds, not the layout.
        pack();
        setVisible(true);
        // Makes graph the current graph of graphManager, so clear() and currentGraph() below act
        // on it.
        graphManager.selectGraphNoCreate(graph);
        // The constructor set every bound to 0, so this loop only grows them: the y range always
        // includes 0 and ends up covering every run's minimum and maximum, and x reaches the
        // longest run's time clicks.
        Enumeration keys = dataHash.keys();
        while(keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            DataSet dataSet = (DataSet) dataHash.get(key);
            if (dataSet.maxValue > graph.yMax())
                graph.yMax(Utils.approximate(dataSet.maxValue, 1));
            if (dataSet.minValue < graph.yMin())
                graph.yMin(Utils.approximate(dataSet.minValue, 1));
            if (dataSet.timeClicks > graph.xMax())
                graph.xMax(dataSet.timeClicks);
        }
        graphManager.clear();
        graphManager.currentGraph().xLabel("Time"); // TODO: I18N
        graphManager.currentGraph().yLabel("Behavior"); // TODO: I18N
        graphManager.currentGraph().repaint();
        fitnessLandscape.slider1(null);
        fitnessLandscape.slider2(null);
        // Moves the window so its top-left corner sits at the centre of the setup panel, replacing
        // the position the constructor chose.
        Rectangle setupBounds = behaviorSpace.setupPanel.getBounds();
        setLocation(setupBounds.x+(setupBounds.width/2),
                setupBounds.y+(setupBounds.height/2));
    }

    /**
     * Adds one full-width row for a descriptor to comparisonSlidersPanel, with a 10-pixel gap
     * below it. Fresh constraints are built each time, and the caller is left to pack the frame.
     */
    private final void createComparisonSlider(SliderDescriptor descriptor){
        ComparisonSlider slider = new ComparisonSlider(this, descriptor);
        slidersPanelConstraints = new GridBagConstraints();
        slidersPanelConstraints.anchor = GridBagConstraints.WEST;
        slidersPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
        slidersPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        slidersPanelConstraints.insets = new Insets(0,0,10,0);
        slidersPanelConstraints.weightx = 1.0;
        comparisonSlidersPanelGridbag.setConstraints(slider,slidersPanelConstraints);
        comparisonSlidersPanel.add(slider);
    }

    private final void updateSliderPanel(){
        Vector constantSliders = (Vector) variedSliderDescriptors.clone();
        int colIndex = columnMenu.getSelectedIndex();
        int rowIndex = rowMenu.getSelectedIndex();
        fitnessLandscape.slider1(null);
        fitnessLandscape.slider2(null);
        // The larger menu index is removed from constantSliders first so the smaller index still
        // names the same element. With column 3 and row 1, element 2 goes first, then element 0;
        // removing 0 first would shift the column slider down to index 1 and drop the wrong one.
        if(colIndex > rowIndex) {
            fitnessLandscape.slider1((SliderDescriptor) variedSliderDescriptors.elementAt(colIndex - 1));
            constantSliders.removeElementAt(colIndex - 1);
            if (rowIndex > 0) {
                fitnessLandscape.slider2((SliderDescriptor) variedSliderDescriptors.elementAt(rowIndex - 1));
                constantSliders.removeElementAt(rowIndex - 1);
            }
            else if((rowIndex == 0) && (constantSliders.isEmpty()))
                fitnessLandscape.slider2(emptySlider);
        }
        else if(colIndex < rowIndex) {
            fitnessLandscape.slider2((SliderDescriptor) variedSliderDescriptors.elementAt(rowIndex - 1));
            constantSliders.removeElementAt(rowIndex - 1);
            if (colIndex > 0) {
                fitnessLandscape.slider1((SliderDescriptor) variedSliderDescriptors.elementAt(colIndex - 1));
                constantSliders.removeElementAt(colIndex - 1);
            }
            else if((colIndex == 0) && (constantSliders.isEmpty()))
                fitnessLandscape.slider1(emptySlider);
        }
        else if((colIndex == rowIndex) && (colIndex > 0)){
            constantSliders.removeElementAt(colIndex - 1);
        }
        // The panel is emptied and rebuilt from scratch each time, so it never keeps a row for a
        // slider that is now an axis.
        comparisonSlidersPanel.removeAll();
        if(!constantSliders.isEmpty()){
            comparisonSlidersLabel.setText("Sliders currently held constant");
            for(int i=0; i<constantSliders.size(); i++){
                createComparisonSlider((SliderDescriptor) constantSliders.elementAt(i));
            }
        }
        else{
            comparisonSlidersLabel.setText("No sliders held constant");
        }
    }

    /**
     * Writes the hovered cell's slider values and score into currentValuesList. Each name is
     * looked up among the frozen descriptors; a name that does not match keeps the value -1 and is
     * left out of the text.
     */
    void setCurrentSpaceValues(String name1, int valIndex1, String name2, int valIndex2,
                               double fitness, double minFitness, DataSet dataSet){

        double val1 = -1;
        double val2 = -1;
        double truncatedFitness = -1;
        String fitnessLabel = "fitness"; // TODO: I18N
        SliderDescriptor descriptor1 = getFrozenSliderDescriptor(name1);
        if(descriptor1 != null)
            val1 = descriptor1.ithValue(valIndex1, true);
        SliderDescriptor descriptor2 = getFrozenSliderDescriptor(name2);
        if(descriptor2 != null)
            val2 = descriptor2.ithValue(valIndex2, true);
        // Slope ranking shows the fitness relative to the lowest fitness, rounded with two digits
        // (fitness 7.5 with minimum 2.25 shows 5.25). Point ranking ignores the fitness argument
        // and shows the dataSet field that pointStatType selects.
        if(investigatingLinearStats){
            truncatedFitness = Utils.approximate((fitness-minFitness),2);
        }
        else{
            switch(pointStatType){
                case (MAX_VALUE):
                    truncatedFitness = dataSet.maxValue;
                    fitnessLabel = "maximum"; // TODO: I18N
                    break;
                case (MIN_VALUE):
                    truncatedFitness = dataSet.minValue;
                    fitnessLabel = "minimum"; // TODO: I18N
                    break;
                case (AVG_VALUE):
                    truncatedFitness = dataSet.avgValue;
                    fitnessLabel = "mean"; // TODO: I18N
                    break;
                case (FINAL_VALUE):
                    truncatedFitness = dataSet.lastValue;
                    fitnessLabel = "final"; // TODO: I18N
                    break;
                case (TIME_CLICKS):
                    truncatedFitness = dataSet.timeClicks;
                    fitnessLabel = "time clicks"; // TODO: I18N
                    break;
            }
            truncatedFitness = Utils.approximate(truncatedFitness,2);
        }
        if(descriptor1 == null){
            currentValuesList.setText(name2 + " = " + val2 + ",   " + fitnessLabel +
                    " = " + truncatedFitness);
        }
        else if(descriptor2 == null){
            currentValuesList.setText(name1 + " = " + val1 + ",   " + fitnessLabel +
                    " = " + truncatedFitness);
        }
        else{
            currentValuesList.setText(name1 + " = " + val1 + ",   " +
                    name2 + " = " + val2 + ",   " + fitnessLabel +
                    " = " + truncatedFitness);
        }
    }

    /**
     * Each button asks for a file path and raises an event that does the writing; cancelling the
     * dialog throws UserCancelException, which ends the handler without raising anything.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == exportPlotButton){
            try{
                String exportPath = FileMenu.importExportDialog(exportPlotButton, "Exporting", "behavior.csv", true);
                new SavePlotEvent(behaviorSpace.nle, graph, exportPath).raise();
            }
            catch(UserCancelException ex){
                return;
            }
        }
        else if(e.getSource() == exportBehaviorsButton){
            try{
                String exportPath = FileMenu.importExportDialog(exportPlotButton, "Exporting", "behaviors.csv", true);
                new SaveBehaviorsEvent(behaviorSpace.nle, export(), exportPath, behaviorSpace.behaviorCode).raise();
            }
            catch(UserCancelException ex){
                return;
            }
        }
    }

    /**
     * Builds the CSV text for the behaviors export: a header of slider names followed by the
     * statistic columns, then one row per dataHash entry holding the key's slider values, the five
     * statistics and every data point. Rows follow the Hashtable's enumeration order, not the
     * order of the runs.
     */
    private final String export(){
        StringBuffer buf = new StringBuffer();
        for(int i=0; i<behaviorSpace.sliderDescriptors.size(); i++)
            buf.append(((SliderDescriptor) behaviorSpace.sliderDescriptors.elementAt(i)).name + ",");
        buf.append("[last],[min],[max],[average],[clicks],[all run data]\n"); // TODO: I18N

        String key;
        DataSet dataSet;
        Enumeration keys = dataHash.keys();
        while(keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            dataSet = (DataSet) dataHash.get(key);

            // drop whatever follows the last space (the run number of repeated runs)
            key = key.substring(0, key.lastIndexOf(' ') + 1);
            if (key.charAt(key.length() - 2) == ' ' && key.charAt(key.length() - 1) == ' ') {
                key = key.substring(0, key.length() - 1);
            }

            // Each space becomes a comma, so "1.0 2.0 " turns into "1.0,2.0," and the key already
            // supplies the separator before the last value.
            buf.append(key.replace(' ', ','));
            buf.append(dataSet.lastValue + ",");
            buf.append(dataSet.minValue + ",");
            buf.append(dataSet.maxValue + ",");
            buf.append(dataSet.avgValue + ",");
            buf.append(dataSet.timeClicks);
            for (int i = 0; i < dataSet.dataPoints.size(); i++)
                buf.append("," + dataSet.dataPoints.elementAt(i));
            buf.append("\n");
        }
        return buf.toString();
    }

    /**
     * Every branch that recomputes fitnesses does so only in comparison evaluation mode. Slope
     * settings recompute only while ranking by slope, point settings only while ranking by point
     * statistic, and most of them only when the chosen value actually changed.
     */
    public void itemStateChanged(ItemEvent e) {
        viewOptionChanged = true;
        if(e.getSource() == slopeCheckbox){
            investigatingLinearStats = true;
            curveTypeMenu.setEnabled(true);
            slopeSteepnessMenu.setEnabled(true);
            slopeOverErrorMenu.setEnabled(true);
            valTypeMenu.setEnabled(false);
            statValueMenu.setEnabled(false);
            // The two radio checkboxes switch which set of menus is enabled, so only the controls
            // of the active ranking mode can be changed.
            if(behaviorSpace.comparisonEvaluationMode)
                fitnessLandscape.updateFitnesses();
        }
        else if(e.getSource() == pointStatCheckbox){
            investigatingLinearStats = false;
            curveTypeMenu.setEnabled(false);
            slopeSteepnessMenu.setEnabled(false);
            slopeOverErrorMenu.setEnabled(false);
            valTypeMenu.setEnabled(true);
            statValueMenu.setEnabled(true);
            if(behaviorSpace.comparisonEvaluationMode)
                fitnessLandscape.updateFitnesses();
        }
        else if(e.getSource() == curveTypeMenu){
            int previous = curveType;
            switch(curveTypeMenu.getSelectedIndex()){
                case(0):
                    curveType = LINEAR;
                    break;
                case(1):
                    curveType = EXPONENTIAL;
                    break;
            }
            if(behaviorSpace.comparisonEvaluationMode && investigatingLinearStats && (curveType != previous))
                fitnessLandscape.updateFitnesses();
        }
        else if(e.getSource() == slopeSteepnessMenu){
            int previous = slopeSteepness;
            switch(slopeSteepnessMenu.getSelectedIndex()){
                case(0):
                    slopeSteepness = INCREASING;
                    break;
                case(1):
                    slopeSteepness = DECREASING;
                    break;
                case(2):
                    slopeSteepness = CONSTANT;
                    break;
            }
            if(behaviorSpace.comparisonEvaluationMode && investigatingLinearStats && (slopeSteepness != previous))
                fitnessLandscape.updateFitnesses();
        }
        else if(e.getSource() == slopeOverErrorMenu){
            // The menu lists 0, 10, ..., 100 in order, so index times ten is the selected number;
            // index 5 gives 50. This branch recomputes even if the value did not change.
            slopeOverError = slopeOverErrorMenu.getSelectedIndex()*10;
            if(behaviorSpace.comparisonEvaluationMode && investigatingLinearStats)
                fitnessLandscape.updateFitnesses();
        }
        else if((e.getSource() == rowMenu) || (e.getSource() == columnMenu)){
            // Changing an axis does not change any fitness, so the grid is only redrawn, and
            // pack() resizes the window for the new number of constant sliders.
            updateSliderPanel();
            fitnessLandscape.updateDisplay();
            pack();
        }
        else if(e.getSource() == valTypeMenu){
            int previous = pointStatType;
            switch(valTypeMenu.getSelectedIndex()){
                case(0):
                    pointStatType = FINAL_VALUE;
                    break;
                case(1):
                    pointStatType = MAX_VALUE;
                    break;
                case(2):
                    pointStatType = MIN_VALUE;
                    break;
                case(3):
                    pointStatType = AVG_VALUE;
                    break;
                case(4):
                    pointStatType = TIME_CLICKS;
                    break;
            }
            if(behaviorSpace.comparisonEvaluationMode && !investigatingLinearStats && (pointStatType != previous))
                fitnessLandscape.updateFitnesses();
        }
        else if(e.getSource() == statValueMenu){
            int previous = statValue;
            switch(statValueMenu.getSelectedIndex()){
                case(0):
                    statValue = HIGH;
                    break;
                case(1):
                    statValue = LOW;
                    break;
                case(2):
                    statValue = NEAR_0;
                    break;
            }
            if(behaviorSpace.comparisonEvaluationMode && !investigatingLinearStats && (statValue != previous))
                fitnessLandscape.updateFitnesses();
        }
        else if(e.getSource() == addBestFitCheckbox){
            addBestFit = addBestFitCheckbox.getState();
        }
        else if(e.getSource() == addAllDataCheckbox){
            // Toggling superimposition wipes the graph and the list of drawn keys, so both modes
            // start from an empty plot.
            addAllData = addAllDataCheckbox.getState();
            keysInGraph.removeAllElements();
            graphManager.selectGraphNoCreate(graph);
            graphManager.clear();
        }
    }

    /**
     * Gives the suffix that tells apart repeated runs with the same pair of axis values, or -1
     * when the bare key is meant. It returns -1 when each value occurs only once or when both are
     * their first instance. Otherwise it combines the two instance numbers: with numInstances2 =
     * 3, instance1 = 1 and instance2 = 2 the result is 1*3+2 = 5.
     */
    private final int getRunNumber(SliderDescriptor slider1, int sliderIndex1,
                             SliderDescriptor slider2, int sliderIndex2){
        double val1 = slider1.ithValue(sliderIndex1, true);
        double val2 = slider2.ithValue(sliderIndex2, true);
        int numInstances1 = slider1.numInstances(val1);
        int numInstances2 = slider2.numInstances(val2);
        if((numInstances1 == 1) && (numInstances2 == 1))
            return -1;
        int instance1 = slider1.instanceOfValue(sliderIndex1);
        int instance2 = slider2.instanceOfValue(sliderIndex2);
        if((instance1 == 0) && (instance2 == 0))
            return -1;
        return ((instance1*numInstances2)+instance2);
    }

    /**
     * Draws the run found at the given pair of axis indices. Its key is built the same way as the
     * dataHash keys: the value of every frozen slider in order, each followed by a space, taking
     * the axis sliders' chosen values and the others' model-space values. A repeated run adds a
     * space and its number, for example "10.0 0.5  5".
     */
    void addRunToGraph(SliderDescriptor slider1, int sliderIndex1,
                       SliderDescriptor slider2, int sliderIndex2){
        String key = "";
        SliderDescriptor current;
        for(int i=0; i<frozenSliderDescriptors.size(); i++){
            current = (SliderDescriptor) frozenSliderDescriptors.elementAt(i);
            // Axis sliders are recognised by reference, so slider1 and slider2 must be the very
            // descriptor objects held in frozenSliderDescriptors.
            if(current == slider1)
                key += slider1.ithValue(sliderIndex1, true) + " ";
            else if(current == slider2)
                key += slider2.ithValue(sliderIndex2, true) + " ";
            else
                key += current.modelSpaceValue + " ";
        }
        int runNumber = getRunNumber(slider1, sliderIndex1, slider2, sliderIndex2);
        if(runNumber != -1)
            key += (" " + runNumber);
        // dataHash must hold this key; the result is used below without a null check.
        DataSet dataSet = getRunDataDirect(key);
        graphManager.selectGraphNoCreate(graph);
        if(addAllData)
            addAdditionalPen(dataSet, key);
        else
            addSinglePen(dataSet);
        // The bounds only grow, so after browsing several runs the axes cover all of them.
        if(dataSet.maxValue > graphManager.yMax())
            graphManager.yMax(Utils.approximate(dataSet.maxValue, 1));
        if(dataSet.minValue < graphManager.yMin())
            graphManager.yMin(Utils.approximate(dataSet.minValue, 1));
        if(dataSet.timeClicks > graphManager.xMax())
            graphManager.xMax(dataSet.timeClicks);
        graphManager.currentGraph().repaint();
    }

    /**
     * Replaces whatever is plotted with this run alone, in blue. The optional best fit uses the
     * run's precomputed curve points for a non-linear curve, and for a line only the two endpoints
     * (0, bestFitLineY1) and (timeClicks, bestFitLineY2).
     */
    private final void addSinglePen(DataSet dataSet){
        graphManager.clear();
        graphManager.selectOrCreatePen("default"); // TODO: I18N
        graphManager.setPenColor(Color.blue);
        for(int i=0; i<dataSet.dataPoints.size(); i++){
            graphManager.plot(((Double) dataSet.dataPoints.elementAt(i)).doubleValue());
        }
        if(addBestFit){
            if(curveType != LINEAR){
                graphManager.selectOrCreatePen("Best-fit curve"); // TODO: I18N
                for(int i=0; i<dataSet.bestFitCurvePoints.size(); i++){
                    graphManager.plot(((Double) dataSet.bestFitCurvePoints.elementAt(i)).doubleValue());
                }
            }
            else{
                graphManager.selectOrCreatePen("Best-fit line"); // TODO: I18N
                graphManager.plot(0.0, dataSet.bestFitLineY1);
                graphManager.plot(dataSet.timeClicks, dataSet.bestFitLineY2);
            }
        }
    }

    /**
     * Adds a run as its own numbered pen unless its key is already drawn, so moving over the same
     * cell again adds nothing. The pen colour comes from index 5 + 10*n, so run 1 uses 15 and run
     * 2 uses 25.
     */
    private final void addAdditionalPen(DataSet dataSet, String key){
        if(!keysInGraph.contains(key)) {
            keysInGraph.addElement(key);
            int index = keysInGraph.size();
            graphManager.selectOrCreatePen("run " + index); // TODO: I18N
            graphManager.setPenColor(nLogo.agent.Color.getColor(5 + 10 * index));
            for (int i = 0; i < dataSet.dataPoints.size(); i++) {
                graphManager.plot(((Double) dataSet.dataPoints.elementAt(i)).doubleValue());
            }
        }
    }

    /**
     * Exact lookup, unlike getRunData: it leaves the repeat counters untouched.
     */
    DataSet getRunDataDirect(String key){
        return (DataSet) dataHash.get(key);
    }

    /**
     * Sets every repeat counter back to 0, so the next getRunData call for each multi-key returns
     * its first instance again; a caller reading every run in turn must call this before starting.
     */
    void resetDataAccess(){
        for(int i=0; i<multiKeysRefs.size(); i++)
            multiKeysRefs.setElementAt(Integer.valueOf(0), i);
    }

    /**
     * Returns successive instances of a repeated key on successive calls: the first call gives the
     * bare key, later calls give key + " " + n for n = 1, 2, and so on. The counter only rises
     * until resetDataAccess, so the calls must follow the runs' order.
     */
    DataSet getRunData(String key){
        int index = multiKeys.indexOf(key);
        if(index == -1){ // Not a multi-key; just return the statistics for the key
            return (DataSet) dataHash.get(key);
        }
        int timesReferenced = ((Integer) multiKeysRefs.elementAt(index)).intValue();
        multiKeysRefs.setElementAt(Integer.valueOf(timesReferenced + 1), index);
        if(timesReferenced == 0)
            return (DataSet) dataHash.get(key);
        return (DataSet) dataHash.get(key + " " + timesReferenced);
    }

    /**
     * Linear search by name that returns the first match, or null when no frozen slider has that
     * name.
     */
    SliderDescriptor getFrozenSliderDescriptor(String sliderName){
        for(int i=0; i<frozenSliderDescriptors.size(); i++){
            if(((SliderDescriptor) frozenSliderDescriptors.elementAt(i)).name.equals(sliderName)){
                return (SliderDescriptor) frozenSliderDescriptors.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the field itself, so the caller shares this vector with the frame.
     */
    Vector getFrozenSliderDescriptors(){
        return frozenSliderDescriptors;
    }

    /**
     * Shows the error dialog and then falls back to a linear fit. curveType is assigned directly
     * because an AWT Choice.select call does not raise an item event, so itemStateChanged will not
     * update it.
     */
    void handleBadExponData(){
        String message = "This comparison contains a run with both positive and negative data, so " +
                "it can't be fit to an exponential curve.";

        String[] options = new String[]{" OK "};
        OptionDialog.show(this, "Evaluation Error", message, options);

        curveType = LINEAR;
        curveTypeMenu.select(LINEAR);
    }

    /**
     * dispose() releases the window's native resources as well as hiding it.
     */
    public void windowClosing(WindowEvent e) {
        setVisible(false);
        dispose();
    }

    public void windowActivated(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowIconified(WindowEvent e) { }
    public void windowOpened(WindowEvent e) { }

    /**
     * Stores the shared data structures, then builds every widget and panel. The row and column
     * menus and the slider panels stay empty until display() fills them, and the window is packed
     * here only to give it an initial size.
     */
    EvaluationFrame(BehaviorSpace behaviorSpace, Hashtable dataHash, Vector multiKeys, Vector multiKeysSizes,
                    Vector multiKeysRefs, Vector frozenSliderDescriptors){

        this.behaviorSpace = behaviorSpace;

        graphManager = new GraphManager();

        this.dataHash = dataHash;
        // keeps track of all keys that have multiple instances
        this.multiKeys = multiKeys;
        // keeps track of how many instances of the given key there are
        this.multiKeysSizes = multiKeysSizes;
        // keeps track of how many instances of the run key have been accessed
        this.multiKeysRefs = multiKeysRefs;
        this.frozenSliderDescriptors = frozenSliderDescriptors;
        keysInGraph = new Vector();

        addWindowListener(this);
        setTitle("BehaviorSpace: Experiment Evaluation"); // TODO: I18N
        Dimension wndSize = getToolkit().getScreenSize();
        // Initial position, one eighth of the screen in from the top-left; display() later moves
        // the window.
        setLocation(wndSize.width/8, wndSize.height/8);
        setBackground(Color.lightGray);

        Font labelFont = new Font("", Font.BOLD, 12);

        comparisonSlidersLabel = new Label("Sliders currently held constant"); // TODO: I18N
        comparisonSlidersLabel.setFont(labelFont);
        comparisonSlidersPanel = new Panel();
        comparisonSlidersPanelGridbag = new GridBagLayout();
        comparisonSlidersPanel.setLayout(comparisonSlidersPanelGridbag);
        fullComparisonSlidersPanel = new Panel();
        unvariedSlidersPanel = new Panel();
        unvariedSlidersLabel = new Label("Sliders not varied in experiment"); // TODO: I18N
        unvariedSlidersLabel.setFont(labelFont);
        fitnessLandscapePanel = new Panel();

        slopeOrPointStat = new CheckboxGroup();

        addAllDataCheckbox = new Checkbox("Superimpose plots", false); // TODO: I18N
        addAllDataCheckbox.addItemListener(this);

        exportPlotButton = new Button("Export Plot"); // TODO: I18N
        exportPlotButton.addActionListener(this);
        exportBehaviorsButton = new Button("Export Behavior Data"); // TODO: I18N
        exportBehaviorsButton.addActionListener(this);

        slopeCheckbox = new Checkbox("Rank runs by slope", slopeOrPointStat, false); // TODO: I18N
        slopeCheckbox.addItemListener(this);

        pointStatCheckbox = new Checkbox("Rank runs by point statistic", slopeOrPointStat, true); // TODO: I18N
        pointStatCheckbox.addItemListener(this);

        curveTypeMenu = new Choice();
        curveTypeMenu.addItemListener(this);
        curveTypeMenu.add("Linear"); // TODO: I18N
        curveTypeMenu.add("Exponential"); // TODO: I18N
        // The slope controls start disabled because the point-statistic checkbox starts selected.
        curveTypeMenu.setEnabled(false);

        slopeSteepnessMenu = new Choice();
        slopeSteepnessMenu.addItemListener(this);
        slopeSteepnessMenu.add("Increasing"); // TODO: I18N
        slopeSteepnessMenu.add("Decreasing"); // TODO: I18N
        slopeSteepnessMenu.add("Constant"); // TODO: I18N
        slopeSteepnessMenu.setEnabled(false);

        valTypeMenu = new Choice();
        valTypeMenu.addItemListener(this);
        valTypeMenu.add("Final value"); // TODO: I18N
        valTypeMenu.add("Maximum value"); // TODO: I18N
        valTypeMenu.add("Minimum value"); // TODO: I18N
        valTypeMenu.add("Mean value"); // TODO: I18N
        valTypeMenu.add("Time clicks"); // TODO: I18N

        statValueMenu = new Choice();
        statValueMenu.addItemListener(this);
        statValueMenu.add("High"); // TODO: I18N
        statValueMenu.add("Low"); // TODO: I18N
        statValueMenu.add("Near 0"); // TODO: I18N

        slopeOverErrorMenu = new Choice();
        slopeOverErrorMenu.addItemListener(this);
        slopeOverErrorMenu.add("0");
        slopeOverErrorMenu.add("10");
        slopeOverErrorMenu.add("20");
        slopeOverErrorMenu.add("30");
        slopeOverErrorMenu.add("40");
        slopeOverErrorMenu.add("50");
        slopeOverErrorMenu.add("60");
        slopeOverErrorMenu.add("70");
        slopeOverErrorMenu.add("80");
        slopeOverErrorMenu.add("90");
        slopeOverErrorMenu.add("100");
        slopeOverErrorMenu.select(5);
        slopeOverErrorMenu.setEnabled(false);

        fitnessPanel = new Panel();
        currentValuesPanel = new Panel();

        fitnessPanelLabel = new Label("Choose ranking criteria"); // TODO: I18N
        fitnessPanelLabel.setFont(labelFont);
        currentValuesLabel = new Label("Current values"); // TODO: I18N
        currentValuesLabel.setFont(labelFont);
        currentValuesList = new Label();
        mouseOverLabel = new Label("[Mouse-over grid below to see run data]"); // TODO: I18N

        // The landscape gets a reference to this frame and is created before display(), which
        // calls it straight away.
        fitnessLandscape = new FitnessLandscape(behaviorSpace, this);
        rowMenu = new Choice();
        rowMenu.addItemListener(this);
        columnMenu = new Choice();
        columnMenu.addItemListener(this);

        addBestFitCheckbox = new Checkbox("Add best-fit line or curve", false); // TODO: I18N
        addBestFitCheckbox.addItemListener(this);

        graphPanel = new Panel();
        graph = graphManager.createGraph("Selected run data", true); // TODO: I18N
        // All bounds start at 0 so that display() only needs to widen them to fit the data.
        graph.yMin(0.0);
        graph.yMax(0.0);
        graph.xMin(0.0);
        graph.xMax(0.0);
        graphManager.clear();

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        fitnessPanel.setLayout(gridbag);
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0,0,0,0);
        c.weightx = 1.0;
        gridbag.setConstraints(pointStatCheckbox, c);
        fitnessPanel.add(pointStatCheckbox);
        gridbag.setConstraints(valTypeMenu,c);
        fitnessPanel.add(valTypeMenu);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(statValueMenu,c);
        fitnessPanel.add(statValueMenu);
        c.gridwidth = 1;
        c.insets = new Insets(5,0,0,0);
        gridbag.setConstraints(slopeCheckbox,c);
        fitnessPanel.add(slopeCheckbox);
        gridbag.setConstraints(curveTypeMenu,c);
        fitnessPanel.add(curveTypeMenu);
        gridbag.setConstraints(slopeSteepnessMenu,c);
        fitnessPanel.add(slopeSteepnessMenu);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(slopeOverErrorMenu,c);
        fitnessPanel.add(slopeOverErrorMenu);

        gridbag = new GridBagLayout();
        c = new GridBagConstraints();
        fitnessLandscapePanel.setLayout(gridbag);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(10,10,10,10);
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(rowMenu,c);
        fitnessLandscapePanel.add(rowMenu);
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(fitnessLandscape,c);
        fitnessLandscapePanel.add(fitnessLandscape);
        // gridx = 1 puts the column menu in the grid's column, under the landscape, while the row
        // menu sits to the left of the grid.
        c.weightx = 1.0;
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(columnMenu,c);
        fitnessLandscapePanel.add(columnMenu);

        gridbag = new GridBagLayout();
        c = new GridBagConstraints();
        graphPanel.setLayout(gridbag);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(10,10,3,10);
        gridbag.setConstraints(graph,c);
        graphPanel.add(graph);
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3,30,0,0);
        gridbag.setConstraints(addBestFitCheckbox, c);
        graphPanel.add(addBestFitCheckbox);
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(addAllDataCheckbox, c);
        graphPanel.add(addAllDataCheckbox);
        gridbag.setConstraints(exportPlotButton, c);
        graphPanel.add(exportPlotButton);
        gridbag.setConstraints(exportBehaviorsButton, c);
        graphPanel.add(exportBehaviorsButton);

        gridbag = new GridBagLayout();
        c = new GridBagConstraints();
        currentValuesPanel.setLayout(gridbag);
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(currentValuesLabel,c);
        currentValuesPanel.add(currentValuesLabel);
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(currentValuesList,c);
        currentValuesPanel.add(currentValuesList);
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(mouseOverLabel,c);
        currentValuesPanel.add(mouseOverLabel);

        gridbag = new GridBagLayout();
        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0,0,10,0);
        c.weightx = 1.0;
        fullComparisonSlidersPanel.setLayout(gridbag);
        gridbag.setConstraints(comparisonSlidersLabel,c);
        fullComparisonSlidersPanel.add(comparisonSlidersLabel);
        c.insets = new Insets(0,0,0,0);
        c.weightx = 0.0;
        gridbag.setConstraints(comparisonSlidersPanel,c);
        fullComparisonSlidersPanel.add(comparisonSlidersPanel);

        gridbag = new GridBagLayout();
        c = new GridBagConstraints();
        c.insets = new Insets(10,10,10,10);
        c.weightx = 1.0;
        setLayout(gridbag);
        // The graph panel spans the six rows that the right-hand column fills below: the criteria
        // label, the criteria panel, current values, the landscape, held-constant sliders and
        // unvaried sliders.
        c.gridheight = 6;
        gridbag.setConstraints(graphPanel,c);
        add(graphPanel);
        c.gridheight = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(0,0,0,0);
        c.anchor = GridBagConstraints.SOUTHWEST;
        gridbag.setConstraints(fitnessPanelLabel, c);
        add(fitnessPanelLabel);
        gridbag.setConstraints(fitnessPanel, c);
        add(fitnessPanel);
        c.insets = new Insets(10,0,0,0);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(currentValuesPanel,c);
        add(currentValuesPanel);
        c.insets = new Insets(0,0,0,0);
        gridbag.setConstraints(fitnessLandscapePanel,c);
        add(fitnessLandscapePanel);
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(fullComparisonSlidersPanel,c);
        add(fullComparisonSlidersPanel);
        gridbag.setConstraints(unvariedSlidersPanel,c);
        add(unvariedSlidersPanel);
        pack();
    }
}
