/*
 * Holds the variables, functions and function-style macros gathered during parsing in
 * insertion-ordered sets and answers name lookups by linear scan. The getters return the live
 * sets, so callers fill the scope through them. Lookups return the first match in insertion order,
 * or null when nothing matches.
 */
package com.welnovik.rtecv.datamodel.introspection.parser;

import com.welnovik.rtecv.datamodel.introspection.artifacts.FunctionStyleMacro;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public class Scope {

    private final Set<Variable> variables = new LinkedHashSet<>();
    private final Set<com.welnovik.rtecv.datamodel.introspection.artifacts.Function> functions = new LinkedHashSet<>();
    private final Set<FunctionStyleMacro> macros = new LinkedHashSet<>();

    public com.welnovik.rtecv.datamodel.introspection.artifacts.Function getFunction(final String symbol) {
        // Objects.equals lets a null symbol match a function whose name is null; later functions
        // with the same name are never returned.
        return getFunctions().stream().filter(function -> Objects.equals(function.getName(), symbol)).findFirst()
                .orElse(null);
    }

    public Set<Variable> getVariables() {
        return variables;
    }

    public Set<com.welnovik.rtecv.datamodel.introspection.artifacts.Function> getFunctions() {
        return functions;
    }

    /**
     * A local variable belongs to a function when both share a file name and the variable's range
     * lies inside the function's range.
     */
    public Variable getVariable(final com.welnovik.rtecv.datamodel.introspection.artifacts.Function function,
            final String symbol) {
        return getVariables().stream()
                .filter(identifier -> Objects.equals(identifier.getFileName(), function.getFileName()))
                .filter(identifier -> Objects.equals(identifier.getName(), symbol)).filter(Variable::isLocal)
                .filter(identifier -> isInRange(identifier, function)).findFirst().orElse(null);
    }

    private boolean isInRange(final Variable variable,
            final com.welnovik.rtecv.datamodel.introspection.artifacts.Function function) {
        // Both bounds are strict: with a function range of (10, 50), a variable at (12, 20) is in
        // range, but one starting at 10 or ending at 50 is not.
        return variable.getRange().first > function.getRange().first
                && variable.getRange().second < function.getRange().second;
    }

    public Variable getGlobalVariable(final String symbol) {
        return getVariables().stream().filter(identifier -> !identifier.isLocal())
                .filter(identifier -> Objects.equals(identifier.getName(), symbol)).findFirst().orElse(null);
    }

    public Set<FunctionStyleMacro> getMacros() {
        return macros;
    }
}
