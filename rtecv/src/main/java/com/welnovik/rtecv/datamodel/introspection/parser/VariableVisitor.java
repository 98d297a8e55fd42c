/*
 * Collects variable definitions from a CDT C/C++ AST into a list of Variable objects. Only
 * declaration callbacks are enabled, so visit sees each declaration and keeps simple declarations
 * that lie in C source files, have an unspecified or static storage class and are not struct or
 * union members. allocateVariable turns each declarator into a Variable, or into a
 * CompositeVariable with a member tree when its type ends in a struct. Base types are looked up in
 * the caller's type map and added to it when missing. Initializers are stripped by unpack and
 * stored as constant or reference values, and unsupported forms are reported to the registry; run
 * accept on the translation unit, then read getVariables.
 */
package com.welnovik.rtecv.datamodel.introspection.parser;

import com.welnovik.rtecv.datamodel.introspection.artifacts.AbstractValue;
import com.welnovik.rtecv.datamodel.introspection.artifacts.ArrayType;
import com.welnovik.rtecv.datamodel.introspection.artifacts.CompositeVariable;
import com.welnovik.rtecv.datamodel.introspection.artifacts.ConstantValue;
import com.welnovik.rtecv.datamodel.introspection.artifacts.DataType;
import com.welnovik.rtecv.datamodel.introspection.artifacts.FileLocation;
import com.welnovik.rtecv.datamodel.introspection.artifacts.PointerType;
import com.welnovik.rtecv.datamodel.introspection.artifacts.ReferenceValue;
import com.welnovik.rtecv.datamodel.introspection.artifacts.StructType;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.util.AstUtils;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;
import com.welnovik.rtecv.util.files.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTArrayDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTCastExpression;
import org.eclipse.cdt.core.dom.ast.IASTCompositeTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTEqualsInitializer;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTFieldReference;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTIdExpression;
import org.eclipse.cdt.core.dom.ast.IASTInitializer;
import org.eclipse.cdt.core.dom.ast.IASTInitializerClause;
import org.eclipse.cdt.core.dom.ast.IASTInitializerList;
import org.eclipse.cdt.core.dom.ast.IASTLiteralExpression;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;

/**
 * Custom {@link ASTVisitor} which visits a C/C++ source file {@link IASTTranslationUnit AST} and identifies all
 * relevant variable declarations in it. The results can be obtained in an internal data format after the visitor has
 * finished a visit by calling {@link #getVariables()}.
 */
public class VariableVisitor extends ASTVisitor {

	/**
	 * Gets a warning for each initializer expression that is neither a literal nor an identifier
	 * after unpacking, and is passed to AstUtils when array dimensions are read.
	 */
	private final CVOperationStatusRegistry registry;

	/**
	 * Filled in visit order and never cleared, so running a second traversal with the same visitor
	 * appends to the earlier results.
	 */
	private final List<Variable> variables = new ArrayList<>();
	/** References to the given set of data types which will be used when referencing a variable's type. */
	private final Map<String, DataType> types;

	/**
	 * The type map is written to, because allocateVariable inserts a new DataType for each base
	 * type name not yet present.
	 */
	public VariableVisitor(CVOperationStatusRegistry registry, Map<String, DataType> types) {
		this.registry = registry;
		this.types = types;
		// Without this flag ASTVisitor never calls visit(IASTDeclaration), and no variables would
		// be collected.
		this.shouldVisitDeclarations = true;
	}

	public List<Variable> getVariables() {
		return variables;
	}

	@Override
	public int visit(IASTDeclaration declaration) {
		// The check uses the file name from the declaration's own location, so declarations whose
		// location names a file rejected by isCSourceFile produce no variables.
		if (FileUtils.isCSourceFile(declaration.getFileLocation().getFileName())
				&& declaration instanceof IASTSimpleDeclaration) {
			IASTSimpleDeclaration simpleDeclaration = (IASTSimpleDeclaration) declaration;

			if (isVariableDef(simpleDeclaration)) {
				boolean isLocal = isLocal(simpleDeclaration);
				boolean isStatic = isStatic(simpleDeclaration);
				boolean isConst = isConst(simpleDeclaration);

				allocateVariable(simpleDeclaration, isLocal, isStatic, isConst);
			}
		}

		// Continuing unconditionally lets the traversal descend into function bodies and struct
		// bodies, which is how local declarations and member declarations reach this method;
		// isVariableDef then rejects the member declarations.
		return ASTVisitor.PROCESS_CONTINUE;
	}

	/**
	 * Anything not directly under the translation unit counts as local: `int g;` at file scope
	 * gives false, while `int x;` in a function body has a declaration statement as parent and
	 * gives true.
	 */
	private boolean isLocal(IASTSimpleDeclaration simpleDeclaration) {
		return !(simpleDeclaration.getParent() instanceof IASTTranslationUnit);
	}

	private boolean isConst(IASTSimpleDeclaration simpleDeclaration) {
		return simpleDeclaration.getDeclSpecifier().isConst();
	}

