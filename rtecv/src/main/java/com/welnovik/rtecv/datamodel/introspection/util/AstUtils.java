package com.welnovik.rtecv.datamodel.introspection.util;

import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.dom.ast.IASTArrayDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTArrayModifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTFieldReference;
import org.eclipse.cdt.core.dom.ast.IASTFileLocation;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTIdExpression;
import org.eclipse.cdt.core.dom.ast.IASTLiteralExpression;
import org.eclipse.cdt.core.dom.ast.IASTMacroExpansionLocation;
import org.eclipse.cdt.core.dom.ast.IASTNamedTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorMacroDefinition;

/**
 * Utilities for working with ASTs from CDT (here in particular the ones generated from C language parsing).
 */
public interface AstUtils {
    /**
     * Group 1 holds an optional minus sign and the digits, with at most one U or u suffix after
     * them. "42U" gives 42 and "-7" gives -7. Hex, L-suffixed and floating literals do not match.
     */
    Pattern INTEGER_PATTERN = Pattern.compile("(-?\\d+)[Uu]?");

    /**
     * Takes a literal expression from the <em>IASTLiteralExpression</em> interface and returns its value as a string.
     */
    static String getStringFromLiteralExpression(IASTLiteralExpression literalExpr) {
        return new String(literalExpr.getValue());
    }

    /**
     * Takes an ID expression from the <em>IASTIdExpression</em> interface and returns its name as a string.
     */
    static String getStringFromIdExpression(IASTIdExpression idExpr) {
        return idExpr.getName().toString();
    }

    /**
     * Takes a named type specifier from the <em>IASTNamedTypeSpecifier</em> interface and returns its name as a
     * string.
     */
    static String getStringFromNamedTypeSpecifier(IASTNamedTypeSpecifier typeSpecifier) {
        return typeSpecifier.getName().toString();
    }

    /**
     * Takes a field reference from the <em>IASTFieldReference</em> interface and returns its field's name as a string.
     */
    static String getFieldNameFromFieldReference(IASTFieldReference fieldRef) {
        return fieldRef.getFieldName().toString();
    }

    /**
     * Takes a field reference from the <em>IASTFieldReference</em> interface and returns its field owner's name as a
     * string. In the case that the field owner is not specified through an ID expression, an empty string is returned.
     */
    static String getFieldOwnerNameFromFieldReference(IASTFieldReference fieldRef,
            CVOperationStatusRegistry statusRegistry) {
        String fieldOwnerName;

        // Only a plain identifier owner is supported, as in "s.x". A nested owner such as "a.b.c",
        // whose owner is itself a field reference, logs a warning and returns "". Callers must
        // handle that empty result.
        if (fieldRef.getFieldOwner() instanceof IASTIdExpression) {
            fieldOwnerName = getStringFromIdExpression((IASTIdExpression) fieldRef.getFieldOwner());
        } else {
            fieldOwnerName = "";
            statusRegistry.addStatus(RteCVOperationStatus.UNSUP_STRUCT_DT_WARN_LOG_MSG(fieldRef.getRawSignature(),
                    getFileLocationStringFromFileLocation(fieldRef.getFileLocation())));
        }

        return fieldOwnerName;
    }

    /**
     * Takes function declarator from the <em>IASTFunctionDeclarator</em> interface and construct a string containing
     * its name with file location.
     *
     * <pre>
     * {@code
     * functionName (file.c:6:11)
     * }
     * </pre>
     */
    static String getFunctionNameAndFileLocationStringFromFunctionDeclaration(IASTFunctionDeclarator funcDecl) {
        StringBuffer funcNameWithFileLocation = new StringBuffer();

        funcNameWithFileLocation.append(funcDecl.getName().toString());
        // Without a file location, only the bare name is returned, with no parentheses.
        if (funcDecl.getFileLocation() != null) {
            funcNameWithFileLocation.append(" (");
            funcNameWithFileLocation.append(getFileLocationStringFromFileLocation(funcDecl.getFileLocation()));
            funcNameWithFileLocation.append(")");
        }

        return funcNameWithFileLocation.toString();
    }

    /**
     * Takes a file location from the <em>IASTFileLocation</em> interface and construct a string containing its file
     * name, starting line number, and ending line number (if it's other than the starting line number).
     *
     * <pre>
     * {@code
     * file.c:6
     * file.c:9:13
     * }
     * </pre>
     */
    static String getFileLocationStringFromFileLocation(IASTFileLocation fileLocation) {
        StringBuffer fileNameWithLocation = new StringBuffer();

        // The location must not be null. The file name part tolerates null, but the line number
        // calls below do not.
        fileNameWithLocation.append(getFileNameFromFileLocation(fileLocation));
        fileNameWithLocation.append(":");
        fileNameWithLocation.append(fileLocation.getStartingLineNumber());
        // Line 6 alone gives "file.c:6". Lines 9 to 13 give "file.c:9:13".
        if (fileLocation.getStartingLineNumber() != fileLocation.getEndingLineNumber()) {
            fileNameWithLocation.append(":");
            fileNameWithLocation.append(fileLocation.getEndingLineNumber());
        }

        return fileNameWithLocation.toString();
    }

