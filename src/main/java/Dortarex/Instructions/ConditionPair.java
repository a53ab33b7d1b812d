package Dortarex.Instructions;

/**
 * Pairs a switch condition, either an integer string or "default", with a target offset.
 */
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
        // Throws ClassCastException if obj is not a ConditionPair.
        return compareTo((ConditionPair)obj);
    }

    /**
     * A default pair sorts first. Other conditions must parse as integers: "3" against "10" gives
     * -7.
     */
    public int compareTo(ConditionPair pair) {
        if(isDefault(this)) {
            return -1;
        } else if(isDefault(pair)) {
            return 1;
        } else {
            return Integer.parseInt(getCondition()) - Integer.parseInt(pair.getCondition());
        }
    }

    private static boolean isDefault(ConditionPair pair) {
        return pair.getCondition().equals("default");
    }

    public String toString() {
        return new StringBuffer().append("offset:").append(offset).append(" ").append("cond:").append(condition).toString();
    }
}
