/*
 * Rewrites widget descriptions, given as a flat list of text lines, into one vector of string
 * fields per widget. recompileWidgets runs two stages: internalReparse groups consecutive
 * non-blank lines into blocks, then parseWidgets chooses a parser from each block's first line.
 * Each parser reads fields by position, parses coordinate text as doubles truncated to int, and
 * emits the tag, the four corner coordinates, then fields specific to that kind. All members are
 * static and share no state; a parser whose checks fail, or which throws, returns null.
 */
package nLogo.filter;

public class SLT_Resources {
	/**
	 * For the lines SWITCH, 1, 2, 3, 4, x, Go, 0 the result holds one vector: SWITCH, 1, 2, 3, 4,
	 * go, go, 1.
	 */
	public static java.util.Vector recompileWidgets(java.util.Vector resources)
	{
		return parseWidgets(internalReparse(resources));
	}

	/**
	 * Splits the list at entries that are empty after trim and keeps the original elements, so A,
	 * B, blank, blank, C becomes [A, B] and [C]; no block is ever empty. Any exception, such as
	 * one from a null element, goes to Exceptions.handle and null is returned.
	 */
	protected static java.util.Vector internalReparse(java.util.Vector resources)
	{
		try{
			java.util.Vector<java.util.Vector> ret = new java.util.Vector<java.util.Vector>();
			for(int index = 0; resources.size() > index; index++)
			{
				if(resources.elementAt(index).toString().trim().length() != 0){
					java.util.Vector block = new java.util.Vector();
					// The inner loop moves the shared index past the whole run; the for loop's
					// index++ then steps over the blank entry or end that stopped it, so no
					// non-blank entry is lost.
					while((resources.size() != index && resources.elementAt(index).toString().trim().length() != 0)){
						block.addElement(resources.elementAt(index));					
						index++;
					}//end while
					block.trimToSize();
					ret.addElement(block);
				}//end if
			}//end for
			return ret;
		}catch(Exception e){nLogo.util.Exceptions.handle(e);}
		return null;
	}

	protected static java.util.Vector parseWidgets(java.util.Vector resources)
	{
		java.util.Vector nlogoresources = new java.util.Vector();
		// Blocks whose first line names none of the eight kinds below are dropped with no
		// placeholder, so the output can be shorter than the input.
		for(int index = 0; resources.size() != index;)
		{
			java.util.Vector rsrc = (java.util.Vector)resources.elementAt(index++);

			// Index 0 always exists because internalReparse builds no empty block.
			String str = rsrc.elementAt(0).toString();

			// The tag matches here in any letter case, but the monitor, switch, slider and button
			// parsers check it again with exact case, so a block tagged monitor comes back null;
			// that null is appended like any other result.
			if (str.equalsIgnoreCase("MONITOR")){
				nlogoresources.addElement(parseMonitor(rsrc));
			}
			else if (str.equalsIgnoreCase("SWITCH")) {
				nlogoresources.addElement(parseSwitch(rsrc));
			}
			else if (str.equalsIgnoreCase("SLIDER")) {
				nlogoresources.addElement(parseSlider(rsrc));
			}
			else if (str.equalsIgnoreCase("BUTTON")){
				nlogoresources.addElement(parseButton(rsrc));
			}
			else if (str.equalsIgnoreCase("GRAPHICS-WINDOW")){
				nlogoresources.addElement(parseGraphicsWindow(rsrc));
			}
			else if (str.equalsIgnoreCase("TOOLBAR")){
				nlogoresources.addElement(parseToolbar(rsrc));				
			}
			else if (str.equalsIgnoreCase("CC-WINDOW")){
				nlogoresources.addElement(parseCCWindow(rsrc));
			}
			else if (str.equalsIgnoreCase("PLOT")){
				// parsePlot returns one flat vector that may hold several plots, and it is added
				// as a single element.
				nlogoresources.addElement(parsePlot(rsrc));
			}
			
		}
		return nlogoresources;
	}

