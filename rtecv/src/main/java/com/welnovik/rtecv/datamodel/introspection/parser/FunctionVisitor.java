/*
 * Walks a C abstract syntax tree with Eclipse CDT and, for each function defined in a file
 * FileUtils accepts as C source, records data transfers, calls and lock usage into shared scopes.
 * visit(IASTDeclaration) opens a function: it reuses or creates the Function, reads its
 * parameters, moves static ones to file scope and resets per-function state, and
 * leave(IASTDeclaration) registers the function and clears that state. Between the two, expression
 * visits turn plain assignments and TS_MemCpy calls into DataTransfer records through
 * getDataAccess, and calls into FunctionCall records, each stamped with a copy of the current lock
 * stack. If statements push and pop a stack of guard-condition lists, so each transfer carries the
 * guards of the if statements around it. Constructs the model cannot represent are reported as
 * warning statuses in the registry.
 */
package com.welnovik.rtecv.datamodel.introspection.parser;

import com.welnovik.rtecv.datamodel.introspection.artifacts.CompositeVariable;
import com.welnovik.rtecv.datamodel.introspection.artifacts.DataType;
import com.welnovik.rtecv.datamodel.introspection.artifacts.FileLocation;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Function;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Task;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.transfer.ArrayVariableAccess;
import com.welnovik.rtecv.datamodel.introspection.transfer.ConstantAccess;
import com.welnovik.rtecv.datamodel.introspection.transfer.DataAccess;
import com.welnovik.rtecv.datamodel.introspection.transfer.DataConsistencyMechanism;
import com.welnovik.rtecv.datamodel.introspection.transfer.DataTransfer;
import com.welnovik.rtecv.datamodel.introspection.transfer.FunctionCall;
import com.welnovik.rtecv.datamodel.introspection.transfer.GuardCondition;
import com.welnovik.rtecv.datamodel.introspection.transfer.VariableAccess;
import com.welnovik.rtecv.datamodel.introspection.util.AstUtils;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;
import com.welnovik.rtecv.util.files.ApiUtils;
import com.welnovik.rtecv.util.files.FileUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTArraySubscriptExpression;
import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTBreakStatement;
import org.eclipse.cdt.core.dom.ast.IASTCaseStatement;
import org.eclipse.cdt.core.dom.ast.IASTCastExpression;
import org.eclipse.cdt.core.dom.ast.IASTCompoundStatement;
import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTDeclarationStatement;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTDefaultStatement;
import org.eclipse.cdt.core.dom.ast.IASTDoStatement;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTExpressionList;
import org.eclipse.cdt.core.dom.ast.IASTExpressionStatement;
import org.eclipse.cdt.core.dom.ast.IASTFieldReference;
import org.eclipse.cdt.core.dom.ast.IASTForStatement;
import org.eclipse.cdt.core.dom.ast.IASTFunctionCallExpression;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTIdExpression;
import org.eclipse.cdt.core.dom.ast.IASTIfStatement;
import org.eclipse.cdt.core.dom.ast.IASTInitializerClause;
import org.eclipse.cdt.core.dom.ast.IASTLiteralExpression;
import org.eclipse.cdt.core.dom.ast.IASTNullStatement;
import org.eclipse.cdt.core.dom.ast.IASTParameterDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTReturnStatement;
import org.eclipse.cdt.core.dom.ast.IASTStandardFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTSwitchStatement;
import org.eclipse.cdt.core.dom.ast.IASTTypeIdExpression;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTWhileStatement;

/**
 * Per-function state lives in fields, so one instance processes one function definition at a time
 * and depends on CDT calling visit and leave in matching pairs.
 */
public class FunctionVisitor extends ASTVisitor {

    /**
     * Receives a warning status for each construct the visitor skips or cannot model.
     */
    private final CVOperationStatusRegistry registry;

    /**
     * Null outside a function definition, which is how visit(IASTExpression) ignores file-scope
     * expressions such as global initializers.
     */
    private Function currentFunction;
    /**
     * Last definition entered; read by isFuncDefStatic and not cleared on leave.
     */
    private IASTFunctionDefinition functionDefinition;

