/*
 * An interface with an empty body: nothing to implement, nothing inherited.
 */
package rb;

public interface p_2 {
}
