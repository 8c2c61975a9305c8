package com.ralderel.common.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class CalcEngineTest {

	private static String parts(List<CalcParam> list) {
		StringBuilder sb = new StringBuilder();
		for (CalcParam p : list)
			sb.append(p.placeholder ? "[" + p.value + "]" : "" + p.value);
		return sb.toString();
	}

	@Test
	public void sheetRules() {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("@Age", "17");
		params.put("@Price", "2.5");
		params.put("@Qty", "4");
		params.put("@Note", "");
		CalcEngine engine = new CalcEngine(null, new VariableResolver() {
			@Override
			public Object resolveValue(String name) {
				// like ItemValueResolver: "@Item." references come back unchanged
				return name.startsWith("@Item.") ? name : params.get(name);
			}
		});
		engine.registerFunction("IsEmpty", new ExprFunction("IsEmpty", 1) {
			@Override
			public Object evaluate(Object[] args) {
				return "".equals("" + args[0]) ? 1 : 0;
			}
		});
		// VisibleExpr: the item hides when the value is "0"
		assertEquals("[0]", parts(engine.evaluate(0, "$@Age >= 18 and IsEmpty(@Note)")));
		params.put("@Age", "18");
		assertEquals("[1]", parts(engine.evaluate(0, "$@Age >= 18 and IsEmpty(@Note)")));
		// ValueExpr: arithmetic on numeric text, text joined with '+', conditional
		assertEquals("[10]", parts(engine.evaluate(0, "$@Price * @Qty")));
		assertEquals("[Total: 6.5]", parts(engine.evaluate(0, "$'Total: ' + (@Price + @Qty)")));
		assertEquals("[adult]", parts(engine.evaluate(0, "$@Age < 18 ? 'minor' : 'adult'")));
		// SQL rule: "${...}" parts are bound, the text (with its @ variables) is kept for the caller
		assertEquals("Name from T where Score > [3] and B = @Qty",
				parts(engine.evaluate(1, "Name from T where Score > ${@Qty - 1} and B = @Qty")));
		assertEquals("@Item.Code", parts(engine.evaluate(1, "$@Item.Code")));
		assertFalse(engine.hasCalc("Name from T where A = '$'"));
	}
}
