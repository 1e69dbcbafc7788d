/*
 * Declares an empty interface with no methods, constants or supertypes at all.
 */
package rb;

public interface n_2 {
}
