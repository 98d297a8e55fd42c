/* Stand-in example of the RTE generator's output (stubs/example): Rte_CtrlType.h */

#include "Rte_CtrlType_Type.h"

#define Rte_Write_PpSpeed_Speed Rte_Write_CtrlType_PpSpeed_Speed

#define Rte_Write_PpCom_Speed Rte_Write_CtrlType_PpCom_Speed

#define Rte_IWrite_Main_PpSpeed_Mode(data) ( Rte_IWriteHook_CtrlType_PpSpeed_Mode_Start(data), Rte_Inst_CtrlType->Main_PpSpeed_Mode->value = (data) , Rte_IWriteHook_CtrlType_PpSpeed_Mode_Return(data) )

#define Rte_IWriteRef_Main_PpSpeed_Mode() ( (P2VAR(Speed_T, AUTOMATIC, RTE_APPL_DATA))&Rte_Inst_CtrlType->Main_PpSpeed_Mode->value )

#define Rte_Enter_CtrlLock Rte_Enter_CtrlType_CtrlLock

#define Rte_Exit_CtrlLock Rte_Exit_CtrlType_CtrlLock

#define Rte_Call_RpLimit_GetLimit Rte_Call_CtrlType_RpLimit_GetLimit

#define RTE_E_If_Limit_E_RANGE 1U

#define Rte_IrvRead_Slow_Counter() Rte_IrvRead_CtrlType_Slow_Counter()

#define Rte_IrvWrite_Main_Counter(data) Rte_IrvWrite_CtrlType_Main_Counter(data)

extern CONSTP2CONST(Rte_CDS_CtrlType, RTE_CONST, RTE_CONST) Rte_Inst_CtrlType;

extern FUNC(Std_ReturnType, RTE_CODE) Rte_Write_CtrlType_PpSpeed_Speed (Speed_T data);

extern FUNC(Std_ReturnType, RTE_CODE) Rte_Write_CtrlType_PpCom_Speed (Speed_T data);

extern FUNC(Std_ReturnType, RTE_CODE) Rte_Call_CtrlType_RpLimit_GetLimit (P2VAR(Speed_T, AUTOMATIC, RTE_APPL_DATA) Limit);

extern FUNC(void, CtrlType_CODE) CtrlType_Main (void);

extern FUNC(void, CtrlType_CODE) CtrlType_Slow (void);