    /**
     * Queried per function in getVariable, so local variables shadow parameters and every wider
     * scope.
     */
    private Scope localScope;
    /**
     * Receives static function definitions and is searched before globalScope, so file-local names
     * shadow global ones.
     */
    private Scope fileScope;
    /**
     * Holds non-static functions and any function first seen at a call site; addOrGetFunction
     * creates new functions here.
     */
    private Scope globalScope;
    /**
     * Type table shared with the caller; allocateParameter adds any parameter type missing from
     * it.
     */
    private Map<String, DataType> types;

    /**
     * One list per enclosing if statement, innermost on top; a list may be empty when the
     * condition is not a recognised guard, which keeps push and pop balanced.
     */
    private Deque<ArrayList<GuardCondition>> conditions;
    /**
     * Transfers recorded for the current function; passed to DataTransfer.allocate before each new
     * transfer is appended.
     */
    private List<DataTransfer> localDataTransfers;
    /**
     * Locks taken and not yet released in the current function, most recent on top.
     */
    private Deque<DataConsistencyMechanism> dataConsistencyMechanisms;

    /**
     * Scopes and the type map are held by reference and filled in place during traversal, so the
     * caller sees the results afterwards.
     */
    public FunctionVisitor(CVOperationStatusRegistry registry, Scope localScope, Scope fileScope, Scope globalScope,
            Map<String, DataType> types) {
        this.registry = registry;
        this.localScope = localScope;
        this.fileScope = fileScope;
        this.globalScope = globalScope;
        this.types = types;

        // CDT's ASTVisitor only calls visit and leave for node kinds whose flag is set; without
        // these three flags none of the methods below would run.
        shouldVisitDeclarations = true;
        shouldVisitExpressions = true;
        shouldVisitStatements = true;
    }

    @Override
    public int visit(IASTDeclaration declaration) {
        // Local variable declarations inside a body also arrive here but fail the instanceof test,
        // so they leave the per-function state alone.
        if (FileUtils.isCSourceFile(declaration.getFileLocation().getFileName())
                && declaration instanceof IASTFunctionDefinition) {
            functionDefinition = (IASTFunctionDefinition) declaration;
            IASTFunctionDeclarator declarator = functionDefinition.getDeclarator();

            // Reuses a Function already created at an earlier call site, so call edges recorded
            // before the definition point at this same object.
            Function function = addOrGetFunction(declarator.getName().toString());
            allocateFunctionParameters(declarator, function);

            FileLocation fileLocation = new FileLocation(declaration.getFileLocation());
            function.setFileLocation(fileLocation);

            // A static function called above its definition was created in globalScope by that
            // call, so it is moved to fileScope here and keeps its identity.
            if (isFuncDefStatic()) {
                function.setIsStatic(true);
                globalScope.getFunctions().remove(function);
                fileScope.getFunctions().add(function);
            }

            // Fresh collections per function, so transfers, locks and guards never carry over from
            // one definition into the next.
            currentFunction = function;
            localDataTransfers = new ArrayList<>();
            dataConsistencyMechanisms = new ArrayDeque<>();
            conditions = new ArrayDeque<>();
        }
        return PROCESS_CONTINUE;
    }

    @Override
    public int leave(IASTDeclaration declaration) {
        if (FileUtils.isCSourceFile(declaration.getFileLocation().getFileName())
                && declaration instanceof IASTFunctionDefinition) {
            // Registers the finished function in the scope matching its storage class.
            if (currentFunction.isStatic()) {
                fileScope.getFunctions().add(currentFunction);
            } else {
                globalScope.getFunctions().add(currentFunction);
            }

            // After this, expressions are ignored again until the next definition is entered.
            currentFunction = null;
            dataConsistencyMechanisms = null;
            localDataTransfers = null;
            conditions = null;
        }
        return PROCESS_CONTINUE;
    }

