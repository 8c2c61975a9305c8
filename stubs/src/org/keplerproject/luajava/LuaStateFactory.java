/*
 * Stand-in for LuaJava's org.keplerproject.luajava.LuaStateFactory (the LuaJava JNI library is not
 * on Maven Central), backed by luaj.
 */
package org.keplerproject.luajava;

public final class LuaStateFactory {

	private LuaStateFactory() {
	}

	public static LuaState newLuaState() {
		return new LuaState();
	}
}
