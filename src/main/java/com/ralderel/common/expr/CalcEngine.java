package com.ralderel.common.expr;

import com.ralderel.common.ui.BaseGlobal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Evaluates the "$" scripts of sheet items (VisibleExpr, ValueExpr and "$" parts of SQL rules).
 * <p>
 * A script is either "$expr" (all text after the "$" is one expression) or text holding
 * "${expr}" parts, e.g. "Name from T where Score > ${@A * 2}". evaluate returns the parts in order:
 * the text between expressions (placeholder false) and one placeholder per expression holding its
 * value. An expression that is just a variable the resolver gives back unchanged (e.g. "@Item.Code")
 * comes back as text, so the caller binds it itself.
 * <pre>
 * expr    := or ['?' expr ':' expr]
 * or      := and {('||' | 'or') and}
 * and     := not {('&&' | 'and') not}
 * not     := ('!' | 'not') not | compare
 * compare := sum [('=' | '==' | '!=' | '<>' | '<' | '<=' | '>' | '>=') sum]
 * sum     := product {('+' | '-') product}
 * product := unary {('*' | '/' | '%') unary}
 * unary   := ('-' | '+') unary | primary
 * primary := number | 'text' | "text" | @variable | name | name '(' [expr {',' expr}] ')' | '(' expr ')'
 * </pre>
 * Variables ("@Weight", "@Item.Code") and bare names are looked up through the VariableResolver
 * with the name as written; calls go to the functions registered by name. Numbers and numeric text
 * are compared and added as numbers, other values as text ('+' then joins them). Comparisons and
 * logical operators give 1 or 0; null, "", "false" and zero count as false. The branches not taken
 * by '?', 'and' and 'or' are parsed but neither resolve variables nor call functions.
 */
public final class CalcEngine {

    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    private static final String NAME_END = " \t\r\n;,()+-*/|!<>=\"'?:%&{}";

    final BaseGlobal provider;
    VariableResolver resolver;
    private final HashMap<String, ExprFunction> functions = new HashMap<String, ExprFunction>();

    public CalcEngine(BaseGlobal provider, VariableResolver resolver) {
        this.provider = provider;
        this.resolver = resolver;
        registerFunction("Exists", new ExistsFunction(this, "Exists"));
        registerFunction("Permission", new PermissionFunction(this, "Permission"));
        registerFunction("Value", new ValueFunction(this, "Value"));
    }

    public void registerFunction(String name, ExprFunction function) {
        functions.put(name, function);
    }

    /**
     * True when the script holds a calculation: it starts with "$" followed by an expression, or
     * contains a "${" part. A "$" anywhere else is plain text.
     */
    public boolean hasCalc(String script) {
        if (script == null)
            return false;
        String text = script.trim();
        return text.contains("${") || (text.startsWith("$") && text.substring(1).trim().length() > 0);
    }

    /**
     * Splits the script into text and calculated parts (see the class comment). The context is
     * the caller's (the sheet row); functions that need it keep their own reference.
     */
    public List<CalcParam> evaluate(Object context, String script) {
        List<CalcParam> parts = new ArrayList<CalcParam>();
        String text = script.trim();
        if (text.startsWith("$") && !text.startsWith("${")) {
            addValue(parts, new Parser(text.substring(1)).parseAll());
            return parts;
        }
        int start = 0;
        int open;
        while ((open = script.indexOf("${", start)) >= 0) {
            if (open > start)
                parts.add(new CalcParam(false, script.substring(start, open)));
            int close = closingBrace(script, open + 2);
            addValue(parts, new Parser(script.substring(open + 2, close)).parseAll());
            start = close + 1;
        }
        if (start < script.length())
            parts.add(new CalcParam(false, script.substring(start)));
        return parts;
    }

    public void release() {
        functions.clear();
        resolver = null;
    }

    private static void addValue(List<CalcParam> parts, Object value) {
        if (value instanceof VarRef)
            parts.add(new CalcParam(false, ((VarRef) value).name));
        else
            parts.add(new CalcParam(true, value));
    }

