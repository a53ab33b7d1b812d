/*
 * Wraps a RegisterElement in a holder whose element can be replaced; clone makes a new holder
 * sharing the same element, and toString prefixes "SMRH:".
 */
package ValvoRia.dataflow;

import Dortarex.expr.RegisterElement;

public class StackMonitorRegisterHandle implements Cloneable {
    private RegisterElement re;

    public StackMonitorRegisterHandle(RegisterElement re) {
        this.re = re;
    }

    public Object clone() {
        return new StackMonitorRegisterHandle(re);
    }

    public void setElement(RegisterElement re) {
        this.re = re;
    }
    public RegisterElement getElement() {
        return re;
    }

    public String toString() {
        return "SMRH:"+re.toString();
    }
}
