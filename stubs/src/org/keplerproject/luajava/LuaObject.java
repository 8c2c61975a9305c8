/*
 * Stand-in for LuaJava's org.keplerproject.luajava.LuaObject (the LuaJava JNI library is not on
 * Maven Central), backed by luaj: wraps one luaj value.
 */
package org.keplerproject.luajava;

import org.luaj.vm2.LuaValue;

public final class LuaObject {

	private final LuaValue value;

	LuaObject(LuaValue value) {
		this.value = value;
	}

	/**
	 * Strings and numbers (as lua_tostring does); null for any other type.
	 */
	public String getString() {
		return value.isstring() ? value.tojstring() : null;
	}

	@Override
	public String toString() {
		return value.tojstring();
	}
}
