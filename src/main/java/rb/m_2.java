/*
 * An empty interface in package rb; it declares no methods or constants.
 */
package rb;

public interface m_2 {
}
