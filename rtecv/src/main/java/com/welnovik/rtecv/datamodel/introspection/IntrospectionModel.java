/*
 * Holds what introspection of C sources found: a set of variables, a local scope, one scope per
 * source file and a global scope. Functions are indexed by name, and function-style macros by file
 * and name. Both indexes are built from the scopes on first request and kept afterwards, so the
 * scopes must be complete before either getter is first called. Queries for checks build on these
 * indexes: variables matching a pattern, calls carrying data consistency mechanisms, functions
 * behind a signal or variable data instance, and the buffer variables with the prefixes
 * Rte_ReceiveBuffer_ or Rte_Smc_ that a read or write path touches.
 */
package com.welnovik.rtecv.datamodel.introspection;

import com.welnovik.rtecv.datamodel.introspection.artifacts.Function;
import com.welnovik.rtecv.datamodel.introspection.artifacts.FunctionStyleMacro;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.parser.Scope;
import com.welnovik.rtecv.datamodel.introspection.transfer.FunctionCall;
import com.welnovik.rtecv.datamodel.introspection.util.IntrospectionUtils;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractSignal;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class IntrospectionModel {

    private final Set<Variable> variables = new LinkedHashSet<>();

    private final Scope localScope = new Scope();
    /**
     * One scope per source file, kept in insertion order.
     */
    private final Map<File, Scope> fileScope = new LinkedHashMap<>();
    private final Scope globalScope = new Scope();
    /**
     * Null until getFunctions builds it; the macros field below follows the same rule with
     * getMacros.
     */
    private Map<String, Function> functions;
    private Map<String, FunctionStyleMacro> macros;

    /**
     * Joins file and symbol, e.g. symbol FOO in a.c gives the key "a.c:FOO", so same-named macros
     * of different files stay apart.
     */
    private static String getMacroKey(String symbol, String fileName) {
        return fileName + ":" + symbol;
    }

    public Scope getLocalScope() {
        return localScope;
    }

    public Map<File, Scope> getFileScope() {
        return fileScope;
    }

    public Scope getGlobalScope() {
        return globalScope;
    }

    public Set<Variable> getVariables() {
        return variables;
    }

    /**
     * String.matches needs the whole name to match, e.g. Rte_.* matches Rte_Read but not
     * My_Rte_Read; only the pattern's text is used.
     */
    public Set<Variable> getPatternVariables(Pattern pattern) {
        return getVariables().stream() //
                .filter(v -> v.getName().matches(pattern.pattern())) //
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * String.compareTo orders by character code, so uppercase names sort before lowercase ones.
     */
    public List<Variable> getSortedVariables(Pattern pattern) {
        return getPatternVariables(pattern).stream() //
                .sorted((varA, varB) -> varA.getName().compareTo(varB.getName())) //
                .collect(Collectors.toList());
    }

    /**
     * File scopes are read first and the global scope last. Because put replaces on equal names, a
     * global function wins over a file-scope one, and among files the last file wins.
     */
    public Map<String, Function> getFunctions() {
        if (functions == null) {
            functions = new LinkedHashMap<>();
            for (Scope scope : getFileScope().values()) {
                for (Function function : scope.getFunctions()) {
                    functions.put(function.getName(), function);
                }
            }
            for (Function function : getGlobalScope().getFunctions()) {
                functions.put(function.getName(), function);
            }
        }
        return functions;
    }

    public Map<String, FunctionStyleMacro> getMacros() {
        if (macros == null) {
            macros = new LinkedHashMap<>();
            // Only macros of the global scope are indexed.
            for (FunctionStyleMacro macro : getGlobalScope().getMacros()) {
                macros.put(getMacroKey(macro.getName(), macro.getFileName()), macro);
            }
        }
        return macros;
    }

    /**
     * Flattens the calls made by every indexed function and keeps those with at least one
     * mechanism.
     */
    public Set<FunctionCall> getFunctionCallsWithDataConsistency() {
        return getFunctions().values().stream() //
                .flatMap(function -> function.getCalledFunctionCalls().stream()) //
                .filter(call -> !call.getDataConsistency().isEmpty()) //
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public Set<Function> getFunctionsWithPrefix(final String prefix) {
        return getFunctions().values().stream()
                .filter(f -> f.getName().startsWith(prefix))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Null for a name that is not indexed.
     */
    public Function getFunction(String symbol) {
        return getFunctions().getOrDefault(symbol, null);
    }

    public FunctionStyleMacro getMacro(String symbol, String fileName) {
        return getMacros().getOrDefault(getMacroKey(symbol, fileName), null);
    }

    /**
     * Null when IntrospectionUtils yields no API name or no function has that name.
     */
    public Function getCOMCbkFunction(ImAbstractSignal comSignal) {
        String apiName = IntrospectionUtils.getApiName(comSignal);
        return apiName != null ? getFunction(apiName) : null;
    }

    public Function getReadWriteApiFunction(ImAbstractVariableDataInstance vdi) {
        String apiName = IntrospectionUtils.getExplicitApiName(vdi);
        return apiName != null ? getFunction(apiName) : null;
    }

    /**
     * An explicit API function, if indexed, is the only place searched. Otherwise the entry point
     * function of each explicit runnable is searched, and unknown entry points are skipped.
     */
    public Set<Variable> getBufferReadAccess(ImRVariableDataInstance rvdi) {
        Set<Variable> readBuffers = new LinkedHashSet<>();

        Function apiFunction = getReadWriteApiFunction(rvdi);
        if (apiFunction != null) {
            readBuffers.addAll(getBufferReadAccess(apiFunction, Arrays.asList("Rte_ReceiveBuffer_", "Rte_Smc_")));
        } else {
            for (ImRunnableInstance runnableInstance : rvdi.getExplicitRunnables()) {
                Function runnable = getFunction(runnableInstance.getEntryPoint());
                if (runnable != null) {
                    readBuffers.addAll(getBufferReadAccess(runnable, Arrays.asList("Rte_ReceiveBuffer_", "Rte_Smc_")));
                }
            }
        }

        return readBuffers;
    }

    /**
     * Same search as the read side, but it collects written buffers with the same two prefixes.
     */
    public Set<Variable> getBufferWriteAccess(ImPVariableDataInstance pvdi) {
        Set<Variable> writtenBuffers = new LinkedHashSet<>();

        Function apiFunction = getReadWriteApiFunction(pvdi);
        if (apiFunction != null) {
            writtenBuffers.addAll(getBufferWriteAccess(apiFunction, Arrays.asList("Rte_ReceiveBuffer_", "Rte_Smc_")));
        } else {
            for (ImRunnableInstance runnableInstance : pvdi.getExplicitRunnables()) {
                Function runnable = getFunction(runnableInstance.getEntryPoint());
                if (runnable != null) {
                    writtenBuffers.addAll(getBufferWriteAccess(runnable, Arrays.asList("Rte_ReceiveBuffer_", "Rte_Smc_")));
                }
            }
        }

        return writtenBuffers;
    }

    /**
     * Direct and indirect accesses are joined per prefix; a variable found several ways appears
     * once.
     */
    private Set<Variable> getBufferWriteAccess(Function function, List<String> prefixes) {
        Set<Variable> buffers = new LinkedHashSet<>();
        for (String prefix : prefixes) {
            buffers.addAll(IntrospectionUtils.getDirectBufferWriteAccess(function, prefix));
            buffers.addAll(IntrospectionUtils.getIndirectBufferWriteAccess(function, prefix));
        }
        return buffers;
    }

    private Set<Variable> getBufferReadAccess(Function function, List<String> prefixes) {
        Set<Variable> buffers = new LinkedHashSet<>();
        for (String prefix : prefixes) {
            buffers.addAll(IntrospectionUtils.getDirectBufferReadAccess(function, prefix));
            buffers.addAll(IntrospectionUtils.getIndirectBufferReadAccess(function, prefix));
        }
        return buffers;
    }
}
