/*
 * Collects per-index timing in shared static state. initialize(n) sizes the counters and starts
 * the clock, caller(i) charges the time elapsed to index i, and cleanup prints each index's
 * samples and statistics. initialize must run first, or the arrays are null.
 */
package Dortarex.Tests.TestClasses;

import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class BasicBlockCode {
  static int[] count;
  static List[] elapsedTime;
  static long startTime = 0L, stopTime = 0L;
  
  static public void initialize(int i) {
    System.out.println("INIT i:" + i);
    count = new int[i];
    elapsedTime = new List[i];
    for(int j = 0; j < i; j++) {
      elapsedTime[j] = new ArrayList();
    }
    startTime = System.currentTimeMillis();
  }

  static public void caller(int i) {
    stopTime = System.currentTimeMillis();
    // The interval charged to i runs from the previous caller call for any index, or from
    // initialize, not from the last call for i.
    elapsedTime[i].add(new Long(stopTime-startTime));
    startTime = stopTime;
    count[i]++;
  }
  
  static public void printHello(int i) {
    System.out.println("HELLO from " + i);
  }

  static public void cleanup() {
    for(int i = 0; i <elapsedTime.length; i++) {
      System.out.println("\nelapsedTime[" + i + "] = " + elapsedTime[i]+ " count:" + count[i]);
      outputStatistics(elapsedTime[i], null);
    }
  }
  
  static public void outputStatistics(List results, OutputStreamWriter writer) {
    double timeSum = 0.0;
    double timeSquared = 0.0;
    double perturberSum = 0.0;
    int numSamples = results.size();
    System.out.println("numSamples " + numSamples);
    
    for (int i = 0; i < numSamples; i++) {
      System.out.println("result " + i + " " + results.get(i));
      // Calculate the sum of all execution times so that the average
      // can be obtained later
      timeSum += ((Long)results.get(i)).longValue();
      timeSquared += Math.pow(((Long)results.get(i)).longValue(), 2);

      
    }
    double averageTime = timeSum/numSamples;
    // This is the sample standard deviation, sqrt((n·Σx² − (Σx)²)/(n(n−1))); for samples 2 and 4:
    // (2·20 − 36)/2 = 2, giving about 1.414. With one sample this is 0/0, so NaN.
    double stdDev = Math.sqrt(((numSamples * timeSquared) - Math.pow(timeSum,2)) / (numSamples * (numSamples-1)));

    System.out.println("  -> Average: " + averageTime + "ms");
    System.out.println("  -> Standard Deviation: " + stdDev + "ms");
  }


}
