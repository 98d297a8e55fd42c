/*
 * Records RTE function-style macros of a translation unit in the global scope and links each macro
 * to the global variables its expansion names as whole words. Only active function-style
 * definitions located in RTE files are taken. Links go both ways: the macro lists the variable,
 * and the variable lists the macro as a read or write access chosen by the macro name prefix.
 * Const variables are followed through their references to the variable the macro actually
 * reaches.
 */
package com.welnovik.rtecv.datamodel.introspection.parser;

import com.welnovik.rtecv.datamodel.introspection.artifacts.CompositeVariable;
import com.welnovik.rtecv.datamodel.introspection.artifacts.FileLocation;
import com.welnovik.rtecv.datamodel.introspection.artifacts.FunctionStyleMacro;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.util.AstUtils;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.util.files.FileUtils;

import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.dom.ast.IASTPreprocessorFunctionStyleMacroDefinition;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorMacroDefinition;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;

/** This class parses macro definitions. */
public class MacroParser {
  private final CVOperationStatusRegistry registry;
  /**
   * Both sets belong to the global scope, so additions here change that scope directly.
   */
  private final Set<FunctionStyleMacro> macros;
  private final Set<Variable> variables;

  /** Creates a new macro parser. */
  public MacroParser(final CVOperationStatusRegistry registry, final Scope globalScope) {
    this.registry = registry;
    this.macros = globalScope.getMacros();
    this.variables = globalScope.getVariables();
  }

  /** Parses macros of a translation unit. */
  public void parseMacros(IASTTranslationUnit tu) {
    for (IASTPreprocessorMacroDefinition macroDefinition : tu.getMacroDefinitions()) {
      if (isRelevantMacro(macroDefinition)) {
        allocateMacro(macroDefinition);
      }
    }
  }

  private void allocateMacro(IASTPreprocessorMacroDefinition macroDefinition) {
    String name = macroDefinition.getName().toString();
    String expansion = macroDefinition.getExpansion();
    FileLocation fileLocation = new FileLocation(macroDefinition.getFileLocation());

    FunctionStyleMacro macro = new FunctionStyleMacro(name, expansion, fileLocation);
    // A header included by several .c files is seen once per file; its macro is kept once.
    if (macros.stream().anyMatch(known -> known.toString().equals(macro.toString()))) {
      return;
    }

    // A macro expanding to ((void)0) is still stored, but it gets no variable links.
    if (!isVoidZeroExpansion(macro)) {
      processVariableAccesses(macro);
    }

    macros.add(macro);
  }

  private void processVariableAccesses(FunctionStyleMacro macro) {
    for (Variable variable : variables) {
      // Whole-word match: an expansion (Buf[0]) matches variable Buf, but Rte_Buf does not,
      // because the underscore counts as a word character.
      if (macro.getExpansion().matches(String.format(".*\\b%s\\b.*", variable.getName()))) {
        Variable resolvedVariable =
            variable.isConst() ? resolveReference(macro, variable, variable.getName()) : variable;

        macro.getAccessedVariables().add(resolvedVariable);
        // A macro with neither a read nor a write prefix still lists the variable, but the
        // variable records no macro access.
        if (isReadingMacro(macro)) {
          resolvedVariable.getMacroReadAccess().add(macro);
        } else if (isWritingMacro(macro)) {
          resolvedVariable.getMacroWriteAccess().add(macro);
        }
      }
    }
  }

  private boolean isWritingMacro(FunctionStyleMacro macro) {
    return macro.getName().startsWith("Rte_IWrite_")
        || macro.getName().startsWith("Rte_IWriteRef_")
        || macro.getName().startsWith("Rte_Write_");
  }

  private boolean isReadingMacro(FunctionStyleMacro macro) {
    return macro.getName().startsWith("Rte_IRead_")
        || macro.getName().startsWith("Rte_IReadRef_") || macro.getName().startsWith("Rte_Read_");
  }

  private boolean isVoidZeroExpansion(FunctionStyleMacro macro) {
    return macro.getExpansion().equals("((void)0)");
  }

  /**
   * Follows the variable's reference, or stays on the variable if it has none. For a composite
   * target, the first member whose path appears in the expansion is taken. For example, path Cfg
   * and member Data give Cfg->Data, and an expansion containing it yields that member's referenced
   * variable, followed further if it is const. With no matching member, the composite itself is
   * returned.
   */
  private Variable resolveReference(FunctionStyleMacro macro, Variable variable, String path) {
    final Variable referencedVariable =
        variable.getReferencedVariable() != null ? variable.getReferencedVariable() : variable;
    if (referencedVariable instanceof CompositeVariable) {
      final CompositeVariable compositeVariable = (CompositeVariable) referencedVariable;

      for (Map.Entry<String, Variable> entry : compositeVariable.getMembers().entrySet()) {
        final String memberPath = String.format("%s->%s", path, entry.getKey());
        // Members whose value resolves to no variable are skipped.
        final Variable resolvedMember = entry.getValue().getReferencedVariable();
        if (resolvedMember != null
            && macro.getExpansion().matches(String.format(".*\\b%s\\b.*", memberPath))) {
          return resolvedMember.isConst() ? resolveReference(macro, resolvedMember, memberPath)
              : resolvedMember;
        }
      }
    }
    return referencedVariable;
  }

  /**
   * Inactive definitions, object-style macros and macros defined outside RTE files are ignored.
   */
  private boolean isRelevantMacro(IASTPreprocessorMacroDefinition macroDefinition) {
    return macroDefinition.isActive()
        && macroDefinition instanceof IASTPreprocessorFunctionStyleMacroDefinition
        && FileUtils.isRteFile(
            AstUtils.getFileNameFromFileLocation(macroDefinition.getFileLocation()));
  }
}
