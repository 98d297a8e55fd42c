/* Stand-in example of the RTE generator's output (stubs/example): Rte_CtrlType_Type.h */

#include "Rte_Type.h"

#define Rte_IsAvailable_Pos_T_y(data) (((data)->availabilityBitfield[0] & (1U << 0U)) != 0U)

#define Rte_SetAvailable_Pos_T_y(data, available) ((void)((data)->availabilityBitfield[0] = (available) ? (data)->availabilityBitfield[0] | (1U << 0U) : (data)->availabilityBitfield[0] & ~(1U << 0U)))
