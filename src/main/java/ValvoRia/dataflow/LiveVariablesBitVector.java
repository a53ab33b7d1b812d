package ValvoRia.dataflow;

import java.util.List;

import util.GrowingArray;

/**
 A value of a data flow problem implemented as a bit vector,
 just like the super class BitVector
 *
 */
public class LiveVariablesBitVector
extends BitVector
{
  GrowingArray spans;

  LiveVariablesBitVector(SemiLattice semiLattice)
  {
    super(semiLattice);
  }

  public GrowingArray getLiveVariablesSpans() {
    return spans;
  }

  /**
   * Each non-null slot gets a new handle on its head's current span, which flattens sameAs chains;
   * the span object itself is shared.
   */
  public GrowingArray cloneLiveVariablesSpans() {
    GrowingArray ret = new GrowingArray();
    int length = spans.size();
    for (int i=0; i < length; i++) {
      if (spans.get(i) != null) {
        LiveVariablesSpan lvs =
            ((LiveVariablesSpanHandle)spans.get(i)).getHead().getSpan();
        ret.set(i, new LiveVariablesSpanHandle(lvs));
      }
    }
    return ret;
  }

  public void setLiveVariablesSpans(GrowingArray aSpans) {
    spans = aSpans;
  }

/** We must merge two bit vector in a special way, the spans of
   the 1 bits really have to be the union of what is on the merged bit
   vectors */
  public LatticeValue meet(LatticeValue latticeValue)
  {
    // Spans are merged first because meet2 reads both sides' bits before super.meet changes them.
    meet2((LiveVariablesBitVector)latticeValue);
    return super.meet(latticeValue);
  }

  private void meet2(LiveVariablesBitVector latticeValue)
  {
    // A missing span array is replaced by an empty one on both sides, so the argument is modified
    // too.
    if (latticeValue.getLiveVariablesSpans() == null)
      latticeValue.setLiveVariablesSpans(new GrowingArray(0));
    if (getLiveVariablesSpans() == null) {
      setLiveVariablesSpans(new GrowingArray(0));
    }
    // Only indices up to the longer span array are visited.
    int length = Math.max(
        getLiveVariablesSpans().size(),
        latticeValue.getLiveVariablesSpans().size() );
    for(int i=0; i<length ; i++) {
      if (latticeValue.get(i) || get(i)) {
        LiveVariablesSpanHandle sh1 =
            (LiveVariablesSpanHandle)getLiveVariablesSpans().get(i);
        LiveVariablesSpanHandle sh2 =
            (LiveVariablesSpanHandle)latticeValue.getLiveVariablesSpans().get(i);
        if (sh1 == sh2)
          continue; // Same spans, hence same set of instructions
        // If this side has no usable span or its bit is clear, the other side's head is taken.
        if (sh1 == null || sh1.getSpan() == null || !get(i)) {
          // sh1 is null, so take sh2.
          // This appens when a register is null and is assigned others
          // are assigned before
          if (sh2 != null)
            getLiveVariablesSpans().set(i, sh2.getHead());
        }
        else {
          if (sh2 == null || sh2.getSpan() == null || !latticeValue.get(i)) {
            // sh2 is null, so take sh1
            // This appens when a register is null and is assigned others are
            // assigned before
            getLiveVariablesSpans().set(i, sh1.getHead());
          }
          else {
            // Both sides are live with different heads: sh1's instructions are added to sh2's head
            // span, and sh1's head is linked under it, so every handle on either chain sees one
            // span.
            if (sh1.getHead() != sh2.getHead()) {
              sh2.getHead().getSpan().
                  addInstructions(sh1.getHead().getSpan().getInstructionSet());
              sh1.getHead().setSameAs(sh2.getHead());
            }
          }
        }
      }
    }
  }

  public boolean worseThan(LatticeValue latticeValue)
  {
    return super.worseThan(latticeValue);
  }

  private int numInstructions(Object object)
  {
    if (object == null)
      return 0;
    if (((LiveVariablesSpanHandle)object).getSpan() == null)
      return 0;
    return ((LiveVariablesSpanHandle)object).getSpan().getInstructionSet().size();
  }

  public boolean sameAs(LatticeValue latticeValue)
  {
    return super.sameAs(latticeValue);
  }

  public boolean equivalent(LatticeValue latticeValue)
  {
    // Unlike sameAs, this also compares the condensed span lists element by element.
    if (!super.equivalent(latticeValue))
      return false;
    GrowingArray spans2 = ((LiveVariablesBitVector)latticeValue).getLiveVariablesSpans();
    List l1 = spans.asCondensedList();
    List l2 = spans2.asCondensedList();
    if (l1.size() != l2.size())
      return false;
    for(int i=0; i<l1.size(); i++) {
      if (!l1.get(i).equals(l2.get(i)))
        return false;
    }
    return true;
  }

  public String toString()
  {
    return super.toString()+" spans:"+spans;
  }

}
