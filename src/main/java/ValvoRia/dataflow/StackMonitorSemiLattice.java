/*
 * Supplies top and bottom values with the same heights as StackMonitorLatticeValue.TOP and BOTTOM,
 * but with fresh, unshared containers on each call.
 */
package ValvoRia.dataflow;

import java.util.Stack;

import util.GrowingArray;

public class StackMonitorSemiLattice extends SemiLattice{


    public StackMonitorSemiLattice() {}

    public LatticeValue top() {
        return new StackMonitorLatticeValue(-1, 0, new Stack(), new GrowingArray());
    }

    public LatticeValue bot() {
        return new StackMonitorLatticeValue(-1, java.lang.Integer.MAX_VALUE, new Stack(), new GrowingArray());
    }

}
