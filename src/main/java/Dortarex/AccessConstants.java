package Dortarex;

/**
 * Interface to hold classfile access flags.
 *
 */

public interface AccessConstants {
    /**
     * Access flag integer constant for declared public
     */
    static final short PUBLIC       = 0x0001;
    /**
     * Access flag integer constant for declared private
     */
    static final short PRIVATE      = 0x0002;
    /**
     * Access flag integer constant for declared protected
     */
    static final short PROTECTED    = 0x0004;
    /**
     * Access flag integer constant for declared static
     */
    static final short STATIC       = 0x0008;
    /**
     * Access flag integer constant for declared final
     */
    static final short FINAL        = 0x0010;
    /**
     * Access flag integer constant for declared super
     */
    static final short SUPER        = 0x0020;
    /**
     * Access flag integer constant for declared synchronized
     */
    static final short SYNCHRONIZED = 0x0020;
    /**
     * Access flag integer constant for declared volatile
     */
    static final short VOLATILE     = 0x0040;
    /**
     * Access flag integer constant for declared transient
     */
    static final short TRANSIENT    = 0x0080;
    /**
     * Access flag integer constant for declared native
     */
    static final short NATIVE       = 0x0100;
    /**
     * Access flag integer constant for declared interface
     */
    static final short INTERFACE    = 0x0200;
    /**
     * Access flag integer constant for declared abstract
     */
    static final short ABSTRACT     = 0x0400;
    /**
     * Access flag integer constant for declared strict
     */
    static final short STRICT       = 0x0800;
}
