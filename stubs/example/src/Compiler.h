/* Stand-in for the AUTOSAR Compiler.h that a real build has (stubs/example): the memory class macros of the example's sources. */
#ifndef COMPILER_H
#define COMPILER_H

#define AUTOMATIC
#define TYPEDEF
#define STATIC static
#define FUNC(rettype, memclass) rettype
#define VAR(vartype, memclass) vartype
#define CONST(consttype, memclass) const consttype
#define P2VAR(ptrtype, memclass, ptrclass) ptrtype *
#define P2CONST(ptrtype, memclass, ptrclass) const ptrtype *
#define CONSTP2CONST(ptrtype, memclass, ptrclass) const ptrtype * const

#endif