	/**
	 * A `static` inside a function is both local and static, and every declarator of the
	 * declaration shares these flags.
	 */
	private boolean isStatic(IASTSimpleDeclaration simpleDeclaration) {
		return simpleDeclaration.getDeclSpecifier().getStorageClass() == IASTDeclSpecifier.sc_static;
	}

	/**
	 * The base type is resolved once per declaration and shared by its declarators, so `int a,
	 * b[4], *c;` yields a with the base type, b with its own ArrayType over it, and c with the
	 * base type plus isPointer. A declaration without declarators, such as `struct S { int m; };`,
	 * still registers its type but adds no variable.
	 */
	private void allocateVariable(IASTSimpleDeclaration simpleDeclaration, boolean isLocal, boolean isStatic,
			boolean isConst) {
		// multiple declarators per declaration requires loop
		DataType baseType = types.computeIfAbsent(TypeVisitor.getType(simpleDeclaration.getDeclSpecifier()),
				x -> new DataType(x));

		for (IASTDeclarator declarator : simpleDeclaration.getDeclarators()) {
			// Function prototypes declare no variable; function pointers have a nested declarator.
			if (declarator instanceof IASTFunctionDeclarator && declarator.getNestedDeclarator() == null) {
				continue;
			}
			DataType type = baseType;

			if (declarator instanceof IASTArrayDeclarator) {
				List<OptionalInt> dimensions = AstUtils.getDimensionsFromArrayDeclarator(
						(IASTArrayDeclarator) declarator, registry);
				type = new ArrayType(null, baseType, dimensions);
			}

			// Pointer-ness comes from the declarator, not from the type, so `struct S *p` takes
			// the else branch and becomes a plain Variable with isPointer true and no member tree.
			boolean isPointer = declarator.getPointerOperators().length > 0;
			FileLocation fileLocation = new FileLocation(simpleDeclaration.getFileLocation());

			// The test follows the type's reference chain to its end, and addMembers is given that
			// same end type, so the member tree matches the struct that the chain resolves to.
			if (!isPointer && type.getLastTypeInReferenceChain() instanceof StructType) {
				CompositeVariable variable = new CompositeVariable(// NOSONAR
						AstUtils.getNameFromDeclarator(declarator), type, fileLocation, isLocal, isStatic, isConst);
				addMembers(variable, (StructType) type.getLastTypeInReferenceChain(), fileLocation, isLocal, isStatic,
						isConst);
				// The members must exist before this call because initializer clauses are matched
				// to them by position; an initializer that is not a brace list, like `struct S s =
				// t;`, records nothing.
				processCompositeInitializer(variable, declarator.getInitializer());
				variables.add(variable);
			} else {
				Variable variable = new Variable(AstUtils.getNameFromDeclarator(declarator), type, fileLocation,
						isLocal, isStatic, isConst, isPointer);
				processInitializer(variable, declarator.getInitializer());
				variables.add(variable);
			}
		}
	}

	/**
	 * Recurses into nested struct elements; members have null names, are keyed by element name and
	 * inherit the container's location and flags. A member's pointer flag comes from its element
	 * type being a PointerType, and an element counts as a nested struct only if its type is
	 * itself a StructType.
	 */
	private void addMembers(CompositeVariable variable, StructType structType, FileLocation fileLocation,
			boolean isLocal, boolean isStatic, boolean isConst) {
		for (Map.Entry<String, DataType> element : structType.getElements().entrySet()) {
			if (element.getValue() instanceof StructType) {
				StructType memberType = (StructType) element.getValue();
				CompositeVariable member = new CompositeVariable(null, memberType, fileLocation, isLocal, isStatic,
						isConst);
				addMembers(member, memberType, fileLocation, isLocal, isStatic, isConst);
				variable.getMembers().put(element.getKey(), member);
			} else {
				Variable member = new Variable(null, element.getValue(), fileLocation, isLocal, isStatic, isConst,
						element.getValue() instanceof PointerType);
				variable.getMembers().put(element.getKey(), member);
			}
		}
	}

