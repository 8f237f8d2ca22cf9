package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

public final class c_2 {
	/**
	 * Both overloads go to BuildersKt.launch; the second puts in the default context and start
	 * where the mask bits ask for them.
	 */
	public static final Job a(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block){
		
		return BuildersKt.launch(scope, context, start, block);
	}
	public static Job a(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block,
			int mask, Object marker){
		return BuildersKt.launch(scope, (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context,
				(mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
	}
}
