/*
 * Maps a type code to its name by indexing typeName[code + 3]; e.g. newarray's 10 gives index 13,
 * "int".
 */
package Dortarex.Instructions.Java;

/**
 * Names of the type codes, indexed by code + 3: -3 void, -2 none, -1 any, 0 reference, then
 * newarray's codes 4 boolean ... 11 long. Codes 1 to 3 name no type.
 */
public interface Types {

    String[] typeName = {
        "void", "none", "any", "reference", null, null, null,
        "boolean", "char", "float", "double", "byte", "short", "int", "long"
    };
}