    @Override
    public int visit(IASTExpression expression) {
        // Expressions located in header files are skipped.
        if (FileUtils.isCHeaderFile(expression.getFileLocation().getFileName())) {
            return PROCESS_CONTINUE;
        }
        if (currentFunction == null) {
            return PROCESS_CONTINUE;
        }

        // Children are still visited after this returns PROCESS_CONTINUE, so in a = b + c the
        // inner b + c also arrives here and is dropped by allocateDataTransfer as a
        // non-assignment.
        if (expression instanceof IASTBinaryExpression) {
            allocateDataTransfer(expression);
        } else if (expression instanceof IASTFunctionCallExpression) {
            IASTFunctionCallExpression functionCallExpression = (IASTFunctionCallExpression) expression;

            // Order matters for lock calls: the call edge is recorded before
            // allocateDataConsistency changes the stack, so a lock call's edge lacks the lock it
            // takes and an unlock call's edge still lists the lock it releases.
            allocateDataTransfer(functionCallExpression);
            allocateFunctionCalls(functionCallExpression);
            allocateDataConsistency(functionCallExpression);

        } else if (!(expression instanceof IASTLiteralExpression || expression instanceof IASTIdExpression
                || expression instanceof IASTTypeIdExpression || expression instanceof IASTUnaryExpression
                || expression instanceof IASTCastExpression || expression instanceof IASTFieldReference
                || expression instanceof IASTArraySubscriptExpression || expression instanceof IASTExpressionList)) {
            // The kinds listed above are accepted silently because getDataAccess or their child
            // nodes give them meaning; any other kind, such as a conditional a ? b : c, is
            // reported.
            registry.addStatus(RteCVOperationStatus.UNSUP_EXPR_WARN_LOG_MSG(currentFunction.toString(),
                    expression.getRawSignature(),
                    AstUtils.getFileLocationStringFromFileLocation(expression.getFileLocation())));
        }

        return PROCESS_CONTINUE;
    }

    @Override
    public int visit(IASTStatement statement) {
        if (FileUtils.isCHeaderFile(statement.getFileLocation().getFileName())) {
            return PROCESS_CONTINUE;
        }

        // Pushes a list even when no guard is recognised, so the pop in leave(IASTStatement)
        // always has a partner.
        if (statement instanceof IASTIfStatement) {
            conditions.push(new ArrayList<>());

            allocateCondition((IASTIfStatement) statement);
        } else if (!(statement instanceof IASTCompoundStatement || statement instanceof IASTDeclarationStatement
                || statement instanceof IASTExpressionStatement || statement instanceof IASTReturnStatement
                || statement instanceof IASTForStatement || statement instanceof IASTNullStatement
                || statement instanceof IASTWhileStatement || statement instanceof IASTDoStatement
                || statement instanceof IASTSwitchStatement || statement instanceof IASTCaseStatement
                || statement instanceof IASTBreakStatement || statement instanceof IASTDefaultStatement)) {
            // Loops, switch and break are accepted without modelling; other kinds, such as goto,
            // continue or labels, are reported.
            registry.addStatus(RteCVOperationStatus.UNSUP_STMT_WARN_LOG_MSG(currentFunction.toString(),
                    statement.getRawSignature(),
                    AstUtils.getFileLocationStringFromFileLocation(statement.getFileLocation())));
        }
        return PROCESS_CONTINUE;
    }

    @Override
    public int leave(IASTStatement statement) {
        if (FileUtils.isCSourceFile(statement.getFileLocation().getFileName())) {
            if (statement instanceof IASTIfStatement) {
                // Dropping this if's list means statements after it no longer carry its guards;
                // until then the guard applies to the whole if, else branch included.
                conditions.pop();
            }
        }
        return PROCESS_CONTINUE;
    }

    /**
     * Strips every unary operator and cast, recursively, to reach the operand underneath. Example:
     * *(uint8 *)&buf yields buf, and (x) yields x, since CDT models parentheses as a unary
     * operator too.
     */
    private IASTExpression unpack(IASTExpression expression) {
        if (expression instanceof IASTUnaryExpression) {
            IASTUnaryExpression unaryExpression = (IASTUnaryExpression) expression;
            return unpack(unaryExpression.getOperand());
        } else if (expression instanceof IASTCastExpression) {
            IASTCastExpression castExpression = (IASTCastExpression) expression;
            return unpack(castExpression.getOperand());
        }
        return expression;
    }

