/*
 * Builds the introspection model from the command-line source files in two parsing passes over the
 * C sources. The first pass collects types and sorts variables into local, file and global scopes,
 * and references between variables are resolved afterwards. The second pass re-parses each file to
 * record RTE macros and functions, which need those scopes complete. Task functions then get
 * priority, schedule and core from the intermediate model. Data-consistency mechanisms of calls
 * are pushed down to every call beneath them.
 */
package com.welnovik.rtecv.datamodel.introspection.parser;

import com.welnovik.rtecv.datamodel.introspection.IntrospectionModel;
import com.welnovik.rtecv.datamodel.introspection.artifacts.CompositeVariable;
import com.welnovik.rtecv.datamodel.introspection.artifacts.DataType;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Function;
import com.welnovik.rtecv.datamodel.introspection.artifacts.ReferenceValue;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Task;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.transfer.DataConsistencyMechanism;
import com.welnovik.rtecv.datamodel.introspection.transfer.FunctionCall;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;
import com.welnovik.rtecv.util.files.FileUtils;
import com.welnovik.rtecv.util.parser.CmdLineParameters;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.dom.ast.IASTPreprocessorIncludeStatement;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;

/**
 * This class handles the parsing of the introspection model from the source files
 * given by the command line parameters.
 */
public class IntrospectionModelProvider {
  private CVOperationStatusRegistry registry;
  private ImIntermediateModel model;
  private CmdLineParameters parameters;
  private CdtParser parser;
  private IntrospectionModel introspectionModel;

  /**
   * Instantiates a new introspection model provider.
   *
   * @param model the im intermediate model
   * @param parameters to provide the source files and parser settings
   * @param registry The operation status registry.
   */
  public IntrospectionModelProvider(ImIntermediateModel model, CmdLineParameters parameters,
      CVOperationStatusRegistry registry) {
    super();
    this.model = model;
    this.parameters = parameters;
    this.registry = registry;

    this.parser = null;
    this.introspectionModel = null;
  }

  /**
   * Loads the introspection model. The introspection model provides all types,
   * variables and functions.
   */
  public IntrospectionModel loadIntrospectionModel() {
    // A new parser and model are made on each call, so loading again starts from an empty model
    // instead of adding to the previous one.
    parser = new CdtParser(parameters, registry);
    introspectionModel = new IntrospectionModel();

    parseFiles(parameters.getSourceFiles().values());

    return introspectionModel;
  }

  private void parseFiles(Collection<File> files) {
    // A sorted set merges names missing in several files, but only whether it is empty is used
    // later.
    Collection<String> missingIncludes = new TreeSet<>();
    // One visitor instance visits every file, and its getTypes result is handed to the variable
    // parse of each file and to each function parse.
    TypeVisitor typeVisitor = new TypeVisitor(registry);

    // First pass: collect types and variables of all source files.
    for (File file : files) {
      if (FileUtils.isCSourceFile(file.getName())) {
        IASTTranslationUnit translationUnit = parser.parse(parser.scan(file));
        // The parser has already recorded a severe status; the file is skipped and gets no file
        // scope.
        if (translationUnit == null) {
          continue;
        }

        // The file scope must exist before parseVariables, which looks it up by the same file to
        // add static variables.
        introspectionModel.getFileScope().put(file, new Scope());
        missingIncludes.addAll(getMissingIncludes(translationUnit));
        translationUnit.accept(typeVisitor);
        parseVariables(translationUnit, file, typeVisitor.getTypes());
      }
    }
    // Resolve references between variables
    resolveReferences(introspectionModel.getGlobalScope().getVariables());

    // Second pass: the first pass keeps no trees, so each file is parsed again, now with all
    // variables known and their references resolved for macro and function analysis.
    for (File file : files) {
      if (FileUtils.isCSourceFile(file.getName())) {
        IASTTranslationUnit translationUnit = parser.parse(parser.scan(file));
        if (translationUnit == null) {
          continue;
        }
        registry.addStatus(RteCVOperationStatus.READING_FILE_LOG_MSG(file.getName()));
        parseMacros(translationUnit);
        parseFunctions(translationUnit, file, typeVisitor.getTypes());
      }
    }

    // A single warning is issued however many includes are missing.
    if (!missingIncludes.isEmpty()) {
      registry.addStatus(RteCVOperationStatus.MISS_HEADERS_WARN_LOG_MSG());
    }

    // Task data is attached only after every function of every file is known.
    for (Function function : introspectionModel.getFunctions().values()) {
      if (function instanceof Task) {
        setTaskInfo((Task) function);
      }
    }
    // Mechanisms on a call are copied onto every call reachable below the called function.
    for (FunctionCall functionCall : introspectionModel.getFunctionCallsWithDataConsistency()) {
      addDataConsistencyToCalledFunctions(functionCall.getCalledFunction(),
          functionCall.getDataConsistency());
    }
  }

