/*
 * Supplies the bounds of the test lattice as the shared TestLatticeValue constants: TOP holds 10
 * and BOTTOM holds 0.
 */
package ValvoRia.dataflow;

//*****************************************************************************
//* CLASS: TestSemiLattice
//*****************************************************************************
public class TestSemiLattice extends SemiLattice {
  public LatticeValue top() {
    return TestLatticeValue.TOP;
  }

  public LatticeValue bot() {
    return TestLatticeValue.BOTTOM;
  }
}
