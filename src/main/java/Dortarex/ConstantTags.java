package Dortarex;

/**
 * The constant-pool tags of the class-file format.
 */
public interface ConstantTags {
}
