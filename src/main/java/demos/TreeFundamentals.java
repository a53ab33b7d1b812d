/*
 * Runs a numbered series of tree tests against one shared tree, each printing the tree after its
 * step. A test runs when the requested count is at least its number, so the count caps how far the
 * sequence goes. Tests build on one another: later steps swap, replace, remove and re-add vertices
 * left by earlier ones, and the last two attach weighted and depth-first spanning roles to the
 * same tree.
 */
package demos;

import ValvoRia.DFST;
import ValvoRia.Tree;
import ValvoRia.TreeFactory;
import ValvoRia.WeightedTree;

public class TreeFundamentals {

        /**
         * Stays null until test 1 runs, and every later test uses it.
         */
        static Tree tree;
        public static void main(String[] args){
                int num;
            
                // With zero or several arguments, num is Integer.MAX_VALUE, so all thirteen tests
                // run. With "5", tests 1 to 5 run.
                if( args.length != 1 ) {
                        num = Integer.MAX_VALUE;
                }
                else {
                        // Non-numeric text makes the Integer constructor throw
                        // NumberFormatException. Zero or a negative value runs no test.
                        num = (new Integer(args[0])).intValue() ;
                }
                doTests(num);
        }

        /**
         * The checks are cumulative, so asking for test k also runs tests 1 through k-1 first, in
         * order. Each output therefore depends on what the earlier tests left in the tree.
         */
        public static void doTests(int num){
                String v1 = "V1";
                String v2 = "V2";
                String v3 = "V3";
                String v4 = "V4";
                String v5 = "V5";
                String v6 = "V6";
                // Assigned only inside test 12.
                WeightedTree wtree;
                
                    // test 1: Create a MyTree using the factory.
                    if (num >= 1){
                        System.out.println("Test 1");
                        tree = TreeFactory.createTree();
                        tree.setName("MyTree");
                        System.out.println("isRoot(null) " + tree.isRoot(null));
                        System.out.println(tree);
                    }

                // test 2: Add edges
                    if (num >= 2){
                        System.out.println("Test 2");
                        // The first edge passes null as its source, so v1 enters the tree with no
                        // parent vertex.
                        tree.addEdge(null, v1);
                        tree.addEdge(v1, v2);
                        tree.addEdge(v1, v3);
                        // This gives v3 a second incoming edge, from v2 as well as v1.
                        tree.addEdge(v2, v3);
                        tree.addEdge(v3, v4);
                        tree.addEdge(v4, v5);

                        System.out.println(tree);
                    }

                // test 3: Remove a vertex
                    if (num >= 3){
                        System.out.println("Test 3");
                        System.out.println("remove " + v3 + "; Should remove all of the children of " + v3 + " as well");
                        // Test 8 relies on v3 being absent after this call, and test 11 adds it
                        // back.
                        tree.removeVertex(v3);


                        System.out.println(tree);
                    }


                // test 4: add null edges.
                if (num >= 4){
                System.out.println("Test 4");
                System.out.println("Should see no change in any of the following:");
                System.out.println("addEdge " + null + " " + v4);
                    tree.addEdge(null, v4);	        	  
                System.out.println("addEdge " + v4 + " " + null);
                    tree.addEdge(v4, null);
                System.out.println("addEdge " + null + " " + null);
                    tree.addEdge(null, null);
                System.out.println(tree);
                }

                // test 5: add edges between a new vertex and null.
                if (num >= 5){
                System.out.println("Test 5");        	   
                System.out.println("addEdge " + null + " " + v6);
                    tree.addEdge(null, v6);		
                System.out.println("addEdge " + v6 + " " + null);
                    tree.addEdge(v6, null);

                System.out.println(tree);
                }

                // test 6: Swap 2 nodes in a tree and see if the root changes.
                if (num >= 6){
                System.out.println("Test 6");
                System.out.println("swap " + v1 + " and " + v2 + "; The root should change.");
                        // Tests 6 and 7 make the same swap call. The output of test 7 is therefore
                        // meant to match the tree printed by test 5.
                        tree.swap(v1,v2);
                        System.out.println(tree);
                }

                // test 7: Swap back
                if (num >= 7){
                System.out.println("Test 7");
                System.out.println("swap " + v1 + " and " + v2 + "; Should revert to previous");
                        tree.swap(v1,v2);
                 
                        System.out.println(tree);
                }

                // test 8: Swap a valid node with an invalid node
                if (num >= 8){
                System.out.println("Test 8");
                System.out.println("swap " + v1 + " and " + v3 + ".  This should not happen; " + v3 + " is not in the tree.");
                        // v3 has been missing since test 3 removed it.
                        tree.swap(v1, v3);

                        System.out.println(tree);
                }

                // test 9: Replace a node and see what happens to the adjoining nodes
                if (num >= 9){
                System.out.println("Test 9");
                System.out.println("replace " + v1 + " with " + v6 + "; The root should change.");
                        tree.replace(v1, v6);
                        System.out.println(tree);
                }

                // test 10: Replace back
                if (num >= 10){
                System.out.println("Test 10");
                System.out.println("replace " + v6 + " with " + v1);

                        // Reverses test 9 by passing the same two vertices in the opposite order.
                        tree.replace(v6, v1);
                        System.out.println(tree);
                }

                // test 11: add edges
                if (num >= 11){
                System.out.println("Test 11");
                System.out.println("Add edges in preparation for next test.");
                        // Recreates the v3 edges from test 2 but leaves out the v4-to-v5 edge.
                        tree.addEdge(v1, v3);
                        tree.addEdge(v2, v3);
                        tree.addEdge(v3, v4);
                        System.out.println(tree);
                }

                // test 12: Construct a weighted tree
                if (num >= 12){
                System.out.println("Test 12");
                System.out.println("Create a weighted tree from the above tree.");

                    // addRole is called with the weighted tree's graph type and its result is cast
                    // to WeightedTree. The name is set on that returned object, while tree keeps
                    // its earlier name.
                    wtree = (WeightedTree)tree.addRole(WeightedTree.graphProperties.graphType);
                        wtree.setName("WeightedTree");
                        System.out.println(wtree); 
                }

                // test 13: Construct a depth first spanning tree
                if (num >= 13){
                System.out.println("Test 13");
                System.out.println("Create a Depth First Spanning Tree of the tree");

                    // A second role is added to the same tree after the weighted role. The result
                    // is held only within this block.
                    DFST dfst = (DFST)tree.addRole(DFST.graphProperties.graphType);
                        dfst.setName("dfst");
                        System.out.println(dfst); 
                }
        }
        


}
