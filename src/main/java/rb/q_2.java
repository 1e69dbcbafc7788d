/*
 * Empty interface declaration; implementing it requires no methods of any kind.
 */
package rb;

public interface q_2 {
}
