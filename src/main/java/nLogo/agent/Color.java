/*
 * Turns a model colour number into an AWT colour: the band's base RGB, blended toward black below
 * the band's middle and toward white above it.
 */
package nLogo.agent;

/**
 * The colour numbers of the model: 0 to 140 in fourteen bands of ten. Band n's base hue stands at
 * 10n + 5 (gray at 5, red at 15, ...); within a band, lower numbers are darker, higher lighter.
 */
public final class Color {

  private static final int[] BASE_COLORS = {
    0x8D8D8D, 0xD73229, 0xF16A15, 0x9D6E48, 0xEDED31, 0x57BB4D, 0x2D8D30,
    0x3A9A8F, 0x52C4DC, 0x3450B2, 0x7C50A4, 0xA71B6A, 0xE0758A, 0xE88C66 };

  public static java.awt.Color getColor(double color) {
    color = nLogo.util.Utils.mod(color, 140);
    int band = (int) (color / 10);
    // For 12: band 1, shade (12 - 15) / 5 = -0.6, so each channel moves 60% of the way to 0.
    double shade = (color - band * 10 - 5) / 5;
    java.awt.Color base = new java.awt.Color(BASE_COLORS[band]);
    int target = shade < 0 ? 0 : 255;
    double f = Math.abs(shade);
    return new java.awt.Color(
        (int) Math.round(base.getRed() + (target - base.getRed()) * f),
        (int) Math.round(base.getGreen() + (target - base.getGreen()) * f),
        (int) Math.round(base.getBlue() + (target - base.getBlue()) * f));
  }

}
