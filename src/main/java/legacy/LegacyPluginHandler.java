/*
 * An empty deprecated class that only declares four interfaces.
 */
package legacy;

import rb.m_2;
import rb.n_2;
import rb.p_2;
import rb.q_2;

@Deprecated
public class LegacyPluginHandler implements p_2, m_2, n_2, q_2 {
}