	/**
	 * Pairs brace-list clauses with members in the iteration order of getMembers() and stops at
	 * the shorter side: `{1, x}` for a struct with members a, b, c sets a to a ConstantValue and b
	 * to a ReferenceValue, and leaves c untouched.
	 */
	private void processCompositeInitializer(CompositeVariable variable, IASTInitializer initializer) {
		if (initializer instanceof IASTEqualsInitializer) {
			IASTEqualsInitializer equalsInitializer = (IASTEqualsInitializer) initializer;
			IASTInitializerClause initializerClause = equalsInitializer.getInitializerClause();

			if (initializerClause instanceof IASTInitializerList) {
				IASTInitializerList initializerList = (IASTInitializerList) initializerClause;
				Iterator<Variable> memberIterator = variable.getMembers().values().iterator();
				Iterator<IASTInitializerClause> initializerClauseIterator = Arrays
						.asList(initializerList.getClauses()).iterator();

				while (memberIterator.hasNext() && initializerClauseIterator.hasNext()) {
					IASTInitializerClause initializerListClause = initializerClauseIterator.next();
					Variable memberVariable = memberIterator.next();

					// A clause that is not an expression, such as a nested brace list, still uses
					// up its member but sets no value on it or on its sub-members.
					if (initializerListClause instanceof IASTExpression) {
						IASTExpression expression = unpack((IASTExpression) initializerListClause);
						AbstractValue value = null;

						if (expression instanceof IASTLiteralExpression) {
							value = new ConstantValue(
									AstUtils.getStringFromLiteralExpression((IASTLiteralExpression) expression));
						} else if (expression instanceof IASTIdExpression) {
							String referencedVariableName = AstUtils
									.getStringFromIdExpression((IASTIdExpression) expression);

							value = new ReferenceValue(referencedVariableName);
						} else {
							// Other results, such as `a + 1` or a negative literal that unpack
							// keeps whole, are only reported, and the value stays null.
							registry.addStatus(
									RteCVOperationStatus.UNSUP_INIT_VAL_WARN_LOG_MSG(expression.getRawSignature(),
											AstUtils.getFileLocationStringFromFileLocation(
													expression.getFileLocation())));
						}

						memberVariable.setInitValue(value);
					}
				}
			}
		}
	}

	/**
	 * Strips unary operators other than minus, logical not and bitwise not (including CDT's
	 * bracket operator), casts and field owners
	 * recursively to reach the innermost operand. Example: `(uint8)&x.y` unpacks to the id
	 * expression `x`.
	 */
	private IASTExpression unpack(IASTExpression expression) {
		// Unary minus, logical not and bitwise not are returned whole, so `-5` stays a unary
		// expression that both initializer methods report as unsupported, while `*p` and `(x)`
		// unwrap to `p` and `x`.
		if (expression instanceof IASTUnaryExpression) {
			IASTUnaryExpression unaryExpression = (IASTUnaryExpression) expression;
			int operator = unaryExpression.getOperator();
			if (operator == IASTUnaryExpression.op_minus || operator == IASTUnaryExpression.op_not
					|| operator == IASTUnaryExpression.op_tilde) {
				return expression;
			}
			return unpack(unaryExpression.getOperand());
		} else if (expression instanceof IASTCastExpression) {
			IASTCastExpression castExpression = (IASTCastExpression) expression;
			return unpack(castExpression.getOperand());
		} else if (expression instanceof IASTFieldReference) {
			IASTFieldReference fieldReference = (IASTFieldReference) expression;
			// Only the owner is kept, so `s.m` resolves to `s` and the reference names the
			// containing variable, not the member.
			return unpack(fieldReference.getFieldOwner());
		}

		return expression;
	}

	/**
	 * Classifies values the same way as the composite case; a brace list such as `int a[2] = {1,
	 * 2};` is not an expression, so no value is set.
	 */
	private void processInitializer(Variable variable, IASTInitializer initializer) {
		if (initializer instanceof IASTEqualsInitializer) {
			IASTEqualsInitializer equalsInitializer = (IASTEqualsInitializer) initializer;
			IASTInitializerClause initializerClause = equalsInitializer.getInitializerClause();

			if (initializerClause instanceof IASTExpression) {
				IASTExpression expression = unpack((IASTExpression) initializerClause);
				AbstractValue initValue = null;

				if (expression instanceof IASTLiteralExpression) {
					initValue = new ConstantValue(
							AstUtils.getStringFromLiteralExpression((IASTLiteralExpression) expression));
				} else if (expression instanceof IASTIdExpression) {
					String variableName = AstUtils.getStringFromIdExpression((IASTIdExpression) expression);
					initValue = new ReferenceValue(variableName);
				} else {
					registry.addStatus(RteCVOperationStatus.UNSUP_INIT_VAL_WARN_LOG_MSG(expression.getRawSignature(),
							AstUtils.getFileLocationStringFromFileLocation(expression.getFileLocation())));
				}

				variable.setInitValue(initValue);
			}
		}
	}

	/**
	 * Checks whether the given {@link IASTSimpleDeclaration simpleDeclaration} is a variable declaration instead of
	 * e.g. a type declaration.
	 *
	 * @param simpleDeclaration an extracted declaration of an AST node
	 * @return {@code true} if the given declaration declares a variable, {@code false} otherwise
	 */
	private boolean isVariableDef(IASTSimpleDeclaration simpleDeclaration) {
		// Only unspecified and static pass, so `register` and `auto` declarations are dropped as
		// well; function prototypes pass here and are skipped later in allocateVariable.
		if (simpleDeclaration.getParent() instanceof IASTCompositeTypeSpecifier) {
			// return false if the declaration declares a type for a struct/union
			// or enumeration instead of a variable
			return false;
		} else {
			/*
			 * check whether the declaration has no storage specifier or a static
			 * specifier because declarations with other specifiers like typedef
			 * or extern aren't definitions and should thus be ignored
			 */
			return (simpleDeclaration.getDeclSpecifier().getStorageClass() == IASTDeclSpecifier.sc_unspecified
					|| simpleDeclaration.getDeclSpecifier().getStorageClass() == IASTDeclSpecifier.sc_static);
		}
	}
}
