/* Stand-in example of the RTE generator's output (stubs/example): Rte_Intern_App.h */

#include "Rte_Type.h"
#include "Os.h"

extern volatile VAR(uint8, RTE_VAR) Rte_Smc_Rte_ComSendSignals_Bsw_C0_tail;
extern VAR(uint8, RTE_VAR) Rte_Smc_Rte_ComSendSignals_Bsw_C0[1];
extern VAR(Speed_T, RTE_VAR) Rte_Smc_Rte_Ctrl_PpCom_Speed;
extern VAR(uint8, RTE_VAR) Rte_Smc_Rte_State_App;

DeclareTask(App_Task_10ms);

#define Rte_StartScheduleTable_Rte_DefaultScheduleTable_App() StartScheduleTableRel(Rte_DefaultScheduleTable_App, 1U)
