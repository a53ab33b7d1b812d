/*
 * Declares an empty class with no fields or methods.
 */
package Dortarex.Tests.TestClasses;

public class ConstantPropagationTester2 {
}
