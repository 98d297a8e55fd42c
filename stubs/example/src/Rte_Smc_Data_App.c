/* Stand-in example of the RTE generator's output (stubs/example): Rte_Smc_Data_App.c */

#include "Rte_Intern_App.h"

volatile VAR(uint8, RTE_VAR) Rte_Smc_Rte_ComSendSignals_Bsw_C0_tail = 0U;

VAR(uint8, RTE_VAR) Rte_Smc_Rte_ComSendSignals_Bsw_C0[1] = {0U};

VAR(Speed_T, RTE_VAR) Rte_Smc_Rte_Ctrl_PpCom_Speed = 0U;

VAR(uint8, RTE_VAR) Rte_Smc_Rte_State_App = RTE_PARTITION_UNINITIALIZED;
