/* Stand-in for the AUTOSAR Std_Types.h (with its platform types) that a real build has (stubs/example). */
#ifndef STD_TYPES_H
#define STD_TYPES_H

#include "Compiler.h"

typedef unsigned char boolean;
typedef unsigned char uint8;
typedef unsigned int uint32;
typedef uint8 Std_ReturnType;

#define TRUE 1U
#define FALSE 0U
#define E_OK 0U
#define E_NOT_OK 1U

#endif