	protected static java.util.Vector parseMonitor(java.util.Vector v)
	{
		try{
			// Needs at least nine entries and the exact tag MONITOR; entries 0 to 4 must be
			// Strings or the cast throws and null is returned.
			if(v != null && 8 < v.size() && ((String)v.elementAt(0)).equals("MONITOR"))
			{
				// Both output names come from entry 6 in lower case, so they are identical; entry
				// 5 is not read.
				String displayName = v.elementAt(6).toString().toLowerCase();
				String innersource = v.elementAt(6).toString().toLowerCase();
				// The double is cast to int, which truncates toward zero: 12.7 gives 12 and -3.5
				// gives -3.
				int x1 = (int)Double.valueOf((String)v.elementAt(1)).doubleValue();
				int y1 = (int)Double.valueOf((String)v.elementAt(2)).doubleValue();
				int x2 = (int)Double.valueOf((String)v.elementAt(3)).doubleValue();
				int y2 = (int)Double.valueOf((String)v.elementAt(4)).doubleValue();
				java.util.Vector ret = new java.util.Vector(7, 1);
				ret.addElement("MONITOR");
				ret.addElement(Integer.toString(x1));
				ret.addElement(Integer.toString(y1));
				ret.addElement(Integer.toString(x2));
				ret.addElement(Integer.toString(y2));
				ret.addElement(displayName);
				ret.addElement(innersource);
				return ret;
			}
		}catch(Exception ex){nLogo.util.Exceptions.handle(ex);}
		return null;
	}

	protected static java.util.Vector parseSwitch(java.util.Vector v)
	{
		try{
			// Needs at least eight entries and the exact tag SWITCH; entry 6 supplies both name
			// fields.
			if(v != null && 7 < v.size() && ((String)v.elementAt(0)).equals("SWITCH"))
			{
				String displayName = null;
				String name = v.elementAt(6).toString().toLowerCase();
				boolean on=false;
				// When entry 7 parses to zero, on is set and written as 1; any other number is
				// written as 0. So input 0 gives 1 and input 1 gives 0, while non-numeric text
				// throws and yields null.
				if(Double.valueOf((String)v.elementAt(7)).doubleValue() == 0)
					on=true;
				displayName=name;
				int x1 = (int)Double.valueOf((String)v.elementAt(1)).doubleValue();
				int y1 = (int)Double.valueOf((String)v.elementAt(2)).doubleValue();
				int x2 = (int)Double.valueOf((String)v.elementAt(3)).doubleValue();
				int y2 = (int)Double.valueOf((String)v.elementAt(4)).doubleValue();
				java.util.Vector ret = new java.util.Vector(8, 12);
				ret.addElement("SWITCH");
				ret.addElement(Integer.toString(x1));
				ret.addElement(Integer.toString(y1));
				ret.addElement(Integer.toString(x2));
				ret.addElement(Integer.toString(y2));
				ret.addElement(displayName);
				ret.addElement(name);
				ret.addElement(on ? "1" : "0");
				return ret;
			}
		}catch(Exception ex){nLogo.util.Exceptions.handle(ex);}
		return null;
	}

	protected static java.util.Vector parseSlider(java.util.Vector v)
	{
		try{
			// Needs at least eleven entries and the exact tag SLIDER; entries 7 to 10 are read as
			// minimum, maximum, value and increment.
			if(v != null && 10 < v.size() && ((String)v.elementAt(0)).equals("SLIDER"))
			{
				//We have Minimum, Maximum, Value and Interval.
				double minimum = Double.valueOf((String)v.elementAt(7));
				double maximum = Double.valueOf((String)v.elementAt(8));
				double value = Double.valueOf((String)v.elementAt(9));
				double increment = Double.valueOf((String)v.elementAt(10));
				String valueName = v.elementAt(6).toString().toLowerCase();
				String displayName = valueName;
				int x1 = (int)Double.valueOf((String)v.elementAt(1)).doubleValue();
				int y1 = (int)Double.valueOf((String)v.elementAt(2)).doubleValue();
				int x2 = (int)Double.valueOf((String)v.elementAt(3)).doubleValue();
				int y2 = (int)Double.valueOf((String)v.elementAt(4)).doubleValue();
				java.util.Vector ret = new java.util.Vector(11);
				ret.addElement("SLIDER");
				ret.addElement(Integer.toString(x1));
				ret.addElement(Integer.toString(y1));
				ret.addElement(Integer.toString(x2));
				ret.addElement(Integer.toString(y2));
				ret.addElement(displayName);
				ret.addElement(valueName);
				// The four slider numbers are truncated to int before being written, so 0.5
				// becomes 0 and 2.9 becomes 2.
				ret.addElement(Integer.toString((int)minimum));
				ret.addElement(Integer.toString((int)maximum));
				ret.addElement(Integer.toString((int)value));
				ret.addElement(Integer.toString((int)increment));
				return ret;
			}
		}catch(Exception ex){nLogo.util.Exceptions.handle(ex);}
		return null;
	}

