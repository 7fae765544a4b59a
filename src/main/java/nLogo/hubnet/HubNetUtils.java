/*
 * Shared constants and checks for HubNet data: the keys of a client-data row, the node type names,
 * and the rules that decide whether a variable name and a value can go to a calculator. A value is
 * first converted with massageData, then checked with validCalcData and validCalcVarNameForData,
 * which expects converted types.
 */
package nLogo.hubnet;

import java.util.List;

import nLogo.nvm.LogoException;
import nLogo.util.ArrayList;

/**
 * The keys of a row of client data, the node types, and the rules of the TI-83+ variables:
 * numbers A-Z and THETA, strings Str0-Str9, lists L1-L6 or a name of one to five capitals and
 * digits that starts with a capital.
 */
public final class HubNetUtils {
    // A row is a Hashtable with these keys; the calculator server names its columns the same.
    public static final String MESSAGE_SOURCE = "User ID";
    public static final String MESSAGE_TAG = "Variable";
    public static final String MESSAGE = "Value";
    public static final String CONNECTION_TYPE = "Connection Type";

    public static final String CALC_CONNECTION = "CALCULATOR";
    public static final String COMP_CONNECTION = "COMPUTER";

    public static final String[] calcBuiltInStringNames =
        { "Str0", "Str1", "Str2", "Str3", "Str4", "Str5", "Str6", "Str7", "Str8", "Str9" };
    public static final String[] calcBuiltInNumberNames =
        { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
          "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "THETA" };

    /**
     * Exact, case-sensitive match, so "computer" is not a known type.
     */
    public static boolean knownNodeType(String nodeType) {
        return CALC_CONNECTION.equals(nodeType) || COMP_CONNECTION.equals(nodeType);
    }

    /**
     * Linear search with equals, so a null name returns false.
     */
    public static boolean validBuiltInCalcVarName(String name, String[] names) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean validCalcVarNameForList(String name) {
        // matches needs the whole name to fit: "L3" and "DATA1" pass, while "ABCDEF" (six
        // characters) and "1ABC" fail; a null name returns false.
        return name != null && name.matches("L[1-6]|[A-Z][A-Z0-9]{0,4}");
    }

    /**
     * A name passes if any of the three rules accepts it; "Str3" passes only through the string
     * names.
     */
    public static boolean validCalcVarName(String name) {
        return validBuiltInCalcVarName(name, calcBuiltInStringNames)
            || validBuiltInCalcVarName(name, calcBuiltInNumberNames)
            || validCalcVarNameForList(name);
    }

    /**
     * Whether the variable can hold data already massaged: a number, a string or a list.
     */
    public static boolean validCalcVarNameForData(String name, Object data) {
        // Ties the kind of value to a kind of name: 2.0 fits "A" but not "Str0", and "hi" fits
        // "Str0" but not "A".
        if (data instanceof Double) {
            return validBuiltInCalcVarName(name, calcBuiltInNumberNames);
        }
        if (data instanceof String) {
            return validBuiltInCalcVarName(name, calcBuiltInStringNames);
        }
        return data instanceof List && validCalcVarNameForList(name);
    }

    /**
     * A value as the calculators take it: a Double for a number (true is 1, false 0), a String, or
     * a list of Doubles; null for anything else.
     */
    public static Object massageData(Object data) {
        // Number is tested first, so an Integer 3 becomes 3.0; true becomes 1.0 and false becomes
        // 0.0.
        if (data instanceof Number) {
            return Double.valueOf(((Number) data).doubleValue());
        }
        if (data instanceof Boolean) {
            return Double.valueOf(((Boolean) data).booleanValue() ? 1 : 0);
        }
        if (data instanceof String) {
            return data;
        }
        if (data instanceof List) {
            // Any non-number element rejects the whole list, so [1, "x"] returns null, while an
            // empty list returns an empty list.
            ArrayList list = new ArrayList();
            for (Object element : (List) data) {
                if (!(element instanceof Number)) {
                    return null;
                }
                list.addElement(Double.valueOf(((Number) element).doubleValue()));
            }
            return list;
        }
        return null;
    }

    /**
     * Numbers within the calculator's range, strings of up to 255 characters, lists of 1 to 999
     * such numbers.
     */
    public static boolean validCalcData(Object data) {
        if (data instanceof Double) {
            double d = ((Double) data).doubleValue();
            // NaN and the infinities fail this test, and so does 1e100 itself.
            return Math.abs(d) < 1e100;
        }
        if (data instanceof String) {
            return ((String) data).length() <= 255;
        }
        if (data instanceof List) {
            List list = (List) data;
            // An empty list fails, and each element is then checked by these same rules in turn.
            if (list.isEmpty() || list.size() > 999) {
                return false;
            }
            for (Object element : list) {
                if (!validCalcData(element)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * "{1,2.5,-3}" to a list of Doubles.
     */
    public static ArrayList dismantleListString(String listString) {
        ArrayList list = new ArrayList();
        String inside = listString.trim();
        // Drops the first character and a trailing brace if there is one, so "{1,2.5,-3}" leaves
        // "1,2.5,-3", which splits into 1.0, 2.5 and -3.0.
        inside = inside.substring(1, inside.endsWith("}") ? inside.length() - 1 : inside.length());
        // "{}" and "{ }" both yield an empty list.
        if (inside.trim().length() == 0) {
            return list;
        }
        String[] elements = inside.split(",");
        try {
            for (int i = 0; i < elements.length; i++) {
                list.addElement(Double.valueOf(elements[i].trim()));
            }
        } catch (NumberFormatException e) {
            // One bad element, as in "{1,x}", fails the whole string, and the message quotes the
            // input as given.
            throw new LogoException(listString + " is not a list of numbers.");
        }
        return list;
    }
}
