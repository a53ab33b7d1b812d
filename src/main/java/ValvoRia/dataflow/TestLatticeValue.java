/*
 * Holds one integer value of the test lattice, with TOP at 10 and BOTTOM at 0. Meet keeps the
 * smaller value, so repeated meets can only move a value down toward BOTTOM.
 */
package ValvoRia.dataflow;

public class TestLatticeValue implements LatticeValue {
  public static final TestLatticeValue TOP=new TestLatticeValue(10);
  public static final TestLatticeValue BOTTOM=new TestLatticeValue(0);

  private int val;

  public TestLatticeValue(int v) {
    val=v;
  }
    
  public LatticeValue meet(LatticeValue lv){
    return meet((TestLatticeValue)lv);
  }
  
  public LatticeValue meet(TestLatticeValue lv) {
    // On a tie, lv is returned; for example, the meet of 7 and 4 returns the object holding 4.
    return val<lv.val ? this : lv;
  }

  public boolean worseThan(LatticeValue lv) {
    // A smaller value counts as worse, which matches meet keeping the smaller one.
    return val<((TestLatticeValue)lv).val;
  }

  public boolean equivalent(LatticeValue othrLV) {
    return this.equals(othrLV);
  }

  public boolean sameAs(LatticeValue lv) {
    return this.equals(lv);
  }

  public boolean equals(Object o){
    // An argument of another type fails the cast and compares unequal instead of throwing.
    try {
      return equals((TestLatticeValue)o);
    }
    catch(ClassCastException cce){
      return false;
    }
  }

  public boolean equals(TestLatticeValue lv){
    return val==lv.val;
  }

  public int getVal() {
    return val;
  }
  
  public String toString() {
    if(equals(TOP))
      return "[TOP]";
    if(equals(BOTTOM))
      return "[BOTTOM]";
    return "["+val+"]";
  }
}
