/* Types of the small introspection test. */
#ifndef RTE_TYPE_H
#define RTE_TYPE_H
typedef unsigned char uint8;
typedef uint8 Std_ReturnType;
typedef struct { uint8 a; uint8 b; } Pair_T;
#endif
