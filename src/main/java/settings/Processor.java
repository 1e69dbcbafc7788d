/*
 * A single asynchronous operation in Kotlin form. It takes request params and two suspending
 * handlers, one for a JSONObject result and one for a String result.
 */
package settings;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public interface Processor {
    Object process(Map<String, String> params, Function2<? super JSONObject, ? super Continuation<? super Unit>, ? extends Object> jsonHandler, Function2<? super String, ? super Continuation<? super Unit>, ? extends Object> stringHandler, Continuation<? super Unit> continuation);
}
