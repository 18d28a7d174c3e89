package com.torvibex.tool.expression;

/**
 * A parsed call: a function name plus argument expressions. A bare name is stored as a call with
 * an empty argument array.
 */
public final class Expression {
    // Name of function used to call the expression.
    private String function;
    // Arguments to the expression.
    private Expression[] arguments;

    // Constructor.

    public Expression(String function, Expression[] arguments) {
	// Both the name and the array are required, but array entries may be null, as the parser
	// produces for blank arguments.
	if (function == null) {
	    throw new IllegalArgumentException("Expression : Function name is null");
	}
	if (arguments == null) {
	    throw new IllegalArgumentException("Expression : Arguments are null");
	}
	this.function = function;
	this.arguments = arguments;
    }

    // Constructor for a function without arguments.

    public Expression(String function) {
	this(function, new Expression[0]);
    }

    // Get the name of the function for the expression.

    public final String getFunction() {
	return function;
    }

    // Get the arguments for the expression.

    public final Expression[] getArguments() {
	// Returns the stored array itself, so changing its entries changes this expression.
	return arguments;
    }

    // Get the number of arguments in the expression.

    public final int getArgumentCount() {
	return arguments.length;
    }

    // Get the argument for an expression.

    public final Expression getArgument(int i) {
	return arguments[i];
    }

    // Return the text for the expression.

    public final String asString() {
	StringBuilder buffer = new StringBuilder();
	buffer.append(function);
	buffer.append("(");
	// Bare names print with "()", so "f(g,h(x))" gives "f(g(),h(x()))". A null argument prints as
	// nothing, so "f(a,)" gives "f(a(),)".
	for (int i = 0; i < arguments.length; i++) {
	    if (i > 0) {
		buffer.append(",");
	    }
	    if (arguments[i] != null) {
		buffer.append(arguments[i].asString());
	    }
	}
	buffer.append(")");
	return buffer.toString();
    }

    // Return the expression as a string.

    @Override
    public final String toString() {
	return "[Expression:" + asString() + "]";
    }

    public static Expression create(String expression) throws Exception {
	return ExpressionParser.parse(expression);
    }

}
