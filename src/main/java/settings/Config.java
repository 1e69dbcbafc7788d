package settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Config {
    public static final class Defaults {
        /**
         * Default prepare finishes at once with Unit and never suspends.
         */
        public static Object prepare(Config config, Continuation<? super Unit> continuation) {
            return Unit.INSTANCE;
        }
    }

    ed.a_2 getDispatcher();

    Object prepare(Continuation<? super Unit> continuation);

    Boolean isEnabled();

    Double getRatio();
}