	protected static java.util.Vector parseButton(java.util.Vector v)
	{
		try{
			// Needs at least ten entries and the exact tag BUTTON; every entry read except entry 6
			// must be a String.
			if(v != null && 9 < v.size() && ((String)v.elementAt(0)).equals("BUTTON"))
			{
				int x1 = (int)Double.valueOf((String)v.elementAt(1)).doubleValue();
				int y1 = (int)Double.valueOf((String)v.elementAt(2)).doubleValue();
				int x2 = (int)Double.valueOf((String)v.elementAt(3)).doubleValue();
				int y2 = (int)Double.valueOf((String)v.elementAt(4)).doubleValue();
				String displayName = new String((String)v.elementAt(5));
				String innerSource = v.elementAt(6).toString().toLowerCase();
				boolean forever = false;
				String foreverStr = (String)v.elementAt(7);
				// Only the exact text T sets forever, so t or TRUE leave it off; it is written
				// back as T or NIL.
				if(foreverStr.equals("T"))
					forever = true;
				else
					forever = false;
				int tab = (int)Double.valueOf((String)v.elementAt(8)).doubleValue();
				String useDisplayName = (String)v.elementAt(9);
				// Unless entry 9 is exactly T, the display name becomes the lower-cased entry 6:
				// with Setup, SETUP and NIL, both name fields come out as setup. Entry 9 itself is
				// copied through unchanged.
				if(!useDisplayName.equals("T"))
					displayName = innerSource;
				java.util.Vector ret = new java.util.Vector(10);
				ret.addElement("BUTTON");
				ret.addElement(Integer.toString(x1));
				ret.addElement(Integer.toString(y1));
				ret.addElement(Integer.toString(x2));
				ret.addElement(Integer.toString(y2));
				ret.addElement(displayName);
				ret.addElement(innerSource);
				ret.addElement(forever ? "T" : "NIL");
				ret.addElement(Integer.toString(tab));
				ret.addElement(useDisplayName);
				return ret;
			}
		}catch(Exception ex){nLogo.util.Exceptions.handle(ex);}
		return null;
	}

	protected static java.util.Vector parseGraphicsWindow(java.util.Vector v)
	{
		try{
			// Needs only two entries and does not check the tag; entry 1 is passed to
			// SLTFilter.unpackLocation, whose point is used as the top-left corner. Edge, patch
			// size and minimum shape size are fixed values, not read from the input.
			if(v != null && 1 < v.size())
			{
				int screenedgex = 50;
				int screenedgey = 50;
				int patchSize = 2;
				int minimumshapesize = 8;
				java.awt.Point loc = SLTFilter.unpackLocation((String)v.elementAt(1));
				java.util.Vector ret = new java.util.Vector(9);
				ret.addElement("GRAPHICS-WINDOW");
				ret.addElement(Integer.toString(loc.x));
				ret.addElement(Integer.toString(loc.y));
				// The far corner is the location plus (2 × edge + 1) × patch size: with edge 50
				// and patch size 2 that is 202, so a location of 10, 20 gives 212, 222.
				ret.addElement(Integer.toString(loc.x + (screenedgex * 2 + 1) * patchSize));
				ret.addElement(Integer.toString(loc.y + (screenedgey * 2 + 1) * patchSize));
				ret.addElement(Integer.toString(screenedgex));
				ret.addElement(Integer.toString(screenedgey));
				ret.addElement(Integer.toString(patchSize));
				ret.addElement(Integer.toString(minimumshapesize));
				return ret;
			}
		}catch(Exception e){nLogo.util.Exceptions.handle(e);}
		return null;
	}

