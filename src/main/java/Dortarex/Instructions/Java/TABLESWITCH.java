/*
 * Decodes and encodes the tableswitch instruction, which pops one key and jumps through a table of
 * targets for cases low to high. read returns ConditionPair entries labelled "default" or by case
 * value. write turns them back into targets relative to the instruction's own offset and fills
 * table gaps with the default. getLength must reproduce the padding write computes.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ConditionPair;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.MultiBranchInstruction;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class TABLESWITCH extends MultiBranchInstruction {
    
    public Object clone() { return new TABLESWITCH(); }
    
    public final int[] getInputType() {
        return new int[] {
            10
        };
    }
    
    public final int getOutputType() {
        return -2;
    }
    
    public List read(InstructionInputStream iis) throws IOException {
        List conditionPairs = new ArrayList();
        // operands are aligned to a 4-byte boundary
        int pad = iis.bytesRead() < 4 ? (4 - iis.bytesRead()) : (4 - iis.bytesRead() % 4);
        // Reducing modulo 4 turns a full 4 into 0: after one byte read the pad is 3, after four
        // bytes it is 0.
        pad = (pad % 4);
        iis.skipBytes(pad);
        conditionPairs.add(new ConditionPair("default", iis.readInt()));
        int low = iis.readInt();
        int high = iis.readInt();
        for(int i = low; i < (high + 1); i++) {
            conditionPairs.add(new ConditionPair(new Integer(i).toString(), iis.readInt()));
        }
        return conditionPairs;
    }

    public void write(InstructionOutputStream ios, int offset, int n, int low, int high,
                      int defaultOffset, SortedSet conditionPairs) throws IOException 
    {
        ios.writeByte(0xaa);
        // bytesWritten already counts the opcode byte, so an opcode at position 0 gives 1 and
        // three zero bytes follow.
        int pad = ios.bytesWritten() < 4 ? 
                       (4 - ios.bytesWritten()) : 
                       (4 - ios.bytesWritten() % 4);
        pad = (pad % 4);
        for(int i = 0; i < pad; i++) {
            ios.writeByte(0);
        }
        ios.writeInt(defaultOffset - offset);
        int off = low;
        ios.writeInt(low);
        ios.writeInt(high);
        // The set must iterate in ascending case order, with all cases in low to high and no
        // "default" entry, since parseInt runs on each condition. With low 1, high 4 and cases 1,
        // 3, 4, this writes target 1, the default, then targets 3 and 4.
        Iterator iter = conditionPairs.iterator();
        while(iter.hasNext()) {
            ConditionPair cp = (ConditionPair)iter.next();
            // gaps in the table jump to the default target
            while(Integer.parseInt(cp.getCondition()) != off++) {
                ios.writeInt(defaultOffset - offset);
            }
            ios.writeInt(cp.getOffset() - offset);
        }
    }

    public int getLength(PreWriteHelper preWriteHelper, int n, int low, int high) {
        int length = 1;
        // Adding one gives the position after the opcode, as in write; at offset 0 the pad is 3,
        // and low 1, high 4 gives 1 + 3 + 12 + 16 = 32.
        int pad = preWriteHelper.getOffset() + 1 <= 4 ? 
                       (4 - (preWriteHelper.getOffset() + 1)) : 
                       (4 - (preWriteHelper.getOffset() + 1) % 4);
        pad = (pad % 4);
        length += pad;
        length += 4;
        length += 4;
        length += 4;
        length += ((4 * (high - low + 1)));
        return length;
    }
    
    public int stackCountBefore() { return 1; }
    
    public int stackCountAfter() { return 0; }
    
    public int stackSizeBefore() { return 1; }
    
    public int stackSizeAfter() { return 0; }
    
    public int stackConsumed() { return 1; }

    public final int stackProduced() { return 0; }

    public int getOpcode() { return 0xaa; }

    public String toString() {
        return opcodeName[0xaa];
    }
        
}