    /** Index of the "}" closing a "${" part; braces inside quotes do not count. */
    private static int closingBrace(String script, int from) {
        int depth = 1;
        char quote = 0;
        for (int i = from; i < script.length(); i++) {
            char c = script.charAt(i);
            if (quote != 0) {
                if (c == quote)
                    quote = 0;
            } else if (c == '\'' || c == '"')
                quote = c;
            else if (c == '{')
                depth++;
            else if (c == '}' && --depth == 0)
                return i;
        }
        throw new IllegalArgumentException("missing '}' in " + script);
    }

    /** A variable that the resolver gave back unchanged: it stays a name for the caller to bind. */
    private static final class VarRef {
        final String name;

        VarRef(String name) {
            this.name = name;
        }
    }

    private static Object plain(Object value) {
        return value instanceof VarRef ? ((VarRef) value).name : value;
    }

    private static String text(Object value) {
        value = plain(value);
        return value == null ? "" : value.toString();
    }

    /** The value as a number, or null when it is not one ("" included). */
    private static Double number(Object value) {
        value = plain(value);
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        String s = text(value).trim();
        return NUMBER.matcher(s).matches() ? Double.valueOf(s) : null;
    }

    /** Operand of '-', '*', '/' and '%': "" counts as 0, other text is an error. */
    private static double operand(Object value) {
        Double n = number(value);
        if (n != null)
            return n;
        if (text(value).trim().length() == 0)
            return 0;
        throw new IllegalArgumentException("not a number: " + text(value));
    }

    /** Whole results become Long, so 2 * 3 gives "6", not "6.0". */
    private static Object num(double d) {
        if (d == Math.floor(d) && Math.abs(d) < 1e15)
            return Long.valueOf((long) d);
        return Double.valueOf(d);
    }

    private static Integer bool(boolean b) {
        return b ? 1 : 0;
    }

    private static boolean isTrue(Object value) {
        Double n = number(value);
        if (n != null)
            return n != 0;
        String s = text(value);
        return s.length() > 0 && !"false".equalsIgnoreCase(s);
    }

    private static Object add(Object a, Object b) {
        Double x = number(a), y = number(b);
        if (x != null && y != null)
            return num(x + y);
        if (x != null && text(b).length() == 0)
            return num(x);
        if (y != null && text(a).length() == 0)
            return num(y);
        return text(a) + text(b);
    }

    private static Integer compare(String op, Object a, Object b) {
        Double x = number(a), y = number(b);
        int c;
        if (x != null && y != null)
            c = x < y ? -1 : (x > y ? 1 : 0);
        else
            c = text(a).compareTo(text(b));
        if (op.equals("=") || op.equals("=="))
            return bool(c == 0);
        if (op.equals("!=") || op.equals("<>"))
            return bool(c != 0);
        if (op.equals("<"))
            return bool(c < 0);
        if (op.equals("<="))
            return bool(c <= 0);
        if (op.equals(">"))
            return bool(c > 0);
        return bool(c >= 0);
    }

    /** Recursive-descent evaluator of one expression. */
    private final class Parser {
        private final String src;
        private int pos;
        /** Set while parsing a branch that is not taken. */
        private boolean skip;

        Parser(String src) {
            this.src = src;
        }

        Object parseAll() {
            Object value = expr();
            skipSpaces();
            if (pos < src.length())
                throw error("unexpected '" + src.charAt(pos) + "'");
            return value;
        }

        private Object expr() {
            Object cond = or();
            if (!take("?"))
                return cond;
            boolean outer = skip;
            boolean yes = isTrue(cond);
            skip = outer || !yes;
            Object first = expr();
            expect(":");
            skip = outer || yes;
            Object second = expr();
            skip = outer;
            return yes ? first : second;
        }

        private Object or() {
            Object value = and();
            while (take("||") || takeWord("or")) {
                boolean outer = skip;
                boolean left = isTrue(value);
                skip = outer || left;
                Object right = and();
                skip = outer;
                value = bool(left || isTrue(right));
            }
            return value;
        }

        private Object and() {
            Object value = not();
            while (take("&&") || takeWord("and")) {
                boolean outer = skip;
                boolean left = isTrue(value);
                skip = outer || !left;
                Object right = not();
                skip = outer;
                value = bool(left && isTrue(right));
            }
            return value;
        }

