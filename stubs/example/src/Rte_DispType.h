/* Stand-in example of the RTE generator's output (stubs/example): Rte_DispType.h */

#include "Rte_DispType_Type.h"

#define Rte_Read_RpSpeed_Speed Rte_Read_DispType_RpSpeed_Speed

#define Rte_Read_RpTemp_Temp Rte_Read_DispType_RpTemp_Temp

#define Rte_IRead_Main_RpSpeed_Mode() ( Rte_IReadHook_DispType_RpSpeed_Mode_Start( Rte_Inst_DispType->Main_RpSpeed_Mode->value ), Rte_IReadHook_DispType_RpSpeed_Mode_Return( Rte_Inst_DispType->Main_RpSpeed_Mode->value ), Rte_Inst_DispType->Main_RpSpeed_Mode->value )

#define Rte_IReadRef_Main_RpSpeed_Mode() ( (P2CONST(Speed_T, AUTOMATIC, RTE_APPL_DATA))&Rte_Inst_DispType->Main_RpSpeed_Mode->value )

extern FUNC(Std_ReturnType, RTE_CODE) DispType_GetLimit (P2VAR(Speed_T, AUTOMATIC, RTE_APPL_DATA) Limit);

#define RTE_E_If_Limit_E_RANGE 1U

extern CONSTP2CONST(Rte_CDS_DispType, RTE_CONST, RTE_CONST) Rte_Inst_DispType;

extern FUNC(Std_ReturnType, RTE_CODE) Rte_Read_DispType_RpSpeed_Speed (P2VAR(Speed_T, AUTOMATIC, RTE_APPL_DATA) data);

extern FUNC(Std_ReturnType, RTE_CODE) Rte_Read_DispType_RpTemp_Temp (P2VAR(Speed_T, AUTOMATIC, RTE_APPL_DATA) data);

extern FUNC(void, DispType_CODE) DispType_Main (void);