    /**
     * TS_MemCpy-prefixed calls take argument 0 as destination and argument 1 as source, and a
     * plain = takes its left and right operands. Other calls and non-assignment binaries return
     * quietly, other assignment forms are reported, and a transfer is recorded only when both
     * sides resolve.
     */
    private void allocateDataTransfer(IASTExpression expression) {
        DataAccess dest = null, src = null;

        // Prefix match, so any function whose name begins with TS_MemCpy is treated as a copy with
        // destination first and source second.
        if (getFunctionCallExpression(expression, "TS_MemCpy") != null) {
            IASTFunctionCallExpression callExpression = getFunctionCallExpression(expression, "TS_MemCpy");
            dest = getDataAccess((IASTExpression) (callExpression.getArguments())[0]);
            src = getDataAccess((IASTExpression) (callExpression.getArguments())[1]);
        } else if (expression instanceof IASTBinaryExpression) {
            IASTBinaryExpression binaryExpression = (IASTBinaryExpression) expression;

            if (isSupportedAssignmentOperator(binaryExpression)) {

                dest = getDataAccess(binaryExpression.getOperand1());
                src = getDataAccess(binaryExpression.getOperand2());

            } else if (isAssignmentOperator(binaryExpression)) {

                // op_assign was handled above, so an lvalue binary reaching here is one of the
                // other assignment forms, reported and not modelled.
                registry.addStatus(RteCVOperationStatus.UNSUP_ASSIGN_OP_WARN_LOG_MSG(currentFunction.toString(),
                        expression.getRawSignature(),
                        AstUtils.getFileLocationStringFromFileLocation(expression.getFileLocation())));
                return;

            } else {
                // Comparisons and arithmetic are not transfers and return without a warning.
                return;
            }
        } else {
            return;
        }

        // Example: a = f() leaves src null because getDataAccess has no case for calls, so it is
        // reported below instead of recorded.
        if (src != null && dest != null) {
            FileLocation fileLocation = new FileLocation(expression.getFileLocation());

            // getDataConsistency supplies a copy of the lock stack, so later unlocks do not alter
            // this transfer.
            DataTransfer transfer = DataTransfer.allocate(currentFunction, src, dest, getDataConsistency(),
                    fileLocation, localDataTransfers);
            // Flattens every enclosing if's list; the deque streams from its top, so inner guards
            // come first. Example: an outer if with guard g1 around an inner if with g2 gives [g2,
            // g1].
            transfer.getConditions()
                    .addAll(conditions.stream().flatMap(list -> list.stream()).collect(Collectors.toList()));
            localDataTransfers.add(transfer);
        } else {
            registry.addStatus(RteCVOperationStatus.UNSUP_ASSIGNMENT_WARN_LOG_MSG(currentFunction.toString(),
                    expression.getRawSignature(),
                    AstUtils.getFileLocationStringFromFileLocation(expression.getFileLocation())));
        }
    }

    /**
     * Only binary conditions are examined; if (flag) or if (!flag) adds nothing, though the list
     * pushed by visit still exists.
     */
    private void allocateCondition(IASTIfStatement statement) {
        GuardCondition condition = null;
        IASTExpression expression = statement.getConditionExpression();

        if (expression instanceof IASTBinaryExpression) {
            condition = getGuardCondition((IASTBinaryExpression) expression);
        }

        if (condition != null) {
            conditions.peek().add(condition);
        }
    }

    /**
     * Recognises only == inside functions ApiUtils classifies as RTE functions, where one operand
     * resolves to an RTE state variable and the other to a constant expanded from a
     * partition-state macro. Operand order does not matter: X == v and v == X both match; anything
     * else yields null.
     */
    private GuardCondition getGuardCondition(IASTBinaryExpression binaryExpression) {
        GuardCondition currentCond = null;

        if (ApiUtils.isRteFunction(currentFunction.getName()) && binaryExpression.getOperator() == IASTBinaryExpression.op_equals) {
            DataAccess operand1 = getDataAccess(binaryExpression.getOperand1());
            DataAccess operand2 = getDataAccess(binaryExpression.getOperand2());

            VariableAccess conditionVariable = getOperandOfType(VariableAccess.class, operand1, operand2);
            ConstantAccess conditionConstant = getOperandOfType(ConstantAccess.class, operand1, operand2);

            if (isPartitionStateCheck(conditionVariable, conditionConstant)) {
                currentCond = new GuardCondition(conditionVariable.getVariable(), conditionConstant.getValue());
            }
        }

        return currentCond;
    }

