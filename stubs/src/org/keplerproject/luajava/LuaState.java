/*
 * Stand-in for LuaJava's org.keplerproject.luajava.LuaState (the LuaJava JNI library is not on
 * Maven Central), backed by luaj. One luaj Globals lives as long as the state, so globals set by
 * one chunk stay visible to later ones. The Lua C stack is emulated by a small Java stack of luaj
 * values for the stack-based calls.
 */
package org.keplerproject.luajava;

import java.util.ArrayList;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;
import org.luaj.vm2.lib.jse.LuajavaLib;

public final class LuaState {

	/** Pseudo-index of the globals table (Lua 5.1 value). */
	public static final int LUA_GLOBALSINDEX = -10002;

	private Globals globals;
	private final ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

	LuaState() {
		globals = new Globals();
		LoadState.install(globals);
		LuaC.install(globals);
	}

	public void openLibs() {
		globals.load(new JseBaseLib());
		globals.load(new PackageLib());
		globals.load(new Bit32Lib());
		globals.load(new TableLib());
		globals.load(new StringLib());
		globals.load(new CoroutineLib());
		globals.load(new JseMathLib());
		globals.load(new JseIoLib());
		globals.load(new JseOsLib());
		globals.load(new LuajavaLib());
	}

	public void openMath() {
		globals.load(new JseMathLib());
	}

	/**
	 * Compiles and runs the chunk. Returns 0 on success; on a syntax or run-time error the error
	 * message is pushed and 1 is returned, as luaL_dostring does.
	 */
	public int LdoString(String code) {
		try {
			globals.load(code).call();
			return 0;
		} catch (LuaError e) {
			stack.add(LuaValue.valueOf(String.valueOf(e.getMessage())));
			return 1;
		}
	}

	/** Pops n values. */
	public void pop(int n) {
		stack.subList(stack.size() - n, stack.size()).clear();
	}

	/** Pushes t[name], where t is the table at the given index. */
	public void getField(int index, String name) {
		stack.add(table(index).get(name));
	}

	/** Pops a value and stores it as t[name], where t is the table at the given index. */
	public void setField(int index, String name) {
		LuaValue table = table(index);
		table.set(name, stack.remove(stack.size() - 1));
	}

	/**
	 * Pops nargs arguments and the function below them, calls it and pushes nresults results
	 * (missing ones as nil).
	 */
	public void call(int nargs, int nresults) {
		int base = stack.size() - nargs - 1;
		LuaValue function = stack.get(base);
		LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[nargs]);
		stack.subList(base, stack.size()).clear();
		Varargs results = function.invoke(LuaValue.varargsOf(args));
		for (int i = 1; i <= nresults; i++)
			stack.add(results.arg(i));
	}

	/** The global of that name, or null when it is nil. */
	public LuaObject getLuaObject(String globalName) {
		LuaValue value = globals.get(globalName);
		return value.isnil() ? null : new LuaObject(value);
	}

	public void close() {
		stack.clear();
		globals = null;
	}

	private LuaValue table(int index) {
		if (index == LUA_GLOBALSINDEX)
			return globals;
		return stack.get(index < 0 ? stack.size() + index : index - 1);
	}
}
