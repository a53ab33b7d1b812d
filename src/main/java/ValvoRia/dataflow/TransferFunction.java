package ValvoRia.dataflow;

import ValvoRia.Vertex;

///////////////////////////////////////////////////////////////////////////////
//
// INTERFACE TransferFunction.java
//
///////////////////////////////////////////////////////////////////////////////

public interface TransferFunction {
  /** Apply the transfer function to the in LatticeValue associated
   * with vertex v and return the new LatticeValue. */
  public LatticeValue transFunc(Vertex v, LatticeValue in);
} // TransferFunction
