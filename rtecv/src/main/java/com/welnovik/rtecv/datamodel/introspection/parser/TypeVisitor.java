/*
 * Walks the CDT syntax tree of each translation unit and builds a map from type name to DataType
 * for typedefs, struct definitions and forward declarations. Unsupported constructs are reported
 * to the status registry as warnings. visit sends typedefs to allocateTypeDefinition and
 * declarations without a storage class to allocateUnspecifiedDeclaration. Declarations from files
 * already handled in an earlier unit are skipped, so a header included by several units is
 * processed once. Most entries use computeIfAbsent, so the first definition of a name wins. A
 * struct defined without typedef instead replaces the earlier entry and repoints references to it.
 */
package com.welnovik.rtecv.datamodel.introspection.parser;

import com.welnovik.rtecv.datamodel.introspection.artifacts.ArrayType;
import com.welnovik.rtecv.datamodel.introspection.artifacts.DataType;
import com.welnovik.rtecv.datamodel.introspection.artifacts.PointerType;
import com.welnovik.rtecv.datamodel.introspection.artifacts.StructType;
import com.welnovik.rtecv.datamodel.introspection.util.AstUtils;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.Set;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTArrayDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTCompositeTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTElaboratedTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTEnumerationSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTNamedTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTPointer;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;

public class TypeVisitor extends ASTVisitor {

    /**
     * Receives every warning raised while types are collected; the visitor only adds to it.
     */
    private final CVOperationStatusRegistry registry;
    /**
     * Entries refer to one another as shared objects, so the base type of a typedef is the same
     * instance that is stored under the base name.
     */
    private final Map<String, DataType> types = new LinkedHashMap<>();
    /**
     * Files whose declarations were handled in finished translation units; any further declaration
     * from them is ignored.
     */
    private final Set<String> previouslyParsedFiles = new LinkedHashSet<>();
    /**
     * Files seen in the unit being walked. They are kept apart from previouslyParsedFiles so that
     * later declarations from the same file in this unit are still processed.
     */
    private final Set<String> parsedFiles = new LinkedHashSet<>();

    public TypeVisitor(final CVOperationStatusRegistry registry) {
        this.registry = registry;
        // Both flags are needed: declarations reach visit, and the translation unit flag makes
        // leave run at the end of each unit.
        shouldVisitDeclarations = true;
        shouldVisitTranslationUnit = true;
    }

    @Override
    public int visit(final IASTDeclaration declaration) {
        String filename = declaration.getContainingFilename();
        // The check is per declaration, not per file, so every declaration of a new file is
        // handled and the file is recorded for the move in leave.
        if (!previouslyParsedFiles.contains(filename)) {
            parsedFiles.add(filename);
            // Only simple declarations count, and only those with typedef or no storage class;
            // extern or static declarations and function definitions add nothing.
            if (declaration instanceof IASTSimpleDeclaration) {
                IASTSimpleDeclaration simpleDeclaration = (IASTSimpleDeclaration) declaration;
                if (isTypedef(simpleDeclaration)) {
                    allocateTypeDefinition(simpleDeclaration);
                } else if (isUnspecified(simpleDeclaration)) {
                    allocateUnspecifiedDeclaration(simpleDeclaration);
                }
            }
        }
        return ASTVisitor.PROCESS_CONTINUE;
    }

