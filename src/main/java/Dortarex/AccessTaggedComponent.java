package Dortarex;

/**
 * A part of a class file that carries access flags: the class itself, its fields and methods,
 * and the flags themselves.
 */
public interface AccessTaggedComponent {
}
