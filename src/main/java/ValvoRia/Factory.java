package ValvoRia;

/**
 * An abstract class that is the base class for various factory classes.
 */
public abstract class Factory {
}