    private void allocateUnspecifiedDeclaration(final IASTSimpleDeclaration simpleDeclaration) {
        IASTDeclSpecifier declSpecifier = simpleDeclaration.getDeclSpecifier();
        // A struct or union defined without typedef, as in struct node { ... };, is stored under
        // its tag name.
        if (declSpecifier instanceof IASTCompositeTypeSpecifier) {
            IASTCompositeTypeSpecifier compositeTypeSpecifier = (IASTCompositeTypeSpecifier) declSpecifier;

            String name = compositeTypeSpecifier.getName().toString();

            Map<String, DataType> elements = allocateStructTypeElements(compositeTypeSpecifier);
            DataType dataType = new StructType(name, elements);
            // This path uses put rather than computeIfAbsent, so a full definition replaces an
            // earlier placeholder, such as one made by struct node; or by a member of type struct
            // node.
            DataType oldDataType = types.put(name, dataType);

            // replace old DataType object with new type if any other elaborated types already
            // reference it
            if (oldDataType != null) {
                for (DataType type : types.values()) {
                    if (Objects.equals(type.getReferencedType(), oldDataType)) {
                        type.setReferencedType(dataType);
                    }
                }
                // Pointer members, such as the next pointer of a list node, lie outside the type
                // map and are given a pointer to the new object.
                for (Map.Entry<String, DataType> element : ((StructType) dataType).getElements().entrySet()) {
                    if (element.getValue() instanceof PointerType
                            && ((PointerType) element.getValue()).getTargetType() == oldDataType) {
                        PointerType pointerType = (PointerType) element.getValue();
                        // The replacement pointer has no name, like the member pointers built by
                        // allocateStructTypeElements, and keeps both const flags of the pointer it
                        // replaces.
                        element.setValue(new PointerType(null, dataType, pointerType.isConstPointer(),
                                pointerType.isConstTarget()));
                    }
                }
            }

        } else if (declSpecifier instanceof IASTElaboratedTypeSpecifier) {
            IASTElaboratedTypeSpecifier elaboratedTypeSpecifier = (IASTElaboratedTypeSpecifier) declSpecifier;
            String name = elaboratedTypeSpecifier.getName().toString();
            // A forward declaration such as struct node; only reserves a plain DataType
            // placeholder and leaves any existing entry in place.
            types.computeIfAbsent(name, x -> new DataType(x));
        } else if (declSpecifier instanceof IASTEnumerationSpecifier) {
            IASTEnumerationSpecifier enumerationSpecifier = (IASTEnumerationSpecifier) declSpecifier;
            String name = enumerationSpecifier.getName().toString();
            final String location = AstUtils.getFileLocationStringFromFileLocation(declSpecifier.getFileLocation());
            // Enums are not modelled, but their name still gets a placeholder, so later references
            // to the enum resolve to an entry.
            registry.addStatus(RteCVOperationStatus.UNSUP_DT_WARN_LOG_MSG(location));
            types.computeIfAbsent(name, x -> new DataType(x));
        } else if (!(declSpecifier instanceof IASTNamedTypeSpecifier)
                && !(declSpecifier instanceof IASTSimpleDeclSpecifier)) {
            // Reached for specifiers other than named and simple ones; those two are plain
            // declarations such as int x; and are skipped without a warning.
            final String location = AstUtils.getFileLocationStringFromFileLocation(declSpecifier.getFileLocation());
            registry.addStatus(RteCVOperationStatus.UNSUP_DT_WARN_LOG_MSG(location));
        }
    }

    @Override
    public int leave(final IASTTranslationUnit tu) {
        // Runs after every declaration of the unit has been visited, so files first seen in this
        // unit are skipped only by later units.
        previouslyParsedFiles.addAll(parsedFiles);
        parsedFiles.clear();
        return ASTVisitor.PROCESS_CONTINUE;
    }

    private boolean isTypedef(final IASTSimpleDeclaration simpleDeclaration) {
        return simpleDeclaration.getDeclSpecifier().getStorageClass() == IASTDeclSpecifier.sc_typedef;
    }

    private boolean isUnspecified(final IASTSimpleDeclaration simpleDeclaration) {
        return simpleDeclaration.getDeclSpecifier().getStorageClass() == IASTDeclSpecifier.sc_unspecified;
    }

