/* Stand-in example of the RTE generator's output (stubs/example): Rte_Smc_Data_Bsw.c */

#include "Rte_Intern_Bsw.h"

volatile VAR(uint8, RTE_VAR) Rte_Smc_Rte_ComSendSignals_Bsw_C0_head = 0U;

VAR(Speed_T, RTE_VAR) Rte_Smc_Rte_Disp_RpTemp_Temp = 0U;

VAR(uint8, RTE_VAR) Rte_Smc_Rte_State_Bsw = RTE_PARTITION_UNINITIALIZED;

VAR(uint8, RTE_VAR) Rte_Smc_SchM_State_Bsw = SCHM_PARTITION_UNINITIALIZED;