    /**
     * Both predicates test for null, so a side that did not resolve simply fails the check.
     */
    private static boolean isPartitionStateCheck(VariableAccess conditionVariable, ConstantAccess conditionConstant) {
        Predicate<VariableAccess> isPartitionStateVariable = var -> var != null && ApiUtils.isRteStateVariable(var.getVariable().getName());
        Predicate<ConstantAccess> isPartitionStateValue = value -> value != null && ApiUtils.isRtePartitionStateDefine(value.getMacroDefinitionName());

        return isPartitionStateVariable.test(conditionVariable) && isPartitionStateValue.test(conditionConstant);
    }

    /**
     * Returns the first operand whose runtime class is T or a subclass, preferring operand1; null
     * if neither qualifies.
     */
    private <T extends DataAccess> T getOperandOfType(Class<T> type, DataAccess operand1, DataAccess operand2) {
        T operand = null;

        if (operand1 != null && type.isAssignableFrom(operand1.getClass())) {
            operand = type.cast(operand1);
        } else if (operand2 != null && type.isAssignableFrom(operand2.getClass())) {
            operand = type.cast(operand2);
        }

        return operand;
    }

    /**
     * Names resolve through getVariable, subscripts give an ArrayVariableAccess, integer literals
     * a ConstantAccess, comma lists their last element, and const field accesses may be redirected
     * to referenced variables. Anything unresolved, including calls, gives null, which callers
     * treat as unsupported.
     */
    private DataAccess getDataAccess(IASTExpression expression) {
        expression = unpack(expression);
        DataAccess dataAccess = null;

        if (expression instanceof IASTIdExpression) {
            String symbol = AstUtils.getStringFromIdExpression((IASTIdExpression) expression);
            Variable variable = getVariable(symbol, currentFunction);
            if (variable != null) {
                dataAccess = new VariableAccess(variable);
            }
        } else if (expression instanceof IASTArraySubscriptExpression) {
            IASTArraySubscriptExpression arraySubscriptExpression = (IASTArraySubscriptExpression) expression;

            String symbol;
            if (arraySubscriptExpression.getArrayExpression() instanceof IASTFieldReference) {
                symbol = AstUtils.getFieldOwnerNameFromFieldReference(
                        (IASTFieldReference) arraySubscriptExpression.getArrayExpression(), registry);
            } else if (arraySubscriptExpression.getArrayExpression() instanceof IASTIdExpression) {
                symbol = AstUtils
                        .getStringFromIdExpression((IASTIdExpression) arraySubscriptExpression.getArrayExpression());
            } else {
                // Nested subscripts such as m[1][2] land here, because the outer array expression
                // is itself a subscript.
                symbol = "";
                registry.addStatus(RteCVOperationStatus.UNSUP_ARR_NAME_WARN_LOG_MSG(currentFunction.toString(),
                        arraySubscriptExpression.getArrayExpression().getRawSignature(),
                        AstUtils.getFileLocationStringFromFileLocation(
                                arraySubscriptExpression.getArrayExpression().getFileLocation())));
            }
            Variable variable = getVariable(symbol, currentFunction);
            // Holds one offset for this single subscript level; an empty OptionalInt marks an
            // unknown index, and the final else branch leaves the list empty.
            List<OptionalInt> offsets = new ArrayList<OptionalInt>();
            IASTInitializerClause argument = arraySubscriptExpression.getArgument();
            if (argument instanceof IASTLiteralExpression) {
                offsets.add(AstUtils.getIntegerFromLiteralExpression((IASTLiteralExpression) argument));
            } else if (argument instanceof IASTIdExpression) {
                Variable argumentVariable = getVariable(
                        AstUtils.getStringFromIdExpression((IASTIdExpression) argument), currentFunction);
                // A name used as an index is resolved only when it is a const variable with a
                // stored initial value, e.g. const uint8 IDX = 3U gives offset 3; anything else is
                // unknown.
                if (argumentVariable != null && argumentVariable.isConst() && argumentVariable.getInitialValue() != null
                        && argumentVariable.getInitialValue().getValue() != null) {
                    try {
                        // Removing every U strips the unsigned suffix: 0x10U becomes 0x10 and
                        // decodes to 16, while 10UL becomes 10L, which Integer.decode rejects,
                        // giving an empty offset.
                        offsets.add(OptionalInt
                                .of(Integer.decode(argumentVariable.getInitialValue().getValue().replaceAll("U", ""))));
                    } catch (NumberFormatException e) {
                        offsets.add(OptionalInt.empty());
                    }
                } else {
                    registry.addStatus(RteCVOperationStatus.UNSUP_ARR_DIM_WARN_LOG_MSG(currentFunction.toString(),
                            expression.getRawSignature(),
                            AstUtils.getFileLocationStringFromFileLocation(argument.getFileLocation())));
                    offsets.add(OptionalInt.empty());
                }
            } else if (argument instanceof IASTBinaryExpression) {
                registry.addStatus(RteCVOperationStatus.UNSUP_ARR_DIM_WARN_LOG_MSG(currentFunction.toString(),
                        expression.getRawSignature(),
                        AstUtils.getFileLocationStringFromFileLocation(argument.getFileLocation())));
                offsets.add(OptionalInt.empty());
            } else if (argument instanceof IASTUnaryExpression) {
                registry.addStatus(RteCVOperationStatus.UNSUP_ARR_DIM_WARN_LOG_MSG(currentFunction.toString(),
                        expression.getRawSignature(),
                        AstUtils.getFileLocationStringFromFileLocation(argument.getFileLocation())));
                offsets.add(OptionalInt.empty());
            } else {
                registry.addStatus(RteCVOperationStatus.UNSUP_ARR_DIM_WARN_LOG_MSG(currentFunction.toString(),
                        expression.getRawSignature(),
                        AstUtils.getFileLocationStringFromFileLocation(argument.getFileLocation())));
            }

            // An unresolved array name yields null even though offsets were computed and warnings
            // logged.
            if (variable != null) {
                dataAccess = new ArrayVariableAccess(variable, offsets);
            }

        } else if (expression instanceof IASTLiteralExpression) {
            String value = AstUtils.getStringFromLiteralExpression((IASTLiteralExpression) expression);
            // Keeps the name of any macro the literal came from; isPartitionStateCheck relies on
            // it.
            String macroDefinitionName = AstUtils.getNameOfMacroDefinition(expression);
            try {
                // Non-integer literals such as 1.5 or 'a' fail decoding and yield null rather than
                // a constant.
                dataAccess = new ConstantAccess(Integer.decode(value.replaceAll("U", "")), macroDefinitionName);
            } catch (NumberFormatException e) {
                dataAccess = null;
            }
        } else if (expression instanceof IASTExpressionList) {
            IASTExpressionList expressionList = (IASTExpressionList) expression;
            IASTExpression[] expressions = expressionList.getExpressions();

            if (expressions.length > 0) {
                // The comma operator yields its last operand, so (i++, x) resolves to x.
                dataAccess = getDataAccess(expressions[expressions.length - 1]);
            }
        } else if (expression instanceof IASTFieldReference) {
            IASTFieldReference fieldReference = (IASTFieldReference) expression;

            // The owner is resolved first; a non-const owner stays as an access to the whole
            // variable, so s.field is treated like s.
            dataAccess = getDataAccess(fieldReference.getFieldOwner());
            if (dataAccess instanceof VariableAccess) {
                Variable owner = ((VariableAccess) dataAccess).getVariable();
                // ownerResolved follows one reference when present; if it is composite and the
                // named member itself references a variable, the access points at that variable,
                // otherwise at ownerResolved. A const owner that is not composite keeps the
                // original owner access.
                if (owner.isConst()) {
                    Variable ownerResolved = owner.getReferencedVariable() != null ? owner.getReferencedVariable() : owner;
                    if (ownerResolved instanceof CompositeVariable) {
                        CompositeVariable compositeVariable = (CompositeVariable) ownerResolved;
                        String fieldName = fieldReference.getFieldName().toString();
                        Variable member = compositeVariable.getMembers().get(fieldName);
                        Variable memberResolved = member != null ? member.getReferencedVariable() : null;
                        if (memberResolved != null) {
                            dataAccess = new VariableAccess(memberResolved);
                        } else {
                            dataAccess = new VariableAccess(ownerResolved);
                        }
                    }
                }
            }
        }

        return dataAccess;
    }

