/* Stand-in example of the RTE generator's output (stubs/example): Rte_Intern_Bsw.h */

#include "Rte_Type.h"
#include "Os.h"
#include "Com.h"

#define Rte_OSShutdownEvent 1U
#define Rte_OSSendComSignalEvent_Bsw 2U
#define Rte_ComSignal_Rte_Ctrl_PpCom_Speed_Bsw 0U

extern volatile VAR(uint8, RTE_VAR) Rte_Smc_Rte_ComSendSignals_Bsw_C0_head;
extern VAR(Speed_T, RTE_VAR) Rte_Smc_Rte_Disp_RpTemp_Temp;
extern VAR(uint8, RTE_VAR) Rte_Smc_Rte_State_Bsw;
extern VAR(uint8, RTE_VAR) Rte_Smc_SchM_State_Bsw;

DeclareTask(Bsw_Task_10ms);
