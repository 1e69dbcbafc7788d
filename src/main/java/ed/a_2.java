package ed;

/**
 * The dispatcher type that settings.Config returns; it has no members of its own.
 */
public class a_2 {
}
