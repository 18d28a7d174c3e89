/*
 * Parses text of the form name(arg,arg,...) into an Expression tree, recursing into each argument
 * found between top-level commas. Errors are logged through Message.printError and signalled by
 * returning null, while blank text also returns null and becomes an empty argument slot.
 */
package com.torvibex.tool.expression;

import com.torvibex.tool.message.Message;

import java.util.ArrayList;

final class ExpressionParser {

    // Constructor.

    private ExpressionParser() {
    }

    // Try to parse an expression.  If the expression does not have
    // a '(' then it becomes a function without arguments.

    static Expression parse(String expression) throws Exception {
	expression = expression.trim();
	if (expression.length() == 0) return null;
	// The first '(' separates the name from the arguments; text without one, such as "x", becomes
	// the no-argument expression x().
	int pos = expression.indexOf('(');
	if (pos < 0) {
	    return new Expression(expression);
	}
	if (!expression.endsWith(")")) {
	    Message.printError("ExpressionParser", "Missing terminating ')' in expression '" +
		expression + "'");
	    return null;
	}
	String function = expression.substring(0, pos).trim();
	if (function.length() == 0) {
	    Message.printError("ExpressionParser", "Missing function name in expression '" +
		expression + "'");
	    return null;
	}
	// The outer parentheses are stripped, so "f()" and "f( )" both give f with no arguments.
	String args = expression.substring(pos + 1, expression.length() - 1).trim();
	if (args.length() == 0) {
	    return new Expression(function);
	}
	ArrayList list = new ArrayList();
	pos = 0;
	// Nesting depth keeps commas inside inner calls from splitting, so "a,g(b,c)" yields the two
	// arguments "a" and "g(b,c)".
	int level = 0;
	for (int i = 0; i < args.length(); i++) {
	    char ch = args.charAt(i);
	    if (ch == '(') {
		++level;
	    }
	    else if (ch == ')') {
		--level;
	    }
	    else if (ch == ',' && level == 0) {
		String arg = args.substring(pos, i);
		Expression parsed = parse(arg);
		// A null from non-blank text means a nested error and aborts the whole parse, while a
		// blank argument keeps a null slot, so "f(a,,b)" has three arguments with a null middle
		// one.
		if (parsed == null && arg.trim().length() != 0) return null;
		list.add(parsed);
		pos = i + 1;
	    }
	}
	String last = args.substring(pos);
	Expression lastParsed = parse(last);
	if (lastParsed == null && last.trim().length() != 0) return null;
	list.add(lastParsed);
	// Balance is checked only after the loop, so "f(a))" parses "a)" as a name and then fails here
	// with level -1.
	if (level != 0) {
	    Message.printError("ExpressionParser", "Invalid (...) termination in expression '" +
		expression + "'");
	    return null;
	}
	Expression[] arguments = (Expression[])list.toArray(new Expression[0]);
	return new Expression(function, arguments);
    }

}
