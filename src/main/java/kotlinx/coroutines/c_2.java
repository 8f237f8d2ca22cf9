package kotlinx.coroutines;

public final class c_2 {
	/**
	 * Both overloads pass their arguments unchanged to d_2.a.
	 */
	public static final q0 a(s scope, e.v.f_2 context, v start, e.x.c.c_2<? super s, ? super e.v.c_2<? super e.r>, ? extends Object> block){
		
		return d_2.a(scope, context, start, block);
	}
	public static q0 a(s scope, e.v.f_2 context, v start, e.x.c.c_2 block,
			int mask, Object marker){
		return d_2.a(scope, context, start, block, mask, marker);
	}
}