  /**
   * Only references still unresolved and carrying a name are looked up; members of composite
   * variables are handled by recursion.
   */
  private void resolveReferences(Collection<Variable> variables) {
    for (Variable variable : variables) {
      if (variable.getInitialValue() instanceof ReferenceValue) {
        ReferenceValue value = (ReferenceValue) variable.getInitialValue();
        if (value.getReferencedVariable() == null
            && value.getReferencedVariableName() != null) {
          value.setReferencedVariable(getVariable(value.getReferencedVariableName()));
        }
      }
      if (variable instanceof CompositeVariable) {
        resolveReferences(((CompositeVariable) variable).getMembers().values());
      }
    }
  }

  /**
   * Searches all variables, locals and statics included, in insertion order, so when two share a
   * name the first one added wins; returns null if none matches.
   */
  private Variable getVariable(final String name) {
    return introspectionModel.getVariables().stream()
        .filter(variable -> Objects.equals(variable.getName(), name)).findFirst().orElse(null);
  }

  private void addDataConsistencyToCalledFunctions(Function function,
      Collection<DataConsistencyMechanism> dataConsistency) {
    // Each starting call gets a fresh visited set, so a function reached from two starting calls
    // receives the mechanisms of both.
    addDataConsistencyToCalledFunctions(function, dataConsistency, new HashSet<>());
  }

  private void addDataConsistencyToCalledFunctions(Function function,
      Collection<DataConsistencyMechanism> dataConsistency, Set<Function> visited) {
    // Recurses through the whole call chain below the function and adds the mechanisms to every
    // call it reaches. Each function is walked only once.
    if (!visited.add(function)) {
      return;
    }
    for (FunctionCall functionCall : function.getCalledFunctionCalls()) {
      functionCall.getDataConsistency().addAll(dataConsistency);
      addDataConsistencyToCalledFunctions(functionCall.getCalledFunction(), dataConsistency,
          visited);
    }
  }

  private Collection<String> getMissingIncludes(IASTTranslationUnit translationUnit) {
    Collection<String> missingIncludes = new LinkedHashSet<>();

    for (IASTPreprocessorIncludeStatement includeStatement : translationUnit
        .getIncludeDirectives()) {
      // An active include with an empty resolved path is one the scanner could not find; includes
      // in disabled conditional branches are ignored.
      if (includeStatement.isActive() && includeStatement.getPath().isEmpty()) {
        missingIncludes.add(includeStatement.getName().toString());
      }
    }

    return missingIncludes;
  }

  /**
   * Variables are split by flags: local go to the local scope, non-local static to this file's
   * scope, and non-local non-static to the global scope; every variable also goes into the flat
   * list.
   */
  private void parseVariables(IASTTranslationUnit tu, File file, Map<String, DataType> types) {
    VariableVisitor visitor = new VariableVisitor(registry, types);
    tu.accept(visitor);
    introspectionModel.getLocalScope().getVariables().addAll(visitor.getVariables().stream()
        .filter(Variable::isLocal).collect(Collectors.toList()));
    introspectionModel.getFileScope().get(file)
        .getVariables().addAll(visitor.getVariables().stream().filter(v -> !v.isLocal())
            .filter(Variable::isStatic).collect(Collectors.toList()));
    introspectionModel.getGlobalScope().getVariables()
        .addAll(visitor.getVariables().stream().filter(v -> !v.isLocal()).filter(v -> !v.isStatic())
            .collect(Collectors.toList()));
    introspectionModel.getVariables().addAll(visitor.getVariables());
  }

  /**
   * A new parser is made per file, but it writes into the global scope's macro set, so duplicates
   * are merged across files there.
   */
  private void parseMacros(IASTTranslationUnit tu) {
    MacroParser macroParser = new MacroParser(registry, introspectionModel.getGlobalScope());
    macroParser.parseMacros(tu);
  }

  private void parseFunctions(IASTTranslationUnit tu, File file, Map<String, DataType> types) {
    FunctionVisitor visitor = new FunctionVisitor(registry, introspectionModel.getLocalScope(),
        introspectionModel.getFileScope().get(file), introspectionModel.getGlobalScope(), types);
    tu.accept(visitor);
  }

  private void setTaskInfo(Task function) {
    // A function matches a model task when its name is OS_TASK_ followed by the task name, e.g.
    // OS_TASK_Init matches task Init; the first match over all partitions is used.
    ImTask imTask = model.getPartitions().stream().flatMap(p -> p.getTasks().stream())
        .filter(t -> function.getName().equals("OS_TASK_" + t.getName())).findFirst().orElse(null);
    if (imTask != null) {
      // The partition's core id is cast to int.
      function.setTaskInfo(imTask.getTaskPriority(), imTask.getTaskSchedule(),
          (int) imTask.getPartition().getCoreId());
    } else {
      // The message uses the function name with every OS_TASK_ occurrence removed.
      registry.addStatus(RteCVOperationStatus
          .MISS_TASK_INFO_LOG_MSG(function.getName().replace("OS_TASK_", "")));
    }
  }
}
