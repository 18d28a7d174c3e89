/*
 * Evaluates one trigonometric or angle-conversion operation on a sample value. The caller sets a
 * sub-function name and a parameter array first. evaluate then computes parameters[0] into output
 * through SampleValue.evaluate and overwrites output's value in place with the chosen operation's
 * result. hasSubFunction and evaluate each hold their own list of accepted names, matched without
 * regard to case, so the two lists must be changed together.
 */
package com.torvibex.tool.image.sample.function;

import com.torvibex.tool.image.sample.SampleFunctionContext;
import com.torvibex.tool.image.sample.SampleFunctionGroup;
import com.torvibex.tool.image.sample.SampleValue;

/**
 * This sample-functions that work with radians/degrees, the common trigonometric functions like sin and cos, as well
 * as the their inverses (like asin).
 */
public final class TrigonometricFunctions implements SampleFunctionGroup {

    /**
     * Matched case-insensitively in evaluate; null makes evaluate leave the plain operand in
     * output.
     */
    private String subFunction;
    /**
     * Only element 0 is read, as the operand; evaluate needs a non-null array with at least one
     * element or it throws.
     */
    private Object[] parameters;


    /**
     * Leaves subFunction and parameters null, so setParameters must be called before evaluate.
     */
    public TrigonometricFunctions() {}
    
    /**
     * Create an operator with a definite sub-function.
     */
    public TrigonometricFunctions(String subFunction) {
        setSubFunction(subFunction);
    }

    @Override
    public final boolean hasSubFunction(String name) {
        // Must list exactly the names handled in evaluate; a name accepted here but missing there
        // makes evaluate throw. A null name throws a NullPointerException.
        return name.equalsIgnoreCase("DegToRad") ||
               name.equalsIgnoreCase("RadToDeg") ||
               name.equalsIgnoreCase("sin") ||
               name.equalsIgnoreCase("sinh") ||
               name.equalsIgnoreCase("asin") ||
               name.equalsIgnoreCase("cos") ||
               name.equalsIgnoreCase("cosh") ||
               name.equalsIgnoreCase("acos") ||
               name.equalsIgnoreCase("tan") ||
               name.equalsIgnoreCase("tanh") ||
               name.equalsIgnoreCase("atan");
    }

    @Override
    public final String getSubFunction() {
        return subFunction;
    }

    @Override
    public final void setSubFunction(String subFunction) {
        this.subFunction = subFunction;
    }

    @Override
    public final Object[] getParameters() {
        return parameters;
    }

    @Override
    public final void setParameters(Object[] parameters) {
        this.parameters = parameters;
    }

    /**
     * Evaluate the given sub-function onto the given sample-value.
     */
    @Override
    public final void evaluate(SampleFunctionContext context, SampleValue output) throws Exception {
        // The operand is written into output first, and every branch below reads it back from
        // there and replaces it.
        SampleValue.evaluate(parameters[0], context, output);
        // An operand that is not a normal value passes through without the function being applied.
        if (!output.isNormal()) {
            return;
        }
        if (subFunction == null) {
            return;
        }

        // Example: 90 / 180 * PI gives PI/2, about 1.5708; RadToDeg below turns PI/2 back into 90.
        if (subFunction.equalsIgnoreCase("DegToRad")      ) { output.setValue(output.getValue() / 180.0        * Math.PI ); return; }
        if (subFunction.equalsIgnoreCase("RadToDeg")      ) { output.setValue(output.getValue() / Math.PI      * 180.0   ); return; }        
        
        // Math.sin, cos and tan take radians, so degree inputs need DegToRad applied first.
        if (subFunction.equalsIgnoreCase("sin")           ) { output.setValue(Math.sin(output.getValue())); return; }
        if (subFunction.equalsIgnoreCase("sinh")          ) { output.setValue(Math.sinh(output.getValue())); return; }
        // Math.asin and Math.acos give NaN for operands outside -1..1, and that NaN is stored as
        // the result.
        if (subFunction.equalsIgnoreCase("asin")          ) { output.setValue(Math.asin(output.getValue())); return; }
        
        if (subFunction.equalsIgnoreCase("cos")           ) { output.setValue(Math.cos(output.getValue())); return; }
        if (subFunction.equalsIgnoreCase("cosh")          ) { output.setValue(Math.cosh(output.getValue())); return; }
        if (subFunction.equalsIgnoreCase("acos")          ) { output.setValue(Math.acos(output.getValue())); return; }
        
        if (subFunction.equalsIgnoreCase("tan")           ) { output.setValue(Math.tan(output.getValue())); return; }
        if (subFunction.equalsIgnoreCase("tanh")          ) { output.setValue(Math.tanh(output.getValue())); return; }
        if (subFunction.equalsIgnoreCase("atan")          ) { output.setValue(Math.atan(output.getValue())); return; }

        // Reached only for names that none of the branches above match, including every name
        // hasSubFunction rejects.
        throw new RuntimeException("ExpressionParser : Unknown subfunction '" + subFunction + "'");
    }
}