        private Object not() {
            skipSpaces();
            if ((src.startsWith("!", pos) && !src.startsWith("!=", pos) && take("!")) || takeWord("not"))
                return bool(!isTrue(not()));
            return compare();
        }

        private Object compare() {
            Object value = sum();
            for (String op : new String[]{"==", "!=", "<>", "<=", ">=", "=", "<", ">"}) {
                if (take(op))
                    return CalcEngine.compare(op, value, sum());
            }
            return value;
        }

        private Object sum() {
            Object value = product();
            while (true) {
                if (take("+"))
                    value = add(value, product());
                else if (take("-"))
                    value = num(operand(value) - operand(product()));
                else
                    return value;
            }
        }

        private Object product() {
            Object value = unary();
            while (true) {
                if (take("*"))
                    value = num(operand(value) * operand(unary()));
                else if (take("/"))
                    value = num(operand(value) / operand(unary()));
                else if (take("%"))
                    value = num(operand(value) % operand(unary()));
                else
                    return value;
            }
        }

        private Object unary() {
            if (take("-"))
                return num(-operand(unary()));
            if (take("+"))
                return num(operand(unary()));
            return primary();
        }

        private Object primary() {
            skipSpaces();
            if (pos >= src.length())
                throw error("missing value");
            char c = src.charAt(pos);
            if (take("(")) {
                Object value = expr();
                expect(")");
                return value;
            }
            if (c == '\'' || c == '"')
                return string(c);
            if (Character.isDigit(c) || c == '.') {
                int start = pos;
                while (pos < src.length() && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.'))
                    pos++;
                String s = src.substring(start, pos);
                return s.contains(".") ? (Object) Double.valueOf(s) : (Object) Long.valueOf(s);
            }
            if (c == '@')
                return variable(name(true));
            if (Character.isLetter(c) || c == '_') {
                String name = name(false);
                if (take("("))
                    return call(name);
                return variable(name);
            }
            throw error("unexpected '" + c + "'");
        }

        private Object variable(String name) {
            if (skip)
                return "";
            Object value = resolver.resolveValue(name);
            return name.equals(value) ? new VarRef(name) : value;
        }

        private Object call(String name) {
            List<Object> args = new ArrayList<Object>();
            if (!take(")")) {
                do {
                    args.add(plain(expr()));
                } while (take(","));
                expect(")");
            }
            if (skip)
                return "";
            ExprFunction function = functions.get(name);
            if (function == null)
                throw error("unknown function " + name);
            if (args.size() < function.argCount)
                throw error(name + " needs " + function.argCount + " arguments");
            return function.evaluate(args.toArray());
        }

        /** A quoted text; the quote doubled stands for itself ('it''s'). */
        private String string(char quote) {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (pos < src.length()) {
                char c = src.charAt(pos++);
                if (c != quote)
                    sb.append(c);
                else if (pos < src.length() && src.charAt(pos) == quote) {
                    sb.append(quote);
                    pos++;
                } else
                    return sb.toString();
            }
            throw error("unterminated text");
        }

        /** "@" names run to the next operator, space or bracket (as the sheet's @ parameters do). */
        private String name(boolean variable) {
            int start = pos;
            pos++;
            if (variable && pos < src.length() && src.charAt(pos) == '&')
                pos++;
            while (pos < src.length()) {
                char c = src.charAt(pos);
                if (variable ? NAME_END.indexOf(c) >= 0 : !(Character.isLetterOrDigit(c) || c == '_' || c == '.'))
                    break;
                pos++;
            }
            return src.substring(start, pos);
        }

        private void skipSpaces() {
            while (pos < src.length() && Character.isWhitespace(src.charAt(pos)))
                pos++;
        }

        private boolean take(String token) {
            skipSpaces();
            if (!src.startsWith(token, pos))
                return false;
            pos += token.length();
            return true;
        }

        private boolean takeWord(String word) {
            skipSpaces();
            int end = pos + word.length();
            if (!src.regionMatches(true, pos, word, 0, word.length())
                    || (end < src.length() && (Character.isLetterOrDigit(src.charAt(end)) || src.charAt(end) == '_')))
                return false;
            pos = end;
            return true;
        }

        private void expect(String token) {
            if (!take(token))
                throw error("missing '" + token + "'");
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException(message + " at " + pos + " in " + src);
        }
    }
}
