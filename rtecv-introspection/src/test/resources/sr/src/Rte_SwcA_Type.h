#include "Rte_Type.h"
#define Rte_IsAvailable_Pair_T_b(s) (((s)->a & 1u) != 0u)
#define Rte_SetAvailable_Pair_T_b(s) ((s)->a |= 1u)