    /**
     * Matches calls by name prefix; calls through anything but a plain name, such as a function
     * pointer expression, are reported and return null, as do non-call expressions.
     */
    private IASTFunctionCallExpression getFunctionCallExpression(IASTExpression expression, String functionPrefix) {
        if (expression instanceof IASTFunctionCallExpression) {
            IASTFunctionCallExpression callExpression = (IASTFunctionCallExpression) expression;
            IASTExpression functionNameExpression = callExpression.getFunctionNameExpression();

            if (functionNameExpression instanceof IASTIdExpression) {
                String functionName = AstUtils.getStringFromIdExpression((IASTIdExpression) functionNameExpression);
                if (functionName.startsWith(functionPrefix)) {
                    return callExpression;
                }
            } else {
                registry.addStatus(RteCVOperationStatus.UNSUP_FUNC_CALL_WARN_LOG_MSG(currentFunction.toString(),
                        expression.getRawSignature(),
                        AstUtils.getFileLocationStringFromFileLocation(expression.getFileLocation())));
            }
        }
        return null;
    }

    /**
     * Gives the name of a plain or subscripted variable after unpack, and null for other kinds;
     * getLock uses it to name lock functions.
     */
    private String getSymbol(IASTExpression expression) {
        String symbol = null;
        expression = unpack(expression);
        if (expression instanceof IASTIdExpression) {
            symbol = AstUtils.getStringFromIdExpression((IASTIdExpression) expression);
        } else if (expression instanceof IASTArraySubscriptExpression) {
            IASTArraySubscriptExpression arraySubscriptExpression = (IASTArraySubscriptExpression) expression;
            symbol = AstUtils
                    .getStringFromIdExpression((IASTIdExpression) arraySubscriptExpression.getArrayExpression());
        }
        return symbol;
    }

