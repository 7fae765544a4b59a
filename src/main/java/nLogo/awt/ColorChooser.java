/*
 * A modal dialog for picking an RGB color with three scrollbars that work in whole percentages of
 * each channel. Moving any scrollbar rebuilds the color from all three and updates the swatch and
 * labels. OK keeps that color, and Cancel restores the starting one. The static choose method
 * builds the dialog, which blocks in show until it is disposed, then reads the result.
 */
package nLogo.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class ColorChooser extends Dialog {

  private Color newColor;
  private Color oldColor;
  
  private final Scrollbar rScroll = new ColorScrollbar();
  private final Scrollbar gScroll = new ColorScrollbar();
  private final Scrollbar bScroll = new ColorScrollbar();
  private final java.awt.Label rLabel = new java.awt.Label();
  private final java.awt.Label gLabel = new java.awt.Label();
  private final java.awt.Label bLabel = new java.awt.Label();
  private final Canvas    swatch  = new ColorSwatch(150,150);

  public static Color choose(java.awt.Frame parentFrame, Color oldColor) {
    return new ColorChooser(parentFrame, oldColor).newColor;
  }

  void setColor(Color newColor, boolean adjustScrollbars) {
    
    this.newColor = newColor;
    swatch.setBackground(newColor);
    swatch.repaint();
    
    // Channels are shown as percents rounded to whole numbers: red 128 gives 128*100/255 = 50.2,
    // shown as 50%.
    int r=(int)Math.round(newColor.getRed()*100/255.0);
    int g=(int)Math.round(newColor.getGreen()*100/255.0);
    int b=(int)Math.round(newColor.getBlue()*100/255.0);
    
    rLabel.setText("Red " + r + "%  ");
    gLabel.setText("Green " + g + "%  ");
    bLabel.setText("Blue " + b  + "%  ");
    
    // The listener passes false because the scrollbars already hold the values the color was built
    // from.
    if (adjustScrollbars) {
      rScroll.setValue(r);
      gScroll.setValue(g);
      bScroll.setValue(b);
    } 
  }

  void revertColor() {
    newColor = oldColor;
  }
  
  ColorChooser(java.awt.Frame aFrame, Color oldColor) {

    super(aFrame, "Color Chooser", true);
    
    this.oldColor = oldColor;

    // Runs before the listeners are attached and places the swatch, labels and scrollbars at the
    // starting color.
    setColor(oldColor, true);

    AdjustmentListener adjustmentListener = new AdjustmentListener() {
      public final void adjustmentValueChanged(AdjustmentEvent evt) {
        // Converts each percent back to the 0-255 range: 49% gives 124.95, which rounds to 125,
        // and 50% gives 127.5, which rounds to 128. Values in between, such as 126 and 127, cannot
        // be reached by dragging.
        setColor(new Color(((int)Math.round( (rScroll.getValue()*255/100.0)) ),
                           ((int)Math.round( (gScroll.getValue()*255/100.0))) ,
                           ((int)Math.round( (bScroll.getValue()*255/100.0))) ),
                 false);
      }
    };

    rScroll.addAdjustmentListener (adjustmentListener);
    gScroll.addAdjustmentListener (adjustmentListener);
    bScroll.addAdjustmentListener (adjustmentListener);
    
    Button okButton     = new Button ("OK");
    okButton.addActionListener(new ActionListener() {
      public final void actionPerformed (ActionEvent e) {
        dispose();
      }
    });
    Button cancelButton = new Button ("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public final void actionPerformed (ActionEvent e) {
        // Restores oldColor before dispose, so choose, which reads newColor after the dialog
        // closes, returns the starting color.
        revertColor();
        dispose();
      }
    });

    setLayout(new BorderLayout(5,5));
    
    Panel scrolls = new Panel();
    GridBagLayout gridbag = new GridBagLayout();
    scrolls.setLayout(gridbag);
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(5,5,5,5);
    c.fill = GridBagConstraints.HORIZONTAL;
    // The label becomes next-to-last in its row, and the scrollbar after it ends the row.
    c.gridwidth = GridBagConstraints.RELATIVE;
    gridbag.setConstraints(rLabel, c);
    scrolls.add(rLabel);
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(rScroll, c);
    scrolls.add(rScroll);
    c.gridwidth = GridBagConstraints.RELATIVE;
    gridbag.setConstraints(gLabel, c);
    scrolls.add(gLabel);
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(gScroll, c);
    scrolls.add(gScroll);
    c.gridwidth = GridBagConstraints.RELATIVE;
    gridbag.setConstraints(bLabel, c);
    scrolls.add(bLabel);
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(bScroll, c);
    scrolls.add(bScroll);

    Panel buttons = new Panel();
    buttons.setLayout(new RowLayout(3,.5f,1f));
    buttons.add(cancelButton);
    buttons.add(okButton);

    add(scrolls,BorderLayout.CENTER);
    add(swatch, BorderLayout.WEST);
    add(buttons,BorderLayout.SOUTH);
    
    pack();

    setResizable(false);
    InterfaceUtils.center(this, aFrame);
    // The dialog is modal, so show blocks here until OK or Cancel disposes it.
    show();
  }
}
