/* Stand-in example of the RTE generator's output (stubs/example): Rte_Type.h */

#ifndef RTE_TYPE_H
#define RTE_TYPE_H

#include "Rte.h"

#ifndef RTE_TYPE_Speed_T
#define RTE_TYPE_Speed_T
typedef VAR(uint8, TYPEDEF) Speed_T;
#endif

typedef VAR(uint8, TYPEDEF) Pos_T_Abf[1];

typedef struct
{
  VAR(uint8, TYPEDEF) x;
  VAR(uint8, TYPEDEF) y;
  VAR(Pos_T_Abf, TYPEDEF) availabilityBitfield;
} Pos_T;

typedef struct
{
  VAR(Speed_T, TYPEDEF) value;
} Rte_DE_Speed_T;

typedef struct
{
  /* Data Handles section */
  P2VAR(Rte_DE_Speed_T, TYPEDEF, RTE_APPL_DATA) Main_PpSpeed_Mode;
} Rte_CDS_CtrlType;

typedef struct
{
  /* Data Handles section */
  P2VAR(Rte_DE_Speed_T, TYPEDEF, RTE_APPL_DATA) Main_RpSpeed_Mode;
} Rte_CDS_DispType;

#endif