    private void allocateTypeDefinition(final IASTSimpleDeclaration simpleDeclaration) {
        IASTDeclSpecifier declSpecifier = simpleDeclaration.getDeclSpecifier();
        if (declSpecifier instanceof IASTNamedTypeSpecifier) {
            // Example: typedef __u8 u8
            // rather: typedef typedef_id new_typedef_id
            allocateSimpleType(simpleDeclaration);
        } else if (declSpecifier instanceof IASTSimpleDeclSpecifier) {
            // Example: typedef unsigned char __u8
            // rather: typedef primitive_type new_type
            allocateSimpleType(simpleDeclaration);
        } else if (declSpecifier instanceof IASTElaboratedTypeSpecifier) {
            // Example: typedef class foo bar
            // rather: typedef elaborated_type new_type
            allocateSimpleType(simpleDeclaration);
        } else if (declSpecifier instanceof IASTCompositeTypeSpecifier) {
            // Example: typedef struct foo { ... } bar
            // rather: typedef struct [id] { ... } id
            allocateStructType(simpleDeclaration);
        } else if (declSpecifier instanceof IASTEnumerationSpecifier) {
            // Enum typedefs are kept by name as plain DataType entries so that references resolve,
            // and they get a dedicated enum warning.
            allocateUnsupportedType(simpleDeclaration);
            final String location = AstUtils.getFileLocationStringFromFileLocation(declSpecifier.getFileLocation());
            registry.addStatus(RteCVOperationStatus.UNSUP_ENUM_DT_WARN_LOG_MSG(location));
        } else {
            // Any other specifier is stored the same way with a generic warning.
            allocateUnsupportedType(simpleDeclaration);
            final String location = AstUtils.getFileLocationStringFromFileLocation(declSpecifier.getFileLocation());
            registry.addStatus(RteCVOperationStatus.UNSUP_DT_WARN_LOG_MSG(location));
        }
    }

    private void allocateStructType(final IASTSimpleDeclaration simpleDeclaration) {
        // One typedef can declare several names, as in typedef struct { ... } a, b;. Each name
        // gets its own StructType with a member map built anew for that declarator.
        for (IASTDeclarator declarator : simpleDeclaration.getDeclarators()) {
            String name = AstUtils.getNameFromDeclarator(declarator);
            if (name != null && !name.isEmpty()) {
                Map<String, DataType> members = new LinkedHashMap<>();
                IASTDeclSpecifier declSpecifier = simpleDeclaration.getDeclSpecifier();
                if (declSpecifier instanceof IASTCompositeTypeSpecifier) {
                    members.putAll(allocateStructTypeElements((IASTCompositeTypeSpecifier) declSpecifier));
                }
                // An existing entry for the name is kept, so a repeated typedef does not replace
                // it, although its members have already been built.
                types.computeIfAbsent(name, x -> new StructType(x, members));
            } else {
                // A declarator without a usable name cannot be stored, so its source text and
                // location go into the warning instead.
                String location = AstUtils.getFileLocationStringFromFileLocation(declarator.getFileLocation());
                registry.addStatus(
                        RteCVOperationStatus.UNSUP_DT_NAME_WARN_LOG_MSG(declarator.getRawSignature(), location));
            }
        }
    }

    /**
     * Maps each member name to its type. Every declarator of a member declaration, as in int a,
     * *b;, becomes its own entry. A repeated name keeps its first position but takes the later
     * type.
     */
    private Map<String, DataType> allocateStructTypeElements(final IASTCompositeTypeSpecifier declSpecifier) {
        Map<String, DataType> members = new LinkedHashMap<>();
        for (IASTDeclaration member : declSpecifier.getMembers()) {
            // Member declarations that are not simple declarations add no entry.
            if (member instanceof IASTSimpleDeclaration) {
                // declaring single or multiple words (names) => we need DataType objects here
                IASTSimpleDeclaration memberDeclaration = (IASTSimpleDeclaration) member;
                for (IASTDeclarator memberDeclarator : memberDeclaration.getDeclarators()) {
                    String memberName = AstUtils.getNameFromDeclarator(memberDeclarator);
                    DataType memberType;
                    // PointerType objects
                    if (memberDeclarator.getPointerOperators().length > 0) {
                        DataType memberTargetType = getMemberBaseType(memberDeclaration.getDeclSpecifier());
                        boolean isConstPointer;
                        // Another kind of pointer operator, such as a C++ reference, counts as a
                        // non-const pointer.
                        if (memberDeclarator.getPointerOperators()[0] instanceof IASTPointer) {
                            isConstPointer = ((IASTPointer) memberDeclarator.getPointerOperators()[0]).isConst();
                        } else {
                            isConstPointer = false;
                        }
                        boolean isConstTarget = memberDeclaration.getDeclSpecifier().isConst();
                        memberType = new PointerType(null, memberTargetType, isConstPointer, isConstTarget);
                        // TODO: Function Pointer
                    } else {
                        // simple DataType objects
                        memberType = getMemberBaseType(memberDeclaration.getDeclSpecifier());
                    }
                    members.put(memberName, memberType);
                }
            }
        }
        return members;
    }