    /**
     * Takes a file location from the <em>IASTFileLocation</em> interface and return only its file name.
     *
     * <pre>
     * {@code
     * file.c
     * }
     * </pre>
     */
    static String getFileNameFromFileLocation(IASTFileLocation fileLocation) {
        // A null location or file name gives "". Directories are stripped, so "src/app/file.c"
        // becomes "file.c".
        return Optional.ofNullable(fileLocation).map(IASTFileLocation::getFileName).map(Paths::get)
                .map(Path::getFileName).map(Path::toString).orElse("");
    }

    /**
     * For a literal expression containing an integer, return that value as an integer instance. If the value is not an
     * integer, then an empty {@link OptionalInt} instance is returned.
     */
    static OptionalInt getIntegerFromLiteralExpression(IASTLiteralExpression literalExpr) {
        Matcher matcher = INTEGER_PATTERN.matcher(AstUtils.getStringFromLiteralExpression(literalExpr));

        if (matcher.matches()) {
            // matches() needs the whole literal to fit the pattern. Digits beyond the int range
            // make parseInt throw NumberFormatException instead of giving an empty result.
            return OptionalInt.of(Integer.parseInt(matcher.group(1)));
        }

        return OptionalInt.empty();
    }

    /**
     * Takes a declarator from the <em>IASTDeclarator</em> interface, traverse nested declarators, and return string
     * representing the final name.
     *
     * @param declarator base declarator
     * @return string representation of declaration
     */
    static String getNameFromDeclarator(IASTDeclarator declarator) {
        // The name sits in the innermost declarator. In "int (*fp)(void)", the outer declarator
        // wraps a nested one that holds "fp".
        IASTDeclarator nestedDeclarator = declarator;
        while (nestedDeclarator.getNestedDeclarator() != null) {
            nestedDeclarator = nestedDeclarator.getNestedDeclarator();
        }
        return nestedDeclarator.getName().toString();
    }

    /**
     * The name of the macro definition associated with an expression. Only if the <em>IASTExpression</em> has exactly
     * one node location and that location is a macro expansion, the name of the expanded macro definition is returned,
     * otherwise an empty string.
     *
     * @param expression expression to extract name from
     * @return name of macro definition
     */
    static String getNameOfMacroDefinition(IASTExpression expression) {
        String macroDefinitionName;
        // The expression must be exactly one macro expansion. When a macro is mixed with other
        // text, there is more than one node location and the method returns "".
        if (expression.getNodeLocations().length == 1
                && expression.getNodeLocations()[0] instanceof IASTMacroExpansionLocation) {
            IASTMacroExpansionLocation macroExpansion = (IASTMacroExpansionLocation) expression.getNodeLocations()[0];
            IASTPreprocessorMacroDefinition macroDefinition = macroExpansion.getExpansion().getMacroDefinition();
            macroDefinitionName = macroDefinition.getName().toString();
        } else {
            macroDefinitionName = "";
        }
        return macroDefinitionName;
    }

    /**
     * Gives one entry per array modifier, in declaration order, so "int a[3][N + 1]" gives [3,
     * empty]. A literal that is not an integer gives an empty entry with no warning. Any other
     * expression, including a missing one as in "[]", gives an empty entry and logs a warning.
     */
    static List<OptionalInt> getDimensionsFromArrayDeclarator(IASTArrayDeclarator declarator,
            CVOperationStatusRegistry statusRegistry) {
        List<OptionalInt> dimensions = new ArrayList<>();
        for (IASTArrayModifier modifier : declarator.getArrayModifiers()) {
            IASTExpression expression = modifier.getConstantExpression();
            if (expression instanceof IASTLiteralExpression) {
                dimensions.add(AstUtils.getIntegerFromLiteralExpression((IASTLiteralExpression) expression));
            } else {
                dimensions.add(OptionalInt.empty());
                statusRegistry.addStatus(RteCVOperationStatus.UNSUP_ARRAY_DT_WARN_LOG_MSG(declarator.getRawSignature(),
                        AstUtils.getFileLocationStringFromFileLocation(declarator.getFileLocation())));
            }
        }

        return dimensions;
    }
}