    /**
     * Records a call edge with the locks held at the call, creating the callee in globalScope if
     * it has not been seen yet.
     */
    private void allocateFunctionCalls(IASTFunctionCallExpression expression) {
        IASTExpression functionNameExpression = expression.getFunctionNameExpression();
        if (functionNameExpression instanceof IASTIdExpression) {
            Function calledFunction = addOrGetFunction(
                    AstUtils.getStringFromIdExpression((IASTIdExpression) functionNameExpression));
            FunctionCall.allocate(currentFunction, calledFunction, getDataConsistency());
        } else {
            registry.addStatus(RteCVOperationStatus.UNSUP_FUNC_CALL_WARN_LOG_MSG(currentFunction.toString(),
                    expression.getRawSignature(),
                    AstUtils.getFileLocationStringFromFileLocation(expression.getFileLocation())));
        }
    }

    /**
     * Releases are checked before acquires, and both match on the raw source text of the whole
     * call. A release pops the most recent entry, whichever lock the call names; a release on an
     * empty stack changes nothing.
     */
    private void allocateDataConsistency(IASTFunctionCallExpression expression) {
        String rawSignature = expression.getRawSignature();
        if (ApiUtils.isRteIntUnlockFunction(rawSignature) || ApiUtils.isReleaseResourceFunction(rawSignature)
                || ApiUtils.isReleaseSpinlockFunction(rawSignature)) {
            if (!dataConsistencyMechanisms.isEmpty()) {
                // Remove the most recently taken lock if there is any
                dataConsistencyMechanisms.pop();
            }
        }
        if (ApiUtils.isRteIntLockFunction(rawSignature) || ApiUtils.isGetResourceFunction(rawSignature)
                || ApiUtils.isGetSpinlockFunction(rawSignature)) {
            dataConsistencyMechanisms.push(getLock(expression));
        }

    }

    /**
     * Copies the stack into a new list, most recent lock first, so each recorded transfer or call
     * keeps the locks held at that moment.
     */
    private List<DataConsistencyMechanism> getDataConsistency() {
        return dataConsistencyMechanisms.stream().collect(Collectors.toList());
    }

    /**
     * A lock is identified by the Function object of the called API, registered in globalScope if
     * new.
     */
    private DataConsistencyMechanism getLock(IASTFunctionCallExpression functionCallExpression) {
        return new DataConsistencyMechanism(
                addOrGetFunction(getSymbol(functionCallExpression.getFunctionNameExpression())));
    }

