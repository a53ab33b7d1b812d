/*
 * Holds a condition string and an int offset, and orders pairs so the pair whose condition is
 * "default" comes first and the rest follow by the integer each condition parses to. The Object
 * overload of compareTo casts its argument and delegates to the typed one.
 */
package Dortarex.Instructions;

public class ConditionPair implements Comparable {
    private String condition;
    private int offset;

    public ConditionPair(String condition, int offset) {
        this.condition = condition;
        this.offset = offset;
    }

    public String getCondition() {
        return condition;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Returns -1 if this is a default pair
     */
    public int compareTo(Object obj) {
        return compareTo((ConditionPair)obj);
    }

    /**
     * A default pair sorts first. Other conditions must parse as integers: "3" against "10" gives
     * a negative value.
     */
    public int compareTo(ConditionPair pair) {
        // This pair is tested first, so a default pair returns -1 without the other pair being
        // examined.
        if(isDefault(this)) {
            return -1;
        } else if(isDefault(pair)) {
            return 1;
        } else {
            // Any condition that is neither "default" nor an integer throws NumberFormatException
            // here; "-5" against "2" gives -1.
            int mine = Integer.parseInt(getCondition());
            int theirs = Integer.parseInt(pair.getCondition());
            return mine < theirs ? -1 : (mine == theirs ? 0 : 1);
        }
    }

    private static boolean isDefault(ConditionPair pair) {
        return pair.getCondition().equals("default");
    }

    public String toString() {
        return new StringBuffer().append("offset:").append(offset).append(" ").append("cond:").append(condition).toString();
    }
}