    private DataType getMemberBaseType(final IASTDeclSpecifier declSpecifier) {
        if (declSpecifier instanceof IASTCompositeTypeSpecifier) {
            IASTCompositeTypeSpecifier compositeTypeSpecifier = (IASTCompositeTypeSpecifier) declSpecifier;
            // A nested struct definition becomes a new StructType that is not put in the map; its
            // members are built by the same recursion.
            return new StructType(compositeTypeSpecifier.getName().toString(),
                    allocateStructTypeElements(compositeTypeSpecifier));
        }
        // Any other member type resolves to the shared map entry for its type string, creating a
        // placeholder when the name is not known yet.
        return types.computeIfAbsent(getType(declSpecifier), x -> new DataType(x));
    }

    private void allocateUnsupportedType(final IASTSimpleDeclaration simpleDeclaration) {
        // Only names are kept, as plain DataType entries with no base; nameless declarators are
        // reported.
        for (IASTDeclarator declarator : simpleDeclaration.getDeclarators()) {
            String name = AstUtils.getNameFromDeclarator(declarator);
            if (name != null && !name.isEmpty()) {
                types.computeIfAbsent(name, x -> new DataType(x));
            } else {
                registry.addStatus(RteCVOperationStatus.UNSUP_DT_NAME_WARN_LOG_MSG(declarator.getRawSignature(),
                        AstUtils.getFileLocationStringFromFileLocation(declarator.getFileLocation())));
            }
        }
    }

    private void allocateSimpleType(final IASTSimpleDeclaration simpleDeclaration) {
        // The base type is looked up or created once, before the loop. All declarators of typedef
        // unsigned char u8, *pu8; therefore share the one "unsigned char" entry.
        DataType baseType = types.computeIfAbsent(getType(simpleDeclaration.getDeclSpecifier()),
                x -> new DataType(x));
        for (final IASTDeclarator declarator : simpleDeclaration.getDeclarators()) {
            String name = AstUtils.getNameFromDeclarator(declarator);
            boolean isPointer = declarator.getPointerOperators().length > 0;
            if (name != null && !name.isEmpty()) {
                // A function declarator is kept by name only, as a plain DataType, with a
                // function-pointer warning.
                if (declarator instanceof IASTFunctionDeclarator) {
                    registry.addStatus(RteCVOperationStatus
                            .UNSUP_FUNC_PTR_DT_WARN_LOG_MSG(AstUtils.getFileLocationStringFromFileLocation(
                                    simpleDeclaration.getFileLocation())));
                    types.computeIfAbsent(name, x -> new DataType(x));
                } else if (declarator instanceof IASTArrayDeclarator) {
                    // The array check comes before the pointer check, so a declarator that is both
                    // is stored as an ArrayType over baseType with the dimensions AstUtils reads.
                    List<OptionalInt> dimensions = AstUtils.getDimensionsFromArrayDeclarator(
                            (IASTArrayDeclarator) declarator, registry);
                    types.computeIfAbsent(name, x -> new ArrayType(x, baseType, dimensions));
                } else if (isPointer) {
                    boolean isConstPointer;
                    if (declarator.getPointerOperators()[0] instanceof IASTPointer) {
                        isConstPointer = ((IASTPointer) declarator.getPointerOperators()[0]).isConst();
                    } else {
                        isConstPointer = false;
                    }
                    // For example, typedef const char *cstr; gives cstr a PointerType to the
                    // "const char" entry with isConstTarget true and isConstPointer false.
                    boolean isConstTarget = simpleDeclaration.getDeclSpecifier().isConst();
                    types.computeIfAbsent(name, x -> new PointerType(x, baseType, isConstPointer, isConstTarget));
                } else {
                    // A plain alias, as in typedef __u8 u8, links the new name to the entry of its
                    // base name.
                    types.computeIfAbsent(name, x -> new DataType(x, baseType));
                }
            } else {
                registry.addStatus(RteCVOperationStatus.UNSUP_DT_NAME_WARN_LOG_MSG(declarator.getRawSignature(),
                        AstUtils.getFileLocationStringFromFileLocation(declarator.getFileLocation())));
            }
        }
    }

