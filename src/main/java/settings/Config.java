/*
 * Settings contract seen from Java, with prepare taking a Continuation.
 */
package settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineDispatcher;

public interface Config {
    public static final class Defaults {
        /**
         * The default prepare finishes at once by returning Unit without doing any work.
         */
        public static Object prepare(Config config, Continuation<? super Unit> continuation) {
            return Unit.INSTANCE;
        }
    }

    CoroutineDispatcher getDispatcher();

    Object prepare(Continuation<? super Unit> continuation);

    Boolean isEnabled();

    Double getRatio();
}
