/*
 * Provides a modal dialog for editing one slider's set of values at a time, either as a typed list
 * or as a first value, last value and increment. A pulldown picks the slider, and editValues
 * copies that SliderDescriptor into the text fields. Before the user switches sliders or presses
 * Done, fieldsAreValid checks every field, reports problems in option dialogs, and only then lets
 * saveValues write the fields back into currentDescriptor. Pulldown index i is looked up as
 * element i of setupPanel.behaviorSpace.sliderDescriptors, so both must stay in the same order.
 */
package nLogo.compare;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import nLogo.awt.OptionDialog;
import nLogo.util.ArrayList;
import nLogo.util.Exceptions;
import nLogo.util.Utils;

class SliderDialog extends Dialog
    implements ItemListener, ActionListener {

	//  required/given
	private SetupPanel setupPanel;

	/**
	 * The descriptor whose values fill the fields; saveValues writes back into it, and the range
	 * checks use its min, max and name.
	 */
	private SliderDescriptor currentDescriptor;
	
	protected Choice slidersPulldown;
	/**
	 * Groups the two radio checkboxes so exactly one of list form or increment form is selected.
	 */
	private CheckboxGroup valueOptions;

	private Button done, cancel;

	//  textfields to display info
	private TextField valuesListText,
		firstValueText,
		lastValueText,
		incrementText;

	private Label sliderLabel;
	private Panel buttonPanel;

	//  radiobuttons
	private Checkbox valuesListCheckbox,
		incrValuesCheckbox;
	/**
	 * Pulldown index of currentDescriptor, kept so a rejected switch can put the old selection
	 * back.
	 */
	private int currentIndex;

	//  enable some fields, disable the others	
	void setUsingValuesList(final boolean useValuesList) {
		// The list field is usable in list form and the three increment fields otherwise, never
		// both groups at once.
		valuesListText.setEnabled(useValuesList);
		firstValueText.setEnabled(!useValuesList);
		lastValueText.setEnabled(!useValuesList);
		incrementText.setEnabled(!useValuesList);
	}

	void display() {
		// With no sliders in the pulldown the dialog is never shown.
		if (slidersPulldown.getItemCount() == 0) return;
		slidersPulldown.select(0);
		// Set before editValues because the modal setVisible(true) inside it returns only once the
		// dialog is hidden, so this pack runs after Done or Cancel.
		currentIndex = 0;
		SliderDescriptor firstDescriptor = (SliderDescriptor)setupPanel.behaviorSpace.sliderDescriptors.firstElement();
		editValues(firstDescriptor);
		pack();
	}

	private final void saveValues(SliderDescriptor descriptor,
		final boolean inListForm) {
		descriptor.inListForm = inListForm;
		// Every field is parsed whatever the mode, so this must only be called after
		// fieldsAreValid returned true, which requires all four fields to be numeric.
		descriptor.values = SliderDescriptor.parseString(valuesListText.getText());
		// A sorted copy of the list is kept beside the values in typed order.
		descriptor.orderedValues = Utils.sortNumbers(descriptor.values);
		descriptor.firstValue = new Double(firstValueText.getText());
		descriptor.lastValue = new Double(lastValueText.getText());
		descriptor.increment = new Double(incrementText.getText());
	}

	//  fill the dialog with the descriptor's values and show it
	void editValues(final SliderDescriptor descriptor) {
		// The increment fields are filled too, so switching modes shows the descriptor's stored
		// numbers rather than blanks.
		valuesListText.setText(descriptor.getValuesString(true));
		firstValueText.setText((new Double(descriptor.firstValue)).toString());
		lastValueText.setText((new Double(descriptor.lastValue)).toString());
		incrementText.setText((new Double(descriptor.increment)).toString());
		valuesListCheckbox.setState(descriptor.inListForm);
		incrValuesCheckbox.setState(!descriptor.inListForm);
		setUsingValuesList(descriptor.inListForm);
		currentDescriptor = descriptor;
		setTitle("Edit values of " + descriptor.name);
		setVisible(true);
	}

	//  cycle through fields, checking that they're valid
	private final boolean fieldsAreValid(final boolean inListForm) {
		boolean fieldsValid = true;
		Double firstValue = null, lastValue = null, increment = null;
		ArrayList list = null;
		String badFields = "";
		// All four fields are checked in both modes, building a comma-joined name list; for
		// example a bad first value and increment give "First Value, Increment".
		if (!listIsValid()) {
			fieldsValid = false;
			badFields += "Values list";
		} else {
			list = SliderDescriptor.parseString(valuesListText.getText());
		}
		if (!SetupPanel.stringIsValidDouble(firstValueText.getText())) {
			fieldsValid = false;
			// Comparison is by reference. It works because badFields starts as the literal "" and
			// every concatenation builds a new String.
			if (badFields != "") {
				badFields += ", ";
			}
			badFields += "First Value";
		} else {
			firstValue = Double.valueOf(firstValueText.getText());
		}
		if (!SetupPanel.stringIsValidDouble(lastValueText.getText())) {
			fieldsValid = false;
			if (badFields != "") {
				badFields += ", ";
			}
			badFields += "Last Value";
		} else {
			lastValue = Double.valueOf(lastValueText.getText());
		}
		if (!SetupPanel.stringIsValidDouble(incrementText.getText())) {
			fieldsValid = false;
			if (badFields != "") {
				badFields += ", ";
			}
			badFields += "Increment";
		} else {
			increment = Double.valueOf(incrementText.getText());
		}
		// One error dialog lists all non-numeric fields together; the message is also reused as
		// the tail of the later order and range messages.
		String message = "The following fields contain non-numbers:\n" + badFields;
		String options[] = { " OK " };
		if (badFields != "") {
			OptionDialog.show(this, "Slider Value Error", message, options);
		}
		// Order checks run only in increment form and only on fields that parsed, so a non-numeric
		// field adds no second complaint here.
		if (!inListForm) {
			if (firstValue != null && lastValue != null &&
			(firstValue.doubleValue() > lastValue.doubleValue())) {
				fieldsValid = false;
				// Each further problem prepends its own line and shows a new dialog, so the user
				// may see several dialogs in a row.
				message = "First value is greater than last value.\n" + message;
				OptionDialog.show(this, "Slider Value Error", message, options);
			}
			if (increment != null && increment.doubleValue() <= 0) {
				fieldsValid = false;
				message = "Increment must be greater than zero.\n" + message;
				OptionDialog.show(this, "Slider Value Error", message, options);
			}
		}

		String badNumberFields = "";
		boolean numbersInRange = true;
		// The range check follows the checkbox state rather than the parameter; callers pass that
		// same state, so the two agree.
		if (valuesListCheckbox.getState()) {
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					// Any single list element outside [min, max] marks the whole list as out of
					// range.
					if (((Double)list.elementAt(i)).doubleValue() >
						currentDescriptor.max ||
						((Double)list.elementAt(i)).doubleValue() <
						currentDescriptor.min)
						numbersInRange = false;
				}
				if (!numbersInRange) {
					fieldsValid = false;
					badNumberFields += "Values List";
				}
			}
		} else {
			// In increment form only the first and last values are range-checked; for min 0, max
			// 100, first 5 and last 150, only "Last Value" is reported.
			if (firstValue != null &&
				(firstValue.doubleValue() > currentDescriptor.max ||
				firstValue.doubleValue() < currentDescriptor.min)) {
				fieldsValid = false;
				if (badNumberFields != "") {
					badNumberFields += ", ";
				}
				badNumberFields += "First Value";
			}
			if (lastValue != null &&
				(lastValue.doubleValue() > currentDescriptor.max ||
				lastValue.doubleValue() < currentDescriptor.min)) {
				fieldsValid = false;
				if (badNumberFields != "") {
					badNumberFields += ", ";
				}
				badNumberFields += "Last Value";
			}
		}
		if (badNumberFields != "") {
			message = "The following fields contain values that are outside of " +
				currentDescriptor.name + "'s range, [ " + currentDescriptor.min + ", " +
				currentDescriptor.max + " ]: " + badNumberFields + ".\n" + message;
			OptionDialog.show(this, "Slider Value Error", message, options);
		}
		return fieldsValid;
	}

	//  check to make sure the values list is valid
	private final boolean listIsValid() {
		try {
			// An empty field is rejected, but text made only of delimiters yields no tokens and
			// passes.
			if (valuesListText.getText().equals("")) return false;
			// create tokenizer
			StringTokenizer st;
			st = new StringTokenizer
				(valuesListText.getText(), " ,;\t\n\r");
			while( st.hasMoreTokens()) {
				if (!SetupPanel.stringIsValidDouble(st.nextToken())) return false;
			}
		} catch (Exception e) { Exceptions.handle(e); return false; }
		return true;
	}

	/***********************************************************************/
	/*                       public methods                                */
	/***********************************************************************/

	public void itemStateChanged(ItemEvent e) {
		// Item events are ignored while the dialog is hidden.
		if (!isVisible()) return;
		if (e.getSource() == valuesListCheckbox)
			setUsingValuesList(true);
		else if (e.getSource() == incrValuesCheckbox)
			setUsingValuesList( false );
		else if (e.getSource() == slidersPulldown) {
			boolean inListForm = valuesListCheckbox.getState();
			// Switching sliders first validates and saves the slider being left; if that fails the
			// pulldown is put back, so unsaved edits are never lost.
			if (fieldsAreValid(inListForm)) {
				saveValues(currentDescriptor, inListForm);
				editValues((SliderDescriptor)setupPanel.behaviorSpace.sliderDescriptors.
					elementAt(slidersPulldown.getSelectedIndex()));
				// Updated only after the new descriptor is loaded, so currentIndex always matches
				// currentDescriptor.
				currentIndex = slidersPulldown.getSelectedIndex();
			} else {
				slidersPulldown.select(currentIndex);
			}
		}
	}


	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == cancel) {
				// Cancel keeps any values already saved by earlier slider switches and still
				// notifies the panel before closing.
				setupPanel.sliderValuesChanged();
				setVisible(false); dispose();
			}
			else if (e.getSource() == done) {
				boolean inListForm = valuesListCheckbox.getState();
				// Done closes the dialog only when validation passes; otherwise it stays open with
				// the error dialogs shown.
				if (fieldsAreValid(inListForm)) {
					saveValues(currentDescriptor, inListForm);
					setupPanel.sliderValuesChanged();
					setVisible(false); dispose();
				}
			}
		} catch (Exception ex) { Exceptions.handle(ex); }
	}

	// create a new window to display the options
	SliderDialog(SetupPanel owner, Frame frame) {
		super(frame);
		setupPanel = owner;
		currentIndex = 0;
		setBackground(Color.lightGray);
		// place toward the upper left of the screen
		Dimension screensize = getToolkit().getScreenSize();
		// Positions the dialog's corner at one third of the screen's width and height.
		setLocation(screensize.width / 3,
			screensize.height / 3);
		// Modal, so the owning frame is blocked and the caller of editValues waits until Done or
		// Cancel.
		setModal(true);
		valueOptions = new CheckboxGroup();
		slidersPulldown = new Choice();
		slidersPulldown.addItemListener(this);
		done = new Button("Done");
		done.addActionListener(this);
		cancel = new Button("Cancel");
		cancel.addActionListener(this);

		valuesListText = new TextField("", 20);
		firstValueText = new TextField("", 4);
		lastValueText = new TextField("", 4);
		incrementText = new TextField("", 4);
		valuesListText.setBackground(Color.white);
		firstValueText.setBackground(Color.white);
		lastValueText.setBackground(Color.white);
		incrementText.setBackground(Color.white);

		Font labelFont = new Font("", Font.BOLD, 12);
		// label
		sliderLabel = new Label("Change value of:");
		sliderLabel.setFont(labelFont);

		buttonPanel = new Panel();
		Label choiceLabel = new Label("Specify values by:");
		choiceLabel.setFont(labelFont);
		Label valuesListLabel = new Label("List values here:");
		Label firstValLabel = new Label("First value:");
		Label lastValLabel = new Label("Last value:");
		Label incrementLabel = new Label("By increments of:");

		// the radiobuttons for choosing between increments and values list
		valuesListCheckbox =
			new Checkbox("comma-separated list", valueOptions, true);
		valuesListCheckbox.addItemListener(this);
		incrValuesCheckbox = new Checkbox("increments", valueOptions, false);
		incrValuesCheckbox.addItemListener(this);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		// put Done and Cancel buttons on panel
		buttonPanel.setLayout(gridbag);
		// anchor Done and Cancel buttons to right of panel
		c.anchor = GridBagConstraints.EAST;
		// Cancel takes all the spare width and is anchored east, which pushes both buttons to the
		// right edge with Done last.
		c.weightx = 1.0;
		// add some space around buttons
		c.insets = new Insets(0, 5, 10, 0);
		gridbag.setConstraints(cancel, c);
		buttonPanel.add(cancel);
		c.weightx = 0;
		gridbag.setConstraints(done, c);
		buttonPanel.add(done);

		// now set up SliderDialog's layout
		gridbag = new GridBagLayout();
		setLayout(gridbag);
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 0, 0, 0);
		gridbag.setConstraints(sliderLabel, c);
		add(sliderLabel);
		// REMAINDER ends the grid row, so each label and text field pair forms one row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(slidersPulldown, c);
		add(slidersPulldown);
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(choiceLabel, c);
		add(choiceLabel);
		c.gridwidth = 1;
		gridbag.setConstraints(valuesListCheckbox, c);
		add(valuesListCheckbox);
		gridbag.setConstraints(valuesListLabel, c);
		add(valuesListLabel);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(valuesListText, c);
		add(valuesListText);
		c.gridwidth = 1;
		// The increments radio button spans three rows, sitting beside the first, last and
		// increment rows, and is pinned to their top.
		c.gridheight = 3;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		gridbag.setConstraints(incrValuesCheckbox, c);
		add(incrValuesCheckbox);
		c.anchor = GridBagConstraints.WEST;
		c.gridheight = 1;
		c.weighty = 0.0;
		gridbag.setConstraints(firstValLabel, c);
		add(firstValLabel);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(firstValueText, c);
		add(firstValueText);
		c.gridwidth = 1;
		// Top padding is dropped from here on so the last value and increment rows sit close under
		// the first value row.
		c.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(lastValLabel, c);
		add(lastValLabel);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(lastValueText, c);
		add(lastValueText);
		c.gridwidth = 1;
		gridbag.setConstraints(incrementLabel, c);
		add(incrementLabel);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(incrementText, c);
		add(incrementText);
		// The button panel spans three columns and fills horizontally, giving its own east
		// anchoring room to push the buttons right.
		c.gridwidth = 3;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(buttonPanel, c);
		add(buttonPanel);
		pack();
		setResizable(false);
	}
}