    /**
     * Lookup order gives shadowing: locals of this function, then its parameters, then file-scope
     * globals, then program globals; null if none match.
     */
    private Variable getVariable(String symbol, Function function) {
        Variable result = null;

        result = localScope.getVariable(function, symbol);
        if (result == null) {
            // try to resolve a function parameter
            result = function.getParameters().values().stream()
                    .filter(parameter -> parameter.getName().equals(symbol)).findFirst().orElse(null);
        }
        if (result == null) {
            result = fileScope.getGlobalVariable(symbol);
        }
        if (result == null) {
            result = globalScope.getGlobalVariable(symbol);
        }

        return result;
    }

    /**
     * Searches fileScope before globalScope; an unknown name becomes a Task when ApiUtils
     * recognises it as an OS task function, else a plain Function, and is added to globalScope.
     * Static definitions are moved afterwards by visit(IASTDeclaration).
     */
    private Function addOrGetFunction(String symbol) {
        Function function = fileScope.getFunction(symbol);
        if (function == null) {
            function = globalScope.getFunction(symbol);
        }
        if (function == null) {
            if (ApiUtils.isOsTaskFunction(symbol)) {
                function = new Task(symbol);
            } else {
                function = new Function(symbol);
            }

            globalScope.getFunctions().add(function);
        }
        return function;
    }

    /**
     * Reads the field set in visit(IASTDeclaration), so it is only meaningful after a definition
     * has been entered.
     */
    private boolean isFuncDefStatic() {
        return functionDefinition.getDeclSpecifier().getStorageClass() == IASTDeclSpecifier.sc_static;
    }

    /**
     * Any binary expression CDT reports as an lvalue counts as an assignment here;
     * allocateDataTransfer tests op_assign first.
     */
    private boolean isAssignmentOperator(IASTBinaryExpression expression) {
        return expression.isLValue();
    }

    private boolean isSupportedAssignmentOperator(IASTBinaryExpression expression) {
        return (expression.getOperator() == IASTBinaryExpression.op_assign);
    }

    /**
     * Only prototype-style declarators list parameters; others, such as old-style identifier
     * lists, are reported and add no parameters. Parameters are keyed by name, so a repeated name
     * keeps the last.
     */
    private void allocateFunctionParameters(IASTFunctionDeclarator declarator, Function function) {
        if (declarator instanceof IASTStandardFunctionDeclarator) {
            IASTStandardFunctionDeclarator standardDeclarator = (IASTStandardFunctionDeclarator) declarator;

            for (IASTParameterDeclaration parameterDeclaration : standardDeclarator.getParameters()) {
                // const is read from the decl specifier only, so const T *p counts as const while
                // T * const p does not.
                boolean isConst = parameterDeclaration.getDeclSpecifier().isConst();

                Variable parameter = allocateParameter(parameterDeclaration, isConst);
                if (parameter != null) {
                    function.getParameters().put(parameter.getName(), parameter);
                }
            }
        } else {
            registry.addStatus(RteCVOperationStatus.UNSUP_FUNC_DECL_WARN_LOG_MSG(function.toString(),
                    declarator.getRawSignature(),
                    AstUtils.getFunctionNameAndFileLocationStringFromFunctionDeclaration(declarator)));
        }
    }

    private Variable allocateParameter(IASTParameterDeclaration parameterDeclaration, boolean isConst) {
        // Types are looked up by the name TypeVisitor derives from the decl specifier; a missing
        // one is created and stored in the shared map so later lookups reuse it.
        DataType type = types.get(TypeVisitor.getType(parameterDeclaration.getDeclSpecifier()));
        if (type == null) {
            type = new DataType(TypeVisitor.getType(parameterDeclaration.getDeclSpecifier()));
            types.put(type.getName(), type);
        }

        IASTDeclarator declarator = parameterDeclaration.getDeclarator();

        String name = declarator.getName().toString();
        if ("void".equals(type.getName()) && name.isEmpty()) {
            // this shows that there are no parameters
            return null;
        } else {
            // Any pointer operator marks the parameter as a pointer; void *p is kept because its
            // name is not empty, unlike a bare (void).
            boolean isPointer = declarator.getPointerOperators().length > 0;

            FileLocation fileLocation = new FileLocation(parameterDeclaration.getFileLocation());

            Variable variable = new Variable(name, type, fileLocation, true, false, isConst, isPointer);
            variable.setInitValue(null);

            return variable;
        }
    }
}