    /**
     * Builds the map key for a specifier. Named types give their spelled name, primitives a string
     * built from their flags, and elaborated types their tag; other specifiers give the empty
     * string.
     */
    protected static String getType(final IASTDeclSpecifier declSpecifier) {
        String type = "";
        if (declSpecifier instanceof IASTNamedTypeSpecifier) {
            // could be any identifier stored as writeable as well as const and volatile names
            type = AstUtils.getStringFromNamedTypeSpecifier((IASTNamedTypeSpecifier) declSpecifier);
        } else if (declSpecifier instanceof IASTSimpleDeclSpecifier) {
            type = getType((IASTSimpleDeclSpecifier) declSpecifier);
        } else if (declSpecifier instanceof IASTElaboratedTypeSpecifier) {
            // example: class foo
            type = ((IASTElaboratedTypeSpecifier) declSpecifier).getName().toString();
        }
        return type;
    }

    /**
     * Qualifiers are added in a fixed order: const, then signedness, then the base name. For
     * example, const unsigned short int gives "const unsigned short"; volatile is never included.
     */
    protected static String getType(final IASTSimpleDeclSpecifier simpleDeclSpecifier) {
        String type = "";
        if (simpleDeclSpecifier.isConst()) {
            type += "const ";
        }

        if (simpleDeclSpecifier.isSigned()) {
            type += "signed ";
        } else if (simpleDeclSpecifier.isUnsigned()) {
            type += "unsigned ";
        }

        // Length modifiers replace int, so unsigned long int and unsigned long both yield
        // "unsigned long", while long double yields "long double".
        switch (simpleDeclSpecifier.getType()) {
        // No base keyword, as in unsigned long x, leaves only the length modifier, giving
        // "unsigned long".
        case IASTSimpleDeclSpecifier.t_unspecified:
            type += getLengthModifier(simpleDeclSpecifier, "");
            break;
        case IASTSimpleDeclSpecifier.t_void:
            type += "void";
            break;
        // Length modifiers are ignored for char, but signedness was already added, so signed char
        // gives "signed char".
        case IASTSimpleDeclSpecifier.t_char:
            type += "char";
            break;
        case IASTSimpleDeclSpecifier.t_int:
            type += getLengthModifier(simpleDeclSpecifier, "int");
            break;
        case IASTSimpleDeclSpecifier.t_float:
            type += "float";
            break;
        case IASTSimpleDeclSpecifier.t_double:
            type += simpleDeclSpecifier.isLong() ? "long double" : "double";
            break;
        default:
            // Any other base type throws away the qualifiers gathered so far and gives
            // "undefined".
            type = "undefined";
            break;
        }

        return type;
    }

    /**
     * Gives "long", "long long" or "short", or the given name when no length modifier is set.
     */
    private static String getLengthModifier(final IASTSimpleDeclSpecifier simpleDeclSpecifier, final String unmodified) {
        if (simpleDeclSpecifier.isLong()) {
            return "long";
        } else if (simpleDeclSpecifier.isLongLong()) {
            return "long long";
        } else if (simpleDeclSpecifier.isShort()) {
            return "short";
        }
        return unmodified;
    }

    /**
     * Returns the live map, which every later translation unit keeps adding to.
     */
    public Map<String, DataType> getTypes() {
        return types;
    }

}