	protected static java.util.Vector parseToolbar(java.util.Vector v)
	{
		try{
			// No size or tag check: a block holding only its tag line makes elementAt(1) throw,
			// and that is caught and returns null. The far corner adds a fixed 404 by 35.
			java.awt.Point loc = SLTFilter.unpackLocation((String)v.elementAt(1));
			int w = 404;
			int h = 35;
			java.util.Vector ret = new java.util.Vector(5);
			ret.addElement("TOOLBAR");
			ret.addElement(Integer.toString(loc.x));
			ret.addElement(Integer.toString(loc.y));
			ret.addElement(Integer.toString(loc.x + w));
			ret.addElement(Integer.toString(loc.y + h));
			return ret;
		}catch(Exception e){nLogo.util.Exceptions.handle(e);return null;}
	}

	protected static java.util.Vector parseCCWindow(java.util.Vector v)
	{
		try{
			// Same layout as parseToolbar, with the CC-WINDOW tag, the same fixed 404 by 35 size
			// and no size or tag check.
			java.awt.Point loc = SLTFilter.unpackLocation((String)v.elementAt(1));
			int w = 404;
			int h = 35;
			java.util.Vector ret = new java.util.Vector(5);
			ret.addElement("CC-WINDOW");
			ret.addElement(Integer.toString(loc.x));
			ret.addElement(Integer.toString(loc.y));
			ret.addElement(Integer.toString(loc.x + w));
			ret.addElement(Integer.toString(loc.y + h));
			return ret;
		}catch(Exception e){nLogo.util.Exceptions.handle(e);return null;}
		}
	
	/**
	 * Scans the entries after the tag. Each entry equal to T after trimming starts a plot whose
	 * next two entries are its packed location and packed size; every other entry is skipped.
	 */
	protected static java.util.Vector parsePlot(java.util.Vector v)
	{
		try{
			java.util.Vector ret = new java.util.Vector(); //Vectors of plots.
			int counter=1;
			// The bound keeps 1 + i inside the vector, but the two entries after a T are not
			// checked, so a T in one of the last two places throws and null is returned.
			for(int i=0;v.size() - 1>i;i++)
			{
				String location = (String)v.elementAt(1+i);
				location = location.trim();
				if(location.equals("T"))
				{
					//Then we need to generate the plot.
					java.awt.Point size = SLTFilter.unpackLocation((String)v.elementAt(3+i));
					// The size point's x and y serve as width and height, and the location point
					// as the top-left corner.
					java.awt.Point loc = SLTFilter.unpackLocation((String)v.elementAt(2+i));
					generatePlot(ret, loc.x, loc.y, size.x, size.y, counter);
					counter++;
					// Together with the loop's i++, this steps past the location and size entries
					// so they are never tested as T. For T, L, S, junk, T, L2, S2 the plots are
					// named plot1 and plot2.
					i+=2;
				}
			}
			// Each plot ends with the empty string from generatePlot. Dropping only the last one
			// leaves plots divided by one empty entry, so two plots give 13 entries, not 14; with
			// no T entries the result is an empty vector.
			if(!ret.isEmpty())
				ret.removeElementAt(ret.size() - 1); //Removes the trailing empty entry
			return ret;
		}catch(Exception e){nLogo.util.Exceptions.handle(e);return null;}
	}

	/**
	 * Appends seven entries to the caller's vector in place: x 10, y 20, w 100, h 50 and counter 2
	 * give PLOT, 10, 20, 110, 70, plot2 and an empty string.
	 */
	protected static void generatePlot(java.util.Vector ret, int x, int y, int w, int h, int counter)
	{
		ret.addElement("PLOT");
		ret.addElement(Integer.toString(x));
		ret.addElement(Integer.toString(y));
		ret.addElement(Integer.toString(x + w));
		ret.addElement(Integer.toString(y + h));
		ret.addElement("plot" + counter);
		ret.addElement("");
	}
}
